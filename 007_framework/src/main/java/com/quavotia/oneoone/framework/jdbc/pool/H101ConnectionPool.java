package com.quavotia.oneoone.framework.jdbc.pool;

import java.sql.SQLException;

import javax.sql.PooledConnection;

/**
 * A pool that takes back its pooled connections: the connection event listeners hand a closed
 * connection back for reuse and drop a connection that reported an error.
 */
public interface H101ConnectionPool {

	public void reusePooledConnection(PooledConnection pooledConnection)
			throws SQLException;

	public void closePooledConnection(PooledConnection pooledConnection)
			throws SQLException;
}
