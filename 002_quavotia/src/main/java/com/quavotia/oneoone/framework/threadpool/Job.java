/*
 * Base unit of work. It records when it may run (schedule), a tiebreak count, the client to notify
 * and optional explicit hosts. put hands it to the default queue or to the self-dispatch agent,
 * and getJobHosts resolves the hosts an agent runs it on.
 */
package com.quavotia.oneoone.framework.threadpool;

import java.util.Vector;

public abstract class Job implements Comparable {
	
	public static final int DELIVERY_TARGET_ONLY    = 0;     
	public static final int DELIVERY_POINT_BLANK    = 1;  
	public static final int DELIVERY_SHORTEST_POINT = 2;
	public static final int DELIVERY_ALL            = 3; 

	public static final int BALANCE_NO_NEED         = 0;
	public static final int BALANCE_ROUND_ROBIN     = 1;

	protected long schedule;
	protected long supplement = 0L;
	protected JobClient client;
	protected Vector hosts;

	public Job(JobClient client) {
		this.client = client;
		this.schedule = System.currentTimeMillis();
	}



	public Job(JobClient client, long delay) {
		this.client = client;
		this.schedule = System.currentTimeMillis() + delay;
	}

	/**
	 * Before JobEnvironment.initialize the default queue is null, so putInto makes this put do
	 * nothing.
	 */
	public void put() {
		if (isSelfDispatch()) {
			JobEnvironment.getSelfDispatchAgent().handle(this);
		} else {
			putInto(JobEnvironment.queue);
		}
	}

	public void putInto(JobQueue queue) {
		if (queue == null) return;
		queue.put(this);
	}

	public void cancel() {
		JobEnvironment.queue.cancel(this);
	}

	public void cancel(JobQueue queue) {
		queue.cancel(this);
	}
	
	public long getJobSchedule() {
		return schedule;
	}

	public void setJobSchedule(long schedule) {
		this.schedule = schedule;
	}
	
	public JobClient getJobClient() {
		return client;
	}
	
	public void setJobClient(JobClient client) {
		this.client = client;
	}
	
	/**
	 * Raises the tiebreak used by compareTo, moving this job behind others with the same schedule.
	 */
	public void supplement() {
		this.supplement++;
	}
	
	public String getJobSubject() {
		return "/" + getClass().getName();
	}

	public int getJobDeliveryMode() {
		return DELIVERY_TARGET_ONLY;
	}

	public int getBalanceMode() {
		return BALANCE_NO_NEED;
	}

	public boolean isNoDelay() {
		return System.currentTimeMillis() >= schedule;
	}

	protected boolean isSelfDispatch() {
		return false;
	}
		
	/**
	 * Target-only jobs use just their explicit hosts, or an empty array when there are none.
	 * Otherwise the registry hosts for getJobSubject come first, then the explicit hosts. A
	 * rejected subject leaves the registry part null, and the result is null when neither part
	 * exists. Example: class a.b.Mail has subject "/a.b.Mail".
	 */
	public Object[] getJobHosts() {
		if (getJobDeliveryMode() == DELIVERY_TARGET_ONLY) {
			return hosts != null ? hosts.toArray() : new Object[0];
		}
		Object[] registeredHosts = null;
		try {
			registeredHosts = JobEnvironment.getHosts(getJobSubject(), getJobDeliveryMode(), getBalanceMode());
		} catch (JobException impossible) {
		}
	
		if (hosts == null) return registeredHosts;
		if (registeredHosts == null) return hosts.toArray();
		
		Object[] ret = new Object[hosts.size() + registeredHosts.length];
		System.arraycopy(registeredHosts, 0, ret, 0, registeredHosts.length);
		System.arraycopy(hosts.toArray(), 0, ret, registeredHosts.length, hosts.size());
		
		return ret;
	}

	public void addJobHost(JobHost host) {
		if (hosts == null) hosts = new Vector();
		hosts.add(host);
	}

	public void removeJobHost(JobHost host) {
		if (hosts == null) return;
		if (hosts.contains(host)) hosts.remove(host);
		// Resetting to null makes non-target jobs return the registry hosts alone.
		if (hosts.size() == 0) hosts = null;
	}

	public void removeAllJobHost() {
		if (hosts == null) return;
		hosts.clear();
		hosts = null;
	}

	public int compareTo(Object obj) { 
		Job job = (Job) obj;
		// The earlier schedule sorts first. On equal schedules the supplement counts decide, so
		// counts 0 and 2 give -2.
		long result = schedule - job.getJobSchedule();

		if (0L < result) return 1;
		if (0L > result) return -1;
		
		return (int) (supplement - job.supplement);
	}
	
	private boolean onlist = false;
	public boolean isOnList() {
		return onlist;
	}
	
	public void setOnList(boolean onlist) {
		this.onlist = onlist;
	}
}
