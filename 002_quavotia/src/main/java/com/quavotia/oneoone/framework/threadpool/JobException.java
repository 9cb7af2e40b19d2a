package com.quavotia.oneoone.framework.threadpool;

/**
 * Checked exception that getHosts throws for a subject without a leading slash.
 */
public class JobException extends Exception {

	/**
	 * Constructor for JobException.
	 */
	public JobException() {
		super();
	}

	/**
	 * Constructor for JobException.
	 */
	public JobException(String s) {
		super(s);
	}

}
