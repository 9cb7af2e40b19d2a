/*
 * Threadpool job that wraps a TaskSchedule and mirrors that TaskSchedule's Schedule inner value
 * into the inherited schedule field.
 */
package com.quavotia.oneoone.framework.task;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobClient;

/**
 * A job of timed scheduler
 */
public class TaskScheduleJob extends Job {
	
	private TaskSchedule taskSchedule = null;
	
	public TaskScheduleJob(JobClient jobInitiator, TaskSchedule aTaskSchedule) {
		super(jobInitiator);
		taskSchedule = aTaskSchedule;
		// Requires the TaskSchedule to already hold its Schedule, since getSchedule() is
		// dereferenced immediately.
		this.schedule = taskSchedule.getSchedule().getSchedule();
	}

	/**
	 * @return Returns the taskSchedule.
	 */
	public TaskSchedule getTaskSchedule() {
		return taskSchedule;
	}

	/**
	 * @param newTaskSchedule The taskSchedule to set.
	 */
	public void setTaskSchedule(TaskSchedule newTaskSchedule) {
		this.taskSchedule = newTaskSchedule;
		// Re-copies the schedule. TaskSchedule's property edits rely on this after changing a
		// field and before calling put again.
		this.schedule = taskSchedule.getSchedule().getSchedule();
	}

	/* 
	 * 
	 * @see com.quavotia.oneoone.framework.threadpool.Job#getJobDeliveryMode()
	 */
	@Override
	public int getJobDeliveryMode() {
		return Job.DELIVERY_POINT_BLANK;
	}

	/* 
	 * @see com.quavotia.oneoone.framework.threadpool.Job#getJobSubject()
	 */
	@Override
	public String getJobSubject() {
		// Fixed subject shared by every instance.
		return "/TaskScheduleJob";
	}
}
