/*
 * JNDI factory that keeps one H101XADataSource in a static field, so every lookup through this
 * class shares one pool. Only the first lookup's Reference configures that instance. Later lookups
 * get it back unchanged, whatever addresses they carry. A Reference naming any other class gets
 * null.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

public class H101XADataSourceFactory implements ObjectFactory {

	/**
	 * Shared by all lookups that go through this class.
	 */
	private static Object xaDataSource = null;

	public Object getObjectInstance(Object obj, Name name,
			Context context, Hashtable hashtable) throws Exception {

		Reference reference = (Reference) obj;
		String className = reference.getClassName();

		// The class name is checked before the lock is taken, so lookups for other classes never
		// wait.
		if (!className.equals("com.quavotia.oneoone.framework.jdbc.pool.H101XADataSource")) {
			return null;
		}

		// Creation, configuration and every read of the cached instance happen under the class
		// lock, so no thread sees the instance half configured.
		synchronized (H101XADataSourceFactory.class) {
		if (xaDataSource != null) {
			return xaDataSource;
		} else {
			// The instance is assigned before it is configured; if a setter or parse throws below,
			// later lookups get it back with only the earlier settings applied.
			xaDataSource = new H101XADataSource();
		}

		if (xaDataSource != null) {
			StringRefAddr refAddr = null;
			if ((refAddr = (StringRefAddr) reference.get("dataSourceClass")) != null) {
				((H101DataSource)xaDataSource).setDataSourceClass((String) refAddr.getContent());
			}
			
			if ((refAddr = (StringRefAddr) reference.get("jdbcDriverClass")) != null) {
				((H101DataSource)xaDataSource).setJdbcDriverClass((String) refAddr.getContent());
			}
			if ((refAddr = (StringRefAddr) reference.get("description")) != null) {
				((H101DataSource)xaDataSource).setDescription((String)refAddr.getContent());
			}
			if ((refAddr = (StringRefAddr) reference.get("serverName")) != null) {
				((H101DataSource)xaDataSource).setServerName((String)refAddr.getContent());
			}
			if ((refAddr = (StringRefAddr) reference.get("databaseName")) != null) {
				((H101DataSource)xaDataSource).setDatabaseName((String)refAddr.getContent());
			}
			// As in the MSSQL factory, "userName" and "passWord" feed setUser and setPassword.
			if ((refAddr = (StringRefAddr) reference.get("userName")) != null) {
				((H101DataSource)xaDataSource).setUser((String)refAddr.getContent());
			}
			if ((refAddr = (StringRefAddr) reference.get("passWord")) != null) {
				((H101DataSource)xaDataSource).setPassword((String)refAddr.getContent());
			}
			if ((refAddr = (StringRefAddr) reference.get("url")) != null) {
				((H101DataSource)xaDataSource).setURL((String)refAddr.getContent());
			}

			// Any value other than "true", ignoring case, turns DTS support off.
			if ((refAddr = (StringRefAddr) reference.get("supportDTS")) != null) {
				((H101DataSource)xaDataSource).setSupportDTS(Boolean.parseBoolean((String)refAddr.getContent()));
			}
			if ((refAddr = (StringRefAddr) reference.get("encoding")) != null) {
				((H101DataSource)xaDataSource).setEncoding((String)refAddr.getContent());
			}
			// Non-numeric text throws NumberFormatException, which ends this lookup.
			if ((refAddr = (StringRefAddr) reference.get("retry_interval")) != null) {
				((H101DataSource)xaDataSource).setRetryInterval(Integer.parseInt((String)refAddr.getContent()));
			}
			if ((refAddr = (StringRefAddr) reference.get("retry_count")) != null) {
				((H101DataSource)xaDataSource).setRetryCount(Integer.parseInt((String)refAddr.getContent()));
			}
            // Cache bounds and scheme are parsed the same way, so "2" and "10" give a minimum of 2
            // and a maximum of 10.
            if ((refAddr = (StringRefAddr) reference.get("minLimit")) != null) {
            	String minLimitValue =(String)refAddr.getContent();
            	((H101DataSource)xaDataSource).setCacheMinLimit(Integer.parseInt(minLimitValue));
            }
            if ((refAddr = (StringRefAddr) reference.get("maxLimit")) != null) {
            	String maxLimitValue =(String)refAddr.getContent();
            	 ((H101DataSource)xaDataSource).setCacheMaxLimit(Integer.parseInt(maxLimitValue));
            }
            if ((refAddr = (StringRefAddr) reference.get("cacheScheme")) != null) {
            	String cacheSchemeValue =(String)refAddr.getContent();
            	 ((H101DataSource)xaDataSource).setCacheScheme(Integer.parseInt(cacheSchemeValue));
            }
		}
		return xaDataSource;
		}
	}

}
