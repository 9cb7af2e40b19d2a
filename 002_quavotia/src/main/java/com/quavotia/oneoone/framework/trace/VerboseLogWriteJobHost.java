package com.quavotia.oneoone.framework.trace;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;

class VerboseLogWriteJobHost implements JobHost
{
	/**
	* Serves the job. 
	* @param job The job to serve. 
	*/
	@Override
	public void serve( Job job )
	{
		// Writes first, then schedules the next run interval seconds later; for example, 30 gives
		// +30000 ms.
		LogManager.verboseLogWrite();
		
		// every verbose log interval time, do write job and reschedule.
		job.setJobSchedule(
			System.currentTimeMillis() + (LogManager.verboseLogInterval * 1000)
		);

		// re-scheduling job. 
		job.put();
	}
}
