/*
 * Job that triggers each outgoing heartbeat, addressed by the subject /HeartBeatJob and using
 * point-blank delivery.
 */
package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.threadpool.Job;

class HeartBeatJob extends Job {
	public HeartBeatJob(int delay) {
		super(null, delay);
	}

	public String getJobSubject() {
		return "/HeartBeatJob";
	}

	public int getJobDeliveryMode() {
		return Job.DELIVERY_POINT_BLANK;
	}
}
