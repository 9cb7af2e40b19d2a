/*
 * Builds a fresh H101MSSQLXADataSource for each JNDI lookup whose Reference names that class, and
 * returns null for any other class name. Every string address found in the Reference is copied
 * onto the matching setter. The common settings go through the H101DataSource type, and the port
 * and select method go through the MSSQL subtype. Addresses that are absent leave the instance's
 * own defaults in place. Text values are parsed into booleans or ints where the setter needs them.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

public class H101MSSQLXADataSourceFactory   implements ObjectFactory{

	public Object getObjectInstance(Object obj, Name name, Context context, Hashtable hashtable)
			throws Exception {
		Reference reference = (Reference)obj;
		Object dataSource = null;
		String className = reference.getClassName();
	    // Under the ObjectFactory contract, returning null tells the naming service that this
	    // factory cannot build the object, so other factories may be tried.
	    if (!className.equals(
	            "com.quavotia.oneoone.framework.jdbc.pool.H101MSSQLXADataSource")) {
	     return null;   
	    }
	    
	    // A new instance is made on every call, so two lookups never share pool state;
	    // H101XADataSourceFactory below caches its instance instead.
	    dataSource = new H101MSSQLXADataSource();
	    if(dataSource!=null){
	    	StringRefAddr refAddr = null;
	    	// Each address is cast to StringRefAddr, so an address stored under one of these names
	    	// with another RefAddr type throws ClassCastException out of the lookup.
	    	if ((refAddr = (StringRefAddr) reference.get("dataSourceClass")) != null) {
	    		((H101DataSource)dataSource).setDataSourceClass((String) refAddr.getContent());
	    	}
	    	if ((refAddr = (StringRefAddr) reference.get("jdbcDriverClass")) != null) {
	    		((H101DataSource)dataSource).setJdbcDriverClass((String) refAddr.getContent());
	    	}
	    	if ((refAddr = (StringRefAddr) reference.get("description")) != null) {
	    		((H101DataSource)dataSource).setDescription((String)refAddr.getContent());
	    	}
	    	if ((refAddr = (StringRefAddr) reference.get("serverName")) != null) {
	    		((H101DataSource)dataSource).setServerName((String)refAddr.getContent());
	    	}
	    	if ((refAddr = (StringRefAddr) reference.get("databaseName")) != null) {
	    		((H101DataSource)dataSource).setDatabaseName((String)refAddr.getContent());
	    	}
	    	// The address names do not match the setter names: "userName" feeds setUser and
	    	// "passWord" feeds setPassword.
	    	if ((refAddr = (StringRefAddr) reference.get("userName")) != null) {
	    		 ((H101DataSource)dataSource).setUser((String)refAddr.getContent());
	    	}	    		
	    	if ((refAddr = (StringRefAddr) reference.get("passWord")) != null) {
	    		((H101DataSource)dataSource).setPassword((String)refAddr.getContent());
	    	}    		
	    	if ((refAddr = (StringRefAddr) reference.get("url")) != null) {
	    		((H101DataSource)dataSource).setURL((String)refAddr.getContent());
	    	}    		
	    	// Boolean.parseBoolean gives true only for "true" in any case, so "yes", "1" or an
	    	// empty value all turn DTS support off.
	    	if ((refAddr = (StringRefAddr) reference.get("supportDTS")) != null) {
	    		((H101DataSource)dataSource).setSupportDTS(Boolean.parseBoolean((String)refAddr.getContent()));
	    	}    		
	    	if ((refAddr = (StringRefAddr) reference.get("encoding")) != null) {
	    		((H101DataSource)dataSource).setEncoding((String)refAddr.getContent());
	    	}	    		
	    	// Integer.parseInt throws NumberFormatException for text such as "5s" or an empty
	    	// value, and the exception escapes getObjectInstance, failing the lookup.
	    	if ((refAddr = (StringRefAddr) reference.get("retry_interval")) != null) {
	    		((H101DataSource)dataSource).setRetryInterval(Integer.parseInt((String)refAddr.getContent()));
	    	}	    		
	    	if ((refAddr = (StringRefAddr) reference.get("retry_count")) != null) {
	    		((H101DataSource)dataSource).setRetryCount(Integer.parseInt((String)refAddr.getContent()));
	    	}	
		
            // minLimit, maxLimit and cacheScheme are parsed the same way and set the pool's cache
            // bounds and scheme, for example "2" and "10" give a minimum of 2 and a maximum of 10.
            if ((refAddr = (StringRefAddr) reference.get("minLimit")) != null) {
            	String minLimitValue =(String)refAddr.getContent();
            	((H101DataSource)dataSource).setCacheMinLimit(Integer.parseInt(minLimitValue));
            }
            if ((refAddr = (StringRefAddr) reference.get("maxLimit")) != null) {
            	String maxLimitValue =(String)refAddr.getContent();
            	 ((H101DataSource)dataSource).setCacheMaxLimit(Integer.parseInt(maxLimitValue));
            }
            if ((refAddr = (StringRefAddr) reference.get("cacheScheme")) != null) {
            	String cacheSchemeValue =(String)refAddr.getContent();
            	 ((H101DataSource)dataSource).setCacheScheme(Integer.parseInt(cacheSchemeValue));
            }
            
	    	// These two settings exist only on the MSSQL subtype, so the cast goes to
	    	// H101MSSQLXADataSource, and the port is passed as text, not parsed.
	    	if ((refAddr = (StringRefAddr) reference.get("portnumber")) != null) {
	    		((H101MSSQLXADataSource)dataSource).setPortNumber((String) refAddr.getContent());
	    	}		    		
	    	if ((refAddr = (StringRefAddr) reference.get("selectMethod")) != null) {
	    		((H101MSSQLXADataSource)dataSource).setSelectMethod((String) refAddr.getContent());
	    	}	
	    }
		return dataSource;
	}

}
