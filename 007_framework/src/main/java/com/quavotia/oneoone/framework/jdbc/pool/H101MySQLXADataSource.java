/*
 * MySQL XA variant of the pool source, whose pooled connections are XAConnections from the
 * driver's MysqlXADataSource.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import com.mysql.jdbc.jdbc2.optional.MysqlXADataSource;

import java.sql.SQLException;

import javax.sql.PooledConnection;
import javax.sql.XADataSource;

public class H101MySQLXADataSource extends H101DataSource {
	/**
	    * 获得返回Connection对象的PooledConnection对象
	    */
	    protected PooledConnection getNewPoolConnection() throws SQLException {
	    	// Both credentials must be set before any driver object is made.
	    	if(user==null || password ==null)
				throw new SQLException();
							
	    	// Unlike the CP variant, a new MysqlXADataSource replaces pds on every call, so an
	    	// instance returned earlier by getXADataSource is no longer the one held.
	    	pds = new MysqlXADataSource();
			((MysqlXADataSource) pds).setServerName(servername);
			((MysqlXADataSource) pds).setDatabaseName(databasename);
			((MysqlXADataSource) pds).setUser(user);
			((MysqlXADataSource) pds).setPassword(password);
			((MysqlXADataSource) pds).setPort(Integer.parseInt(portnumber));
			// An XAConnection is a PooledConnection, so it can be returned here directly.
			return ((MysqlXADataSource) pds).getXAConnection(user, password);
	    }
	    
		
		/**
		 * Makes an unconfigured MysqlXADataSource only when none exists yet; otherwise it returns
		 * whatever pds currently holds.
		 */
		public XADataSource getXADataSource() throws SQLException {
			if (pds == null)
				pds = new MysqlXADataSource();
			return (XADataSource) pds;
		}
}
