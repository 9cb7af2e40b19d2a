/*
 * Creates H101IfxXADataSource instances for JNDI lookups by reading configuration out of a
 * Reference. The reference must name exactly that class; otherwise null is returned and another
 * factory may handle it. A new data source is built, and for each known address name present in
 * the reference, the string content is converted where needed and passed to the matching setter,
 * so absent keys keep their defaults.
 */
package com.quavotia.oneoone.framework.jdbc.pool;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

public class H101IfxXADataSourceFactory implements ObjectFactory {
    public Object
    getObjectInstance(
            Object              obj,
            Name                name,
            Context             context,
            Hashtable           environment)
            throws Exception
    {
        Reference reference = (Reference)obj;
        Object dataSource = null;

        String className = reference.getClassName();
        // H101IfxCPDataSource references are handled by H101IfxCPDataSourceFactory; this factory
        // accepts only the XA class name.
        if (!className.equals("com.quavotia.oneoone.framework.jdbc.pool.H101IfxXADataSource")) {
            return null;
        }

        dataSource = new H101IfxXADataSource();

        if (dataSource != null) {
            StringRefAddr addr = null;

            // Each lookup assumes a StringRefAddr; another address type under the same key throws
            // ClassCastException.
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
            // Credentials are read from the keys userName and passWord exactly as spelled.
            if ((addr = (StringRefAddr)reference.get("userName")) != null) {
                ((H101DataSource)dataSource).setUser((String)addr.getContent());
            }
            if ((addr = (StringRefAddr)reference.get("passWord")) != null) {
                ((H101DataSource)dataSource).setPassword((String)addr.getContent());
            }
            if ((addr = (StringRefAddr)reference.get("url")) != null) {
                ((H101DataSource)dataSource).setURL((String)addr.getContent());
            }
            // Only text equal to "true", ignoring case, enables supportDTS; a missing key leaves
            // the default, while any other text sets false.
            if ((addr = (StringRefAddr)reference.get("supportDTS")) != null) {
                ((H101DataSource)dataSource).setSupportDTS(Boolean.valueOf((String)addr.getContent()).booleanValue());
            }
            if ((addr = (StringRefAddr)reference.get("encoding")) != null) {
                ((H101DataSource)dataSource).setEncoding((String)addr.getContent());
            }
            // retry_interval, retry_count, minLimit, maxLimit and cacheScheme must be decimal
            // integers; for example "10" gives 10, while "" throws NumberFormatException out of
            // getObjectInstance.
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
            // The port is stored as text and only parsed by getNewPoolConnection, which does so on
            // every XA connection request.
            if ((addr = (StringRefAddr)reference.get("portnumber")) != null) {
                ((H101IfxXADataSource)dataSource).setPortNumber((String)addr.getContent());
            }
            // The Informix server name bypasses the non-empty check applied by the editable
            // property.
            if ((addr = (StringRefAddr)reference.get("ifxservername")) != null) {
                ((H101IfxXADataSource)dataSource).setIfxServerName((String)addr.getContent());
            }
        }

        return dataSource;
    }
}
