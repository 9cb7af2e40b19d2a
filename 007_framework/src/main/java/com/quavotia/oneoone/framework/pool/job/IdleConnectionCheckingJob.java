package com.quavotia.oneoone.framework.pool.job;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;

/**
 * Job for executing the idle connection checking.
 * 
 */
public class IdleConnectionCheckingJob extends Job {
	/**
	 * Keeps the constructor delay, which reset uses again as the interval.
	 */
	long interval = -1;

	public IdleConnectionCheckingJob(JobHost jh, long delay) {
		super(null, delay);

		addJobHost(jh);

		interval = delay;
	}

	/**
	 * Schedules the next run at now plus interval. For example, a delay of 5,000 with reset called
	 * at 10,000 ms gives 15,000.
	 */
	public void reset() {
		// Reset execution process
		setJobSchedule(System.currentTimeMillis() + interval);
	}
}
