/*
 * A job with no payload, the subject "/RestartMulticastSystem" and point-blank delivery, for the
 * thread-pool job system.
 */
package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.threadpool.Job;

public class RestartSPDPJob extends Job {

	public RestartSPDPJob() {
		super(null);
	}

	@Override
	public String getJobSubject() {
		return "/RestartMulticastSystem";
	}

	@Override
	public int getJobDeliveryMode() {
		return Job.DELIVERY_POINT_BLANK;
	}

}
