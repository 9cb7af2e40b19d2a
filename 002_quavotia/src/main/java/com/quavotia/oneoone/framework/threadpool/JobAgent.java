/*
 * Dispatcher contract: runs jobs on their hosts and counts idle and total workers.
 */
package com.quavotia.oneoone.framework.threadpool;

public interface JobAgent {
	public void init();
	public void term();
	public void handle(Job job);
	public int getIdleWorkers();
	public int getTotalWorkers();
}
