/*
 * A checked exception, carrying a message, for pool and connection-factory failures.
 */
package com.quavotia.oneoone.framework.connectionpool;

public class ConnectionPoolException extends Exception {
	public ConnectionPoolException(String msg) {
		super(msg);
	}
}
