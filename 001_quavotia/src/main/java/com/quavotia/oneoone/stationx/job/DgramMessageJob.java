/*
 * A thread-pool job for datagram delivery that holds a subject, a message segment, an optional
 * destination address, a delivery mode and a self-dispatch flag. The shorter constructors chain
 * down to the five-argument one. They default the address to null, the mode to
 * Job.DELIVERY_POINT_BLANK and self-dispatch to false.
 */
package com.quavotia.oneoone.stationx.job;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;

import java.net.InetAddress;

public class DgramMessageJob extends Job {
	private String subject;
	private int deliveryMode;
	private boolean selfDispatch;
	protected IOIStreamMessage segment;
	protected InetAddress deliveryAddress;

	public DgramMessageJob(String jobSubject, IOIStreamMessage segment) {
		this(jobSubject, segment, null);
	}

	public DgramMessageJob(String jobSubject, IOIStreamMessage segment, InetAddress addr) {
		this(jobSubject, segment, addr, Job.DELIVERY_POINT_BLANK);
	}

	public DgramMessageJob(String jobSubject, IOIStreamMessage segment, InetAddress addr, int mode) {
		this(jobSubject, segment, addr, mode, false);
	}

	public DgramMessageJob(String jobSubject, IOIStreamMessage segment, InetAddress addr, int deliveryMode, boolean selfDispatch) {
		// The base Job gets null, and all state this class reports lives in its own fields.
		super(null);
		this.subject = jobSubject;
		this.segment = segment;
		this.deliveryAddress = addr;
		this.deliveryMode = deliveryMode;
		this.selfDispatch = selfDispatch;
	}

	public String getJobSubject() {
		return subject;
	}

	public int getJobDeliveryMode() {
		return deliveryMode;
	}

	protected boolean isSelfDispatch() {
		return selfDispatch;
	}
	/**
	 * The subject is the only field with a public setter; segment and deliveryAddress are
	 * protected, so only subclasses can change them.
	 */
	public void setJobSubject(String subject) {
		this.subject = subject;
	}

	public IOIStreamMessage getSegment() {
		return segment;
	}

}
