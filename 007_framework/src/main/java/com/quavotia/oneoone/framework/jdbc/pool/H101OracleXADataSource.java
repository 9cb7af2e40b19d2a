/*
 * Opens Oracle XA connections from one OracleXADataSource that is kept in pds and given the
 * current user, password and URL before each connection is opened.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import java.sql.SQLException;

import javax.sql.PooledConnection;
import javax.sql.XADataSource;

import oracle.jdbc.xa.client.OracleXADataSource;

public class H101OracleXADataSource extends H101DataSource 
{
	
	protected PooledConnection getNewPoolConnection() throws SQLException {
		// Both credentials must be set, or an SQLException without a message is thrown.
		if(user==null || password ==null)
			throw new SQLException();
		
		// The shared driver source is set up again on every call, so changes to user, password or
		// URL apply to the next connection.
		OracleXADataSource oxads = (OracleXADataSource)getXADataSource();		
		oxads.setUser(user);
		oxads.setPassword(password);
		oxads.setURL(url);
		
		return  oxads.getXAConnection();
		
	}
	
	/**
	 * Creates the OracleXADataSource on first use and returns the same instance after that.
	 */
	public XADataSource getXADataSource() throws SQLException {
		if (pds == null)
			pds = new OracleXADataSource();
		return (XADataSource) pds;
	}
}
