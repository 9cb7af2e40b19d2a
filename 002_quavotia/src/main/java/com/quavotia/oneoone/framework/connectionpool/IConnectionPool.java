/*
 * The contract a named pool offers ConnectionPoolManager: borrowing, returning and discarding
 * connections, size figures, a display resource, and close.
 */
package com.quavotia.oneoone.framework.connectionpool;

import com.quavotia.oneoone.framework.resource.Resource;

public interface IConnectionPool {

	public String getConnectionName();

	public Object getConnection() throws ConnectionPoolException;

	public void releaseConnection(Object conn);

	public void removeConnection(Object conn);

	public void setPoolSize(int size);

	public int getPoolSize();

	public int getActiveSize();

	public int getAvailableSize();

	public Resource getResource();

	public void close();

}
