/*
 * Switches the SQL Server data source to XA connections, reusing the settings inherited from
 * H101MSSQLCPDataSource. getNewPoolConnection reapplies every setting to the driver object on each
 * call, so changes take effect on the next connection.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import com.microsoft.sqlserver.jdbc.SQLServerXADataSource;

import java.sql.SQLException;

import javax.sql.PooledConnection;
import javax.sql.XADataSource;

public class H101MSSQLXADataSource extends H101MSSQLCPDataSource
{
	protected PooledConnection getNewPoolConnection() throws SQLException
	{
		if(user == null || password == null) throw new SQLException();
		SQLServerXADataSource oxads = (SQLServerXADataSource)getXADataSource();

		oxads.setDescription(description);
		oxads.setDatabaseName(databasename);
		oxads.setServerName(servername);
		try {
			oxads.setPortNumber(Integer.parseInt(portnumber));
		} catch(Exception ex) {
			oxads.setPortNumber(DEFAULT_PORT);
		}	
		oxads.setUser(user);
		oxads.setPassword(password);
		// A blank selectMethod defaults to cursor here, unlike direct in the parent class.
		if(selectMethod == null || selectMethod.trim().length() == 0) {
			oxads.setSelectMethod("cursor");
		} else {
			oxads.setSelectMethod(selectMethod);
		}
		

		
		try {
			return oxads.getXAConnection();
		} catch(SQLException ex) {
			// re-decode the driver message with the configured encoding
			String errMsg = ex.getMessage();
			try {
				if(getEncoding()!= null && !getEncoding().equals("")) {
					errMsg = new String(ex.getMessage().getBytes(),getEncoding());
				} else errMsg = new String(ex.getMessage().getBytes());
			} catch(Exception e) { ; }
			// Only the message and cause are set on the new exception; the SQLState and error code
			// remain available from the cause.
			throw new SQLException(errMsg, ex);
		}
	}

	public XADataSource getXADataSource() throws SQLException
	{
		// Created once in pds and shared with getNewPoolConnection.
		if(pds == null) pds = new SQLServerXADataSource();
		return (XADataSource)pds;

	}
}
