/*
 * A stream message job with no assignment or confirmation step: tryAssign and deliverable always
 * return false, and confirm and recovery do nothing. getBalanceMode reports Job.BALANCE_NO_NEED
 * instead of the parent's round-robin.
 */
package com.quavotia.oneoone.stationx.job;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;

public class SimpleStreamMessageJob extends StreamMessageJob {

	public SimpleStreamMessageJob(String jobSubject, IOIStreamMessage message) {
		this(jobSubject, message, Job.DELIVERY_POINT_BLANK);
	}

	public SimpleStreamMessageJob(String jobSubject, IOIStreamMessage message, int mode) {
		super(jobSubject, message, mode);
	}

	/**
	 * Takes an explicit due time instead of deriving it from the message's time to live.
	 */
	public SimpleStreamMessageJob(String jobSubject, IOIStreamMessage message, int mode, long due) {
		super(jobSubject, message, mode, due);
	}

	public boolean deliverable(Object ID) {
		return false;
	}

	public void recovery(){
	}
	
	public int getBalanceMode() {
		return Job.BALANCE_NO_NEED;
	}

	public boolean tryAssign(Object ID) {
		return false;
	}

	public void confirm(Object session, boolean extracted) {
		// do nothing
	}

}
