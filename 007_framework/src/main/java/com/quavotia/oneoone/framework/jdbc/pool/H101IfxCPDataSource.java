/*
 * Adds an Informix server-name setting to the shared H101DataSource configuration and opens pooled
 * connections through the Informix driver. The constructor registers that setting twice, once as a
 * read-only ResourceInfo and once as an editable ResourceProperty, and both read the same
 * ifxservername field. getNewPoolConnection builds the driver's pool data source in the inherited
 * pds field on its first call and reuses it afterwards, so settings must be in place before the
 * first connection is requested.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import com.informix.jdbcx.IfxConnectionPoolDataSource;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;

import java.sql.SQLException;

import javax.sql.PooledConnection;

public class H101IfxCPDataSource extends H101DataSource
{
	public H101IfxCPDataSource()
	{
		super();
		addElement(new ResourceInfo(){
			public String getPrompt(){
				return "ifxservername";
			}
			public String getValue(){
				return (ifxservername == null? "": ifxservername);
			}
		});
		addElement(new ResourceProperty(){
			public String getKey(){ return "ifxservername"; };
			public String getValue(){ return (ifxservername == null? "": ifxservername); };
			public String getPath(){ return "ifxservername"; }
			public void doChangeProperty(final String value){
				// Only this property path rejects null or empty names; setIfxServerName stores
				// whatever it is given.
				if(value == null || value.equals("")) throw new ResourceException("Invalid value","Empty value not allowed");
				ifxservername = value;
			};
		});
	}
	
	protected String ifxservername = null;
	
	public synchronized String getIfxServerName()
	{
		return ifxservername;
	}
	
	public synchronized void setIfxServerName(final String ifxservername)
	{
		this.ifxservername = ifxservername;
	}
	
	protected PooledConnection getNewPoolConnection() throws SQLException
	{
		// Settings are copied into the driver object only when it is first created; later changes
		// to user, port or server name do not reach an existing pds.
		if(pds == null) {
			if(user == null || password == null) throw new SQLException();
			
			// Integer.parseInt below throws NumberFormatException for a null or non-numeric
			// portnumber.
			pds = new IfxConnectionPoolDataSource();
			((IfxConnectionPoolDataSource)pds).setDescription(description);
			((IfxConnectionPoolDataSource)pds).setIfxIFXHOST(servername);
			((IfxConnectionPoolDataSource)pds).setPortNumber(Integer.parseInt(portnumber));
			((IfxConnectionPoolDataSource)pds).setUser(user);
			((IfxConnectionPoolDataSource)pds).setPassword(password);
			((IfxConnectionPoolDataSource)pds).setServerName(ifxservername);
			((IfxConnectionPoolDataSource)pds).setDatabaseName(databasename);
		}
		try {
			return ((IfxConnectionPoolDataSource)pds).getPooledConnection();
		} catch(SQLException ex) {
			// re-decode the driver message with the configured encoding
			String errMsg = ex.getMessage();
			try {
				if(getEncoding()!= null && !getEncoding().equals("")) {
					// The message text is turned back into ISO-8859-1 bytes and read again with
					// the configured encoding; if either step fails, the original message is kept.
					errMsg = new String(ex.getMessage().getBytes("8859_1"),getEncoding());
				} else errMsg = new String(ex.getMessage().getBytes("8859_1"));
			} catch(Exception e) { ; }
			throw (SQLException) new SQLException(errMsg, ex.getSQLState(), ex.getErrorCode()).initCause(ex);
		}
	}
}
