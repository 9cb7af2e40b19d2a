package com.quavotia.oneoone.framework.threadpool;

/**
 * Checked exception carrying an optional message and no cause.
 */
public class ConcurrentException extends Exception {

	/**
	 * Constructor for ConcurrentException.
	 */
	public ConcurrentException() {
		super();
	}

	/**
	 * Constructor for ConcurrentException.
	 */
	public ConcurrentException(String s) {
		super(s);
	}
}
