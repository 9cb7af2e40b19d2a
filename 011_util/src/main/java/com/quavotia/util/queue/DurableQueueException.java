/*
 * Checked failure of a durable queue, optionally carrying its underlying cause.
 */
package com.quavotia.util.queue;

public class DurableQueueException extends Exception {
	public DurableQueueException(String message) {
		super(message);
	}

	public DurableQueueException(String message, Throwable cause) {
		super(message, cause);
	}
}
