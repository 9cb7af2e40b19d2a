/*
 * JNDI object factory base for H101 data sources. getObjectInstance accepts only a Reference whose
 * class name equals the subclass's getDataSourceClassName. It then builds a fresh instance through
 * getDataSourceObject and copies in each string address the Reference carries. Absent addresses
 * leave the instance's own defaults, and numeric and boolean addresses are parsed from their text.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

/**
 * JNDI factory base for the H101 pooled data sources. A subclass names the data source class it
 * serves and builds a new instance of it; each lookup of a Reference to that class gets a new
 * data source set from the Reference's addresses (missing ones keep the defaults).
 */
public abstract class BaseObjectFactory implements ObjectFactory {

	/**
	 * Must equal the class name stored in the Reference, or the lookup returns null.
	 */
	protected abstract String getDataSourceClassName();

	/**
	 * Must return a new H101DataSource, because the result is cast to that type and then filled
	 * in.
	 */
	protected abstract Object getDataSourceObject();

	public Object getObjectInstance(Object obj, Name name, Context context,
			Hashtable environment) throws Exception {
		// The naming context passes the stored Reference. The addresses are cast to StringRefAddr,
		// so they must hold strings.
		Reference reference = (Reference) obj;
		if (!getDataSourceClassName().equals(reference.getClassName())) {
			// By the ObjectFactory contract, null means this factory cannot create the object, so
			// other factories may be tried.
			return null;
		}

		H101DataSource dataSource = (H101DataSource) getDataSourceObject();
		StringRefAddr addr = null;
		if ((addr = (StringRefAddr) reference.get("dataSourceClass")) != null) {
			dataSource.setDataSourceClass((String) addr.getContent());
		}
		if ((addr = (StringRefAddr) reference.get("url")) != null) {
			dataSource.setURL((String) addr.getContent());
		}
		if ((addr = (StringRefAddr) reference.get("jdbcDriverClass")) != null) {
			dataSource.setJdbcDriverClass((String) addr.getContent());
		}
		if ((addr = (StringRefAddr) reference.get("description")) != null) {
			dataSource.setDescription((String) addr.getContent());
		}
		if ((addr = (StringRefAddr) reference.get("serverName")) != null) {
			dataSource.setServerName((String) addr.getContent());
		}
		if ((addr = (StringRefAddr) reference.get("databaseName")) != null) {
			dataSource.setDatabaseName((String) addr.getContent());
		}
		if ((addr = (StringRefAddr) reference.get("portNumber")) != null) {
			dataSource.setPortNumber((String) addr.getContent());
		}
		if ((addr = (StringRefAddr) reference.get("userName")) != null) {
			// The address names do not always match the setters: "userName" sets the user,
			// "passWord" the password, and "maxLimit" and "minLimit" the cache limits.
			dataSource.setUser((String) addr.getContent());
		}
		if ((addr = (StringRefAddr) reference.get("passWord")) != null) {
			dataSource.setPassword((String) addr.getContent());
		}
		if ((addr = (StringRefAddr) reference.get("supportDTS")) != null) {
			// Boolean.valueOf gives true only for "true" in any case. Any other text gives false.
			dataSource.setSupportDTS(Boolean.valueOf((String) addr.getContent()).booleanValue());
		}
		if ((addr = (StringRefAddr) reference.get("encoding")) != null) {
			dataSource.setEncoding((String) addr.getContent());
		}
		if ((addr = (StringRefAddr) reference.get("retry_interval")) != null) {
			// Integer.parseInt throws NumberFormatException for non-numeric text such as "5s", and
			// the exception leaves getObjectInstance.
			dataSource.setRetryInterval(Integer.parseInt((String) addr.getContent()));
		}
		if ((addr = (StringRefAddr) reference.get("retry_count")) != null) {
			dataSource.setRetryCount(Integer.parseInt((String) addr.getContent()));
		}
		if ((addr = (StringRefAddr) reference.get("maxLimit")) != null) {
			dataSource.setCacheMaxLimit(Integer.parseInt((String) addr.getContent()));
		}
		if ((addr = (StringRefAddr) reference.get("minLimit")) != null) {
			dataSource.setCacheMinLimit(Integer.parseInt((String) addr.getContent()));
		}
		if ((addr = (StringRefAddr) reference.get("cacheScheme")) != null) {
			dataSource.setCacheScheme(Integer.parseInt((String) addr.getContent()));
		}
		return dataSource;
	}
}
