package com.quavotia.oneoone.framework.task;

/**
 * A schedule that can not be built: a missing or out-of-range field.
 */
public class TaskException extends Exception {

	public TaskException(String message) {
		super(message);
	}

	public TaskException(Throwable cause) {
		super(cause);
	}
}
