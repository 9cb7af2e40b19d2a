/*
 * Switches the Informix data source to XA connections while keeping the settings and error
 * handling of H101IfxCPDataSource. Unlike the parent, getNewPoolConnection copies every setting
 * onto the driver object on each call, so later changes take effect on the next connection.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import com.informix.jdbcx.IfxXADataSource;

import java.sql.SQLException;

import javax.sql.PooledConnection;
import javax.sql.XADataSource;

public class H101IfxXADataSource extends H101IfxCPDataSource
{
	protected PooledConnection getNewPoolConnection() throws SQLException
	{
		if(user == null || password == null) throw new SQLException();
		IfxXADataSource oxads = (IfxXADataSource)getXADataSource();
		oxads.setDescription(description);
		oxads.setIfxIFXHOST(servername);
		oxads.setPortNumber(Integer.parseInt(portnumber));
		oxads.setUser(user);
		oxads.setPassword(password);
		oxads.setServerName(ifxservername);
		oxads.setDatabaseName(databasename);
		
		try {
			// The XAConnection returned is also a PooledConnection, so callers of
			// getNewPoolConnection can use it unchanged.
			return oxads.getXAConnection();
		} catch(SQLException ex) {
			// re-decode the driver message with the configured encoding
			String errMsg = ex.getMessage();
			try {
				if(getEncoding()!= null && !getEncoding().equals("")) {
					errMsg = new String(ex.getMessage().getBytes("8859_1"),getEncoding());
				} else errMsg = new String(ex.getMessage().getBytes("8859_1"));
			} catch(Exception e) { ; }
			SQLException sqle = new SQLException(errMsg, ex.getSQLState(), ex.getErrorCode());
			sqle.initCause(ex);
			throw sqle;
		}
	}

	public XADataSource getXADataSource() throws SQLException
	{
		// The driver object is created once and kept in pds, the same field the parent uses, so
		// both methods work on one instance.
		if(pds == null) pds = new IfxXADataSource();
		return (XADataSource)pds;
	}
}
