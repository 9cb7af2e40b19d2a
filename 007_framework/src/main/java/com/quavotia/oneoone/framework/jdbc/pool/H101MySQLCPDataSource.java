/*
 * Hands out pooled connections from the MySQL driver's MysqlConnectionPoolDataSource, which it
 * builds once from the inherited server, database, credential and port fields.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import com.mysql.jdbc.jdbc2.optional.MysqlConnectionPoolDataSource;

import java.sql.SQLException;

import javax.sql.PooledConnection;

public class H101MySQLCPDataSource extends H101DataSource 
{
	protected PooledConnection getNewPoolConnection() throws SQLException {
		// The driver source is configured only on first use, so setters called on this object
		// after that do not reach it.
		if (pds == null) {
			// Both user and password must be set, or an SQLException without a message is thrown.
			if(user==null || password ==null)
				throw new SQLException();
			
			pds = new MysqlConnectionPoolDataSource();
			((MysqlConnectionPoolDataSource) pds).setServerName(servername);
			((MysqlConnectionPoolDataSource) pds).setDatabaseName(databasename);
			((MysqlConnectionPoolDataSource) pds).setUser(user);
			((MysqlConnectionPoolDataSource) pds).setPassword(password);
			((MysqlConnectionPoolDataSource) pds).setPort(Integer.parseInt(portnumber));
	   	 }
		// The credentials are passed on every request, not only the ones stored when the source
		// was built.
		return ((MysqlConnectionPoolDataSource) pds).getPooledConnection(user, password);
	}
	
}
