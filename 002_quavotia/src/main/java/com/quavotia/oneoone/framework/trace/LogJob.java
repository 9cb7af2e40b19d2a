/*
 * Thread-pool job that carries one LogRecord and an info flag for its consumer, always reporting
 * subject "/Log" and the point-blank delivery mode.
 */
package com.quavotia.oneoone.framework.trace;

import com.quavotia.oneoone.framework.threadpool.Job;

/**
 * LogJob
 */
public class LogJob extends Job
{

	LogRecord record;
	boolean info = false;

	/** LogJob */
	public LogJob(LogRecord record, boolean info)
	{
		super(null);
		this.record = record;
		this.info = info;
	}

	public LogRecord getLogRecord()
	{
		return this.record;
	}

	public boolean isInfoLog()
	{
		return this.info;
	}

	/** getJobSubject */
	public String getJobSubject()
	{
		return "/Log";
	}

	public int getJobDeliveryMode()
	{
		return Job.DELIVERY_POINT_BLANK;
	}
}
