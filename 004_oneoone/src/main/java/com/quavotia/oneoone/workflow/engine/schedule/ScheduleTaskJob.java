/*
 * Wraps a ScheduleTask as a thread-pool Job, copying the task's inner schedule into the inherited
 * schedule field whenever the task is set, and reports a fixed delivery mode and subject.
 */
package com.quavotia.oneoone.workflow.engine.schedule;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobClient;

public class ScheduleTaskJob extends Job
{
	private ScheduleTask scheduleTask = null;
	
	public ScheduleTaskJob(JobClient client,
			ScheduleTask scheduleTask)
	{
		super(client);
		this.scheduleTask = scheduleTask;
		// A null scheduleTask throws NullPointerException here, after the field was already
		// assigned.
		this.schedule = this.scheduleTask.getSchedule().getSchedule();
	}

	public ScheduleTask getScheduleTask() {
		return scheduleTask;
	}

	public void setScheduleTask(ScheduleTask newTaskSchedule)
	{
		this.scheduleTask = newTaskSchedule;
		this.schedule = this.scheduleTask.getSchedule().getSchedule();
	}

	public int getJobDeliveryMode()
	{
		return 1;
	}

	public String getJobSubject()
	{
		return "/ProjectScheduleJob";
	}
}
