/*
 * Creates and destroys raw connection objects for a pool; both calls may fail.
 */
package com.quavotia.oneoone.framework.connectionpool;

public interface IConnectionFactory {
	public Object createConnection() throws ConnectionPoolException;

	public void removeConnection(Object conn) throws ConnectionPoolException;
}
