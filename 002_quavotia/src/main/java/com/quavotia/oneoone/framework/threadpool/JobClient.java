/*
 * Callbacks fired just before and just after a host serves a job.
 */
package com.quavotia.oneoone.framework.threadpool;

public interface JobClient {

	public void onJobStarted(Job job, JobHost host);

	public void onJobFinished(Job job, JobHost host);
	
}
