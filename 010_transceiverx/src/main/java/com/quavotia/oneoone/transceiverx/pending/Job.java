/*
 * A timed entry for JobProcessor: schedule is an absolute time in milliseconds, set to now plus
 * the delay, when the processor hands the job to its JobHost.
 */
package com.quavotia.oneoone.transceiverx.pending;

public abstract class Job implements Comparable
{
	protected long schedule = 0;
	protected JobHost host = null;
	protected long supplement = 0;

	private boolean onlist = false;

	public Job(JobHost client)
	{
		this(client, 0);
	}

	public Job(JobHost client, long delay)
	{
		host = client;
		schedule = System.currentTimeMillis() + delay;
	}

	/** {@inheritDoc} */
	public int compareTo(Object obj)
	{
		Job job = (Job)obj;
		// Orders by schedule, then by supplement; two jobs due in the same millisecond compare
		// equal until the processor raises one supplement to 1, which sorts it second.
		long result = schedule - job.getSchedule();

		if (0 < result) return 1;
		else if (0 > result) return -1;
		else return (int)(supplement - job.supplement);
	}

	public JobHost getJobHost()
	{
		return host;
	}

	public long getSchedule()
	{
		return schedule;
	}

	public void setJobHost(JobHost newClient)
	{
		host = newClient;
	}

	/**
	 * Changing schedule while the job sits in the processor's sorted set breaks that set's
	 * ordering.
	 */
	public void setDelay(long delay) {
		schedule += delay;
	}

	public void setSchedule(long newSchedule) {
		schedule = newSchedule;
	}

	public void supplement() {
		supplement++;
	}

	public boolean isOnList() {
		return onlist;
	}

	public void setOnList(boolean onlist) {
		this.onlist = onlist;
	}
}
