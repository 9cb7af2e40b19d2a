/*
 * Lifecycle contract for a service with ready, start, stop, resume and suspend calls and a status
 * code; serviceStatus maps each STATUS_ constant to a label, e.g. STATUS_SUSPENDED (2) gives
 * "Suspended".
 */
package com.quavotia.oneoone.workflow;

public interface Service {

	public static final int STATUS_READY = 0;
	public static final int STATUS_STARTED = 1;
	public static final int STATUS_SUSPENDED = 2;
	public static final int STATUS_STOPPED = 3;

	public static final String[] serviceStatus = { "Ready", "Started",
			"Suspended", "Stopped" };

	public void ready() throws ServiceException;

	public void start() throws ServiceException;

	public void stop() throws ServiceException;

	public void resume() throws ServiceException;

	public void suspend() throws ServiceException;

	public int getStatus();
}
