/*
 * Delayed job that carries the host, process and timestamp of one monitored process, so that
 * HeartBeatCheckJobHost can later test that process for expiry.
 */
package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.threadpool.Job;

class HeartBeatCheckJob extends Job {
	protected String host;
	protected String process;
	protected String timestamp;

	public HeartBeatCheckJob(String host, String process, String timestamp, long delay) {
		super(null, delay);
		this.host = host;
		this.process = process;
		this.timestamp = timestamp;
		addJobHost(ProcessMonitorService.heartBeatCheckJobHost);
	}

	public String getJobSubject() {
		return "/HeartBeatCheckJob";
	}
}
