/*
 * Supplies pooled connections from an OracleConnectionPoolDataSource, which it builds on first use
 * from user, password, URL and optional timeouts. It also stores and returns database name, user
 * and owner in upper case.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.PooledConnection;

import oracle.jdbc.pool.OracleConnectionPoolDataSource;
import oracle.jdbc.pool.OracleDataSource;

public class H101OracleCPDataSource extends H101DataSource 
{  
   
   	/**
   	 * 创建连接池用的连接
   	 */
	protected PooledConnection getNewPoolConnection() throws SQLException {
		// The Oracle source is built once, and later changes to URL or credentials do not reach
		// it.
		if (pds == null) {
			if(user==null || password ==null)
				throw new SQLException();
	                        
            pds = new OracleConnectionPoolDataSource();
            ((OracleConnectionPoolDataSource) pds).setUser(user);
            ((OracleConnectionPoolDataSource) pds).setPassword(password);
            ((OracleConnectionPoolDataSource) pds).setURL(url);
            
            Properties props = new Properties();
            // A timeout of -1 or below counts as unset, and any larger value, zero included, is
            // passed on as text; a connect timeout of 5000 becomes "5000".
            if (getConnectTimeout() > -1L) {
                    props.setProperty("oracle.net.CONNECT_TIMEOUT", "" + getConnectTimeout());
            }
            if (getSocketTimeout() > -1L) {
                    props.setProperty("oracle.jdbc.ReadTimeout", "" + getSocketTimeout());
            }
            // Connection properties are set only when at least one timeout was given;
            // OracleConnectionPoolDataSource extends OracleDataSource, so the cast holds.
            if (props.size() > 0) {
                ((OracleDataSource)pds).setConnectionProperties(props);
            }
	   	 }
		// No credentials are passed here; the user and password set on pds when it was built are
		// used.
		return ((OracleConnectionPoolDataSource) pds).getPooledConnection();
	}
	
	
	/**
	 * Names are upper-cased with the default locale when stored, so "scott" is kept as "SCOTT"; a
	 * null is stored as null.
	 */
	public synchronized void setDatabaseName(String value) {
		if (value!=null) databasename = value.toUpperCase();
		else databasename = value;
	}

	public synchronized void setUser(String value) {
		if (value!=null) user = value.toUpperCase();
		else user = value;
	}

	public synchronized void setOwner(String value) {
		if (value!=null) owner = value.toUpperCase();
		else owner = value;
	}
	
	/**
	 * The getters upper-case again, so a value written to the field without going through the
	 * setter still comes back upper-cased.
	 */
	public String getDatabaseName() {
		if (databasename!=null) return databasename.toUpperCase();
		else return databasename;
	}

	public String getUser() {
		if (user!=null) return user.toUpperCase();
		else return user;
	}

	public String getOwner() {
		if (owner!=null) return owner.toUpperCase();
		else return owner;
	}
	
}
