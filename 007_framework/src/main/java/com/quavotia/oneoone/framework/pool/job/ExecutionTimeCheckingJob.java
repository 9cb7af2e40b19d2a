package com.quavotia.oneoone.framework.pool.job;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;

/**
 * Job for executing the execution time checking.
 * 
 */
public class ExecutionTimeCheckingJob extends Job {
	/**
	 * Keeps the constructor delay so that reset can reschedule at the same distance from now.
	 */
	long interval = -1;

	public ExecutionTimeCheckingJob(JobHost jh, long delay) {
		super(null, delay);

		addJobHost(jh);

		interval = delay;
	}

	/**
	 * For example, a delay of 5,000 with reset called at 10,000 ms schedules the next run at
	 * 15,000.
	 */
	public void reset() {
		// Reset execution process
		setJobSchedule(System.currentTimeMillis() + interval);
	}
}
