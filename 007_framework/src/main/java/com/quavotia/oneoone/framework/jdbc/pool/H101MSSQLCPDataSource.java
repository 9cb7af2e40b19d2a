/*
 * Adds a SQL Server selectMethod setting to H101DataSource and opens pooled connections through
 * the SQL Server JDBC driver. The constructor exposes selectMethod as a ResourceInfo and as an
 * editable ResourceProperty, both backed by the same field. getNewPoolConnection creates the
 * driver's pool data source in the inherited pds field on the first call, applies all settings
 * once, and reuses it afterwards.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import com.microsoft.sqlserver.jdbc.SQLServerConnectionPoolDataSource;
import com.microsoft.sqlserver.jdbc.SQLServerDataSource;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;

import java.sql.SQLException;

import javax.sql.PooledConnection;

public class H101MSSQLCPDataSource extends H101DataSource
{
	/**
	 * Used whenever portnumber cannot be parsed, for example when it is null or "abc".
	 */
	static final int DEFAULT_PORT = 1433;
	public H101MSSQLCPDataSource()
	{
		super();
		addElement(new ResourceInfo(){
			public String getPrompt(){
				return "selectMethod";
			}
			public String getValue(){
				return (selectMethod == null? "": selectMethod);
			}
		});
		addElement(new ResourceProperty(){
			public String getKey(){ return "selectMethod"; };
			// Shows "direct" when unset because that is the value getNewPoolConnection applies for
			// a null or blank selectMethod, while the ResourceInfo above shows an empty string.
			public String getValue(){ return (selectMethod == null? "direct": selectMethod); };
			public String getPath(){ return "selectMethod"; }
			public void doChangeProperty(final String value){
				if(value == null || value.equals("")) throw new ResourceException("Invalid value","Empty value not allowed");
				selectMethod = value;
			};
		});
	}
	
	// T-SQL supports two methods for handling Execute methods for PreparedStatements and CallableStatements:
	// Cursor – successive execution of an sp_prepexec family, client-side API cursor procedure.
	// Direct – successive execution of an sp_executesql.
	protected String selectMethod = null;
	
	public String getSelectMethod()
	{
		return selectMethod;
	}
	
	public synchronized void setSelectMethod(final String selectMethod)
	{
		this.selectMethod = selectMethod;
	}

	protected PooledConnection getNewPoolConnection() throws SQLException
	{
		if(pds == null) {
			if(user == null || password == null) throw new SQLException();
			
			SQLServerDataSource ds = new SQLServerDataSource();
			// The pool data source is a subclass of SQLServerDataSource, which is why the setters
			// below can be called through that cast.
			pds = new SQLServerConnectionPoolDataSource();

			((SQLServerDataSource)pds).setDescription(description);
			((SQLServerDataSource)pds).setDatabaseName(databasename);
			((SQLServerDataSource)pds).setServerName(servername);
			try {
				((SQLServerDataSource)pds).setPortNumber(Integer.parseInt(portnumber));
			} catch(Exception ex) {
				((SQLServerDataSource)pds).setPortNumber(DEFAULT_PORT);
			}	
			((SQLServerDataSource)pds).setUser(user);
			((SQLServerDataSource)pds).setPassword(password);
			// Blank or whitespace-only values, such as "  ", fall back to direct.
			if(selectMethod == null || selectMethod.trim().length() == 0) {
				((SQLServerDataSource)pds).setSelectMethod("direct");
			} else {
				((SQLServerDataSource)pds).setSelectMethod(selectMethod);
			}
		}
		try {
			return ((SQLServerConnectionPoolDataSource)pds).getPooledConnection();
		} catch(SQLException ex) {
			// re-decode the driver message with the configured encoding
			String errMsg = null;
			try {
				if(getEncoding()!= null && !getEncoding().equals("")) {
					// Here the message is encoded with the platform default charset, not
					// ISO-8859-1, before being decoded with the configured encoding; on failure
					// the original message is used. The new exception keeps the SQLState, error
					// code and cause.
					errMsg = new String(ex.getMessage().getBytes(),getEncoding());
				} else errMsg = new String(ex.getMessage().getBytes());
			} catch(Exception e) { errMsg = ex.getMessage(); }
			throw new SQLException(errMsg, ex.getSQLState(), ex.getErrorCode(), ex);
		}
	}
}
