/*
 * Rebuilds an H101IfxCPDataSource from a JNDI Reference when a naming context resolves a bound
 * entry. getObjectInstance checks the reference's class name, creates a fresh data source with its
 * defaults, and then copies each named string address it finds onto the matching setter. Addresses
 * that are missing leave the default untouched. Returning null for any other class name follows
 * the ObjectFactory convention of letting other factories try.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

public class H101IfxCPDataSourceFactory implements ObjectFactory {
    public Object
    getObjectInstance(
            Object              obj,
            Name                name,
            Context             context,
            Hashtable           environment)
            throws Exception
    {
        // A non-Reference argument fails here with ClassCastException, which propagates to the
        // caller as the declared Exception.
        Reference reference = (Reference)obj;
        Object dataSource = null;

        String className = reference.getClassName();
        // Only an exact match of the fully qualified name is accepted; a subclass such as
        // H101IfxXADataSource is not built here.
        if (!className.equals("com.quavotia.oneoone.framework.jdbc.pool.H101IfxCPDataSource")) {
            return null;
        }

        dataSource = new H101IfxCPDataSource();

        if (dataSource != null) {
            StringRefAddr addr = null;

            // Every address is cast to StringRefAddr, so an address of another RefAddr type throws
            // ClassCastException and aborts the lookup.
            if ((addr = (StringRefAddr)reference.get("dataSourceClass")) != null) {
                ((H101DataSource)dataSource).setDataSourceClass((String)addr.getContent());
            }
            if ((addr = (StringRefAddr)reference.get("jdbcDriverClass")) != null) {
                ((H101DataSource)dataSource).setJdbcDriverClass((String)addr.getContent());
            }
            if ((addr = (StringRefAddr)reference.get("description")) != null) {
                ((H101DataSource)dataSource).setDescription((String)addr.getContent());
            }
            if ((addr = (StringRefAddr)reference.get("serverName")) != null) {
                ((H101DataSource)dataSource).setServerName((String)addr.getContent());
            }
            if ((addr = (StringRefAddr)reference.get("databaseName")) != null) {
                ((H101DataSource)dataSource).setDatabaseName((String)addr.getContent());
            }
            // Credential keys are case-sensitive: userName and passWord, not user or password.
            if ((addr = (StringRefAddr)reference.get("userName")) != null) {
                ((H101DataSource)dataSource).setUser((String)addr.getContent());
            }
            if ((addr = (StringRefAddr)reference.get("passWord")) != null) {
                ((H101DataSource)dataSource).setPassword((String)addr.getContent());
            }
            if ((addr = (StringRefAddr)reference.get("url")) != null) {
                ((H101DataSource)dataSource).setURL((String)addr.getContent());
            }
            // Boolean.valueOf yields true only for "true" in any letter case; any other text, such
            // as "yes", gives false.
            if ((addr = (StringRefAddr)reference.get("supportDTS")) != null) {
                ((H101DataSource)dataSource).setSupportDTS(Boolean.valueOf((String)addr.getContent()).booleanValue());
            }
            if ((addr = (StringRefAddr)reference.get("encoding")) != null) {
                ((H101DataSource)dataSource).setEncoding((String)addr.getContent());
            }
            // Numeric settings go through Integer.parseInt, so a value such as "5s" throws
            // NumberFormatException and no data source is returned.
            if ((addr = (StringRefAddr)reference.get("retry_interval")) != null) {
                ((H101DataSource)dataSource).setRetryInterval(Integer.parseInt((String)addr.getContent()));
            }
            if ((addr = (StringRefAddr)reference.get("retry_count")) != null) {
                ((H101DataSource)dataSource).setRetryCount(Integer.parseInt((String)addr.getContent()));
            }
            if ((addr = (StringRefAddr)reference.get("minLimit")) != null) {
                String minLimit = (String)addr.getContent();
                ((H101DataSource)dataSource).setCacheMinLimit(Integer.parseInt(minLimit));
            }
            if ((addr = (StringRefAddr)reference.get("maxLimit")) != null) {
                String maxLimit = (String)addr.getContent();
                ((H101DataSource)dataSource).setCacheMaxLimit(Integer.parseInt(maxLimit));
            }
            if ((addr = (StringRefAddr)reference.get("cacheScheme")) != null) {
                String cacheScheme = (String)addr.getContent();
                ((H101DataSource)dataSource).setCacheScheme(Integer.parseInt(cacheScheme));
            }
            // The port stays a string here; it is parsed only when getNewPoolConnection first
            // builds the driver data source.
            if ((addr = (StringRefAddr)reference.get("portnumber")) != null) {
                ((H101IfxCPDataSource)dataSource).setPortNumber((String)addr.getContent());
            }
            // ifxservername is set through the plain setter, which skips the empty-value check of
            // the registered ResourceProperty.
            if ((addr = (StringRefAddr)reference.get("ifxservername")) != null) {
                ((H101IfxCPDataSource)dataSource).setIfxServerName((String)addr.getContent());
            }
        }
        return dataSource;
    }
}
