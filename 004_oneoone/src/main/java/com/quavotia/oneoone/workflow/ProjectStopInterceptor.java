/*
 * Callbacks around stopping a project: a notification, before and after hooks, and a flag that
 * tells whether a stop is in progress.
 */
package com.quavotia.oneoone.workflow;

public interface ProjectStopInterceptor {
	public void stopNotify();
	public void stopBefore();
	public void stopAfter();
	public boolean isStopping() ;
}
