/*
 * Generic XA pool source that loads the configured JDBC driver and opens a plain connection
 * through DriverManager. It wraps that connection in an H101XAConnection so it can take part in XA
 * transactions. getXAConnection takes a connection from the inherited pool cache and attaches a
 * listener to it. It also records the connection as active.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class H101XADataSource extends H101DataSource implements XADataSource {

	protected PooledConnection getNewPoolConnection() throws SQLException {

		Connection con = null;
		XAConnection xacon = null;

		// Both credentials must be set, or an SQLException without a message is thrown.
		if (user == null || password == null)
			throw new SQLException();

		// A driver class name is needed, because the connection is opened through DriverManager.
		if (jdbcDriverClass == null) {
			throw new SQLException("No Driver Name.");
		}
		try {
			// Loading the driver class lets it register with DriverManager before getConnection
			// looks up a driver for the URL.
			Class.forName(jdbcDriverClass);
			con = DriverManager.getConnection(url, user, password);

			xacon = new H101XAConnection(con);
		} catch (ClassNotFoundException ex) {
			// Only the message of the ClassNotFoundException is kept in the SQLException.
			throw new SQLException(ex.getMessage());
		}
		return xacon;

	}

	/**
	 * The arguments are ignored, and the credentials configured on the pool are used.
	 */
	public XAConnection getXAConnection(String user, String password)
			throws SQLException {
		
		return getXAConnection();
	}

	public XAConnection getXAConnection() throws SQLException {

		XAConnection xaConnection = null;
		
		// The configured user and password are checked before the cache is touched.
		checkCredentials(user, password);
		
		xaConnection = (XAConnection)getPooledConnectionFromCache();
				
		if (xaConnection != null) {
			// Each checkout gets its own listener, stored in celList with the connection as key,
			// and the connection is added to activeCache.
			ConnectionEventListener cel = new H101ConnectionEventListener(this); 
			xaConnection.addConnectionEventListener(cel);
			
			celList.put(xaConnection, cel);
			activeCache.add(xaConnection);

			// activeSize goes up by one for each connection handed out.
			activeSize++;
		} else {
			throw new SQLException("Can't get available connection.");
		}
		return xaConnection;
	}
}
