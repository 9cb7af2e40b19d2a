/*
 * A stream message job that carries a self-dispatch flag; its assignment, confirmation and
 * deliverability hooks do nothing, so tryAssign and deliverable always return false.
 */
package com.quavotia.oneoone.stationx.job;

import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;

public class ConfirmStreamMessageJob extends StreamMessageJob {
	
	/**
	 * Set only by the three-argument constructor; the two-argument one leaves it false.
	 */
	private boolean selfDispatch;	

	public ConfirmStreamMessageJob(String jobSubject, IOIStreamMessage message, boolean selfDispatch) {
		this(jobSubject, message);
		this.selfDispatch = selfDispatch;
	}
	
	public ConfirmStreamMessageJob(String jobSubject, IOIStreamMessage message) {
		super(jobSubject, message);
	}

	public boolean tryAssign(Object ID) {
		return false;
	}

	public void confirm(Object ID, boolean extracted) {
	}

	public boolean deliverable(Object ID) {
		return false;
	}

	protected boolean isSelfDispatch() {
		return selfDispatch;
	}
}
