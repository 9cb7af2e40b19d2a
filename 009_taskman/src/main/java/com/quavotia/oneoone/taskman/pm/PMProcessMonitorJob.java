/*
 * Job that, each time it is put, schedules itself PMManager.monitorInterval seconds from now
 * before queueing with its host.
 */
package com.quavotia.oneoone.taskman.pm;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;

class PMProcessMonitorJob extends Job {
	
	public PMProcessMonitorJob(JobHost jobHost) {
		super(null);
		addJobHost(jobHost);
	}
	
	public void put() {
		setJobSchedule(System.currentTimeMillis() + (PMManager.monitorInterval * 1000L));
		super.put();
	}	
}
