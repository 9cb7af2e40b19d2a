/*
 * Builds a pooled H101DataSource for a named connection from the repository document stored under
 * the "dbconnection" type. createDataSource reads the first version of that document, returns null
 * if the document is absent or the connection resource is not "DB", and uses the URL and
 * SupportDTS properties to choose the implementation class through getDataSource. It then walks
 * every connection property and copies each recognized name onto the data source. Property names
 * are matched without regard to case, and names that are not recognized are ignored.
 */
package com.quavotia.oneoone.db;

import com.quavotia.oneoone.document.model.ConnectionPropertyType;
import com.quavotia.oneoone.document.model.ConnectionType;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.model.VersionType;
import com.quavotia.oneoone.framework.jdbc.pool.H101DataSource;
import com.quavotia.oneoone.workflow.RepositoryManager;

import java.util.Base64;
import java.util.Iterator;
import java.util.List;

public class DataSourceFactory {

    /**
     * Returns null in two cases: no document exists for the name, or its resource is not "DB".
     * Otherwise, for example, URL "jdbc:oracle:..." with SupportDTS "true" gives an
     * H101OracleXADataSource filled from the property list.
     */
    public static H101DataSource createDataSource(String connectionName)
            throws Exception {
        H101DataSource datasource = null;

        DocumentType document = RepositoryManager.getDocument(connectionName,
                "dbconnection");
        if (document == null) {
            return null;
        }
        List versionList = document.getVersionList();
        // Only the first version is read; an empty version list makes get(0) throw
        // IndexOutOfBoundsException.
        VersionType version = (VersionType) versionList.get(0);
        ConnectionType connection = (ConnectionType) version.getContent()
                .getProjectOrGroupOrType();
        // The resource comparison is case-sensitive, unlike the property-name matching below.
        if (!connection.getConnectionResource().equals("DB")) {
            return null;
        }

        String url = getPropertyValue(connection, "URL");
        // Boolean.valueOf returns false for null or any text other than "true" in any case, so an
        // absent SupportDTS means false.
        boolean support_dts = Boolean
                .valueOf(getPropertyValue(connection, "SupportDTS"))
                .booleanValue();
        datasource = DataSourceFactory.getDataSource(url, support_dts);

        ConnectionType.ConnectionProperties properties = connection.getConnectionProperties();
        List propertyList = properties.getConnectionPropertyList();
        // The data source name is the requested connection name, not a value from the property
        // list.
        datasource.setDataSourceName(connectionName);

        Iterator i = propertyList.iterator();
        while (i.hasNext()) {
            ConnectionPropertyType property = (ConnectionPropertyType) i.next();

            // Properties with a null value are skipped, so the corresponding setters are not
            // called for them.
            if (null == property.getValue()) {
                continue;
            }

            // Each recognized name is matched ignoring case. When a name appears more than once,
            // the later entry's value overwrites the earlier one.
            if (property.getName().compareToIgnoreCase("DataSourceClass") == 0) {
                datasource.setDataSourceClass(property.getValue());
            } else if (property.getName()
                    .compareToIgnoreCase("JDBCDriverClass") == 0) {
                datasource.setJdbcDriverClass(property.getValue());
            } else if (property.getName().compareToIgnoreCase("Description") == 0) {
                datasource.setDescription(property.getValue());
            } else if (property.getName().compareToIgnoreCase("ServerName") == 0) {
                datasource.setServerName(property.getValue());
            } else if (property.getName().compareToIgnoreCase("DatabaseName") == 0) {
                datasource.setDatabaseName(property.getValue());
            } else if (property.getName().compareToIgnoreCase("PortNumber") == 0) {
                datasource.setPortNumber(property.getValue());
            } else if (property.getName().compareToIgnoreCase("Owner") == 0) {
                datasource.setOwner(property.getValue());
            } else if (property.getName().compareToIgnoreCase("User") == 0) {
                datasource.setUser(property.getValue());
            } else if (property.getName().compareToIgnoreCase("Password") == 0) {
                // The stored password is MIME Base64, and the decoded bytes become a String in the
                // platform default charset.
                datasource.setPassword(new String(Base64.getMimeDecoder().decode(property
                        .getValue())));
            } else if (property.getName().compareToIgnoreCase("URL") == 0) {
                // URL and SupportDTS are copied here as well, after they have already been used to
                // choose the implementation class.
                datasource.setURL(property.getValue());
            } else if (property.getName().compareToIgnoreCase("Encoding") == 0) {
                datasource.setEncoding(property.getValue());
            } else if (property.getName()
                    .compareToIgnoreCase("SupportDTS") == 0) {
                datasource.setSupportDTS(Boolean.valueOf(property.getValue()));
            } else if (property.getName().compareToIgnoreCase("RetryInterval") == 0) {
                // Numeric properties go through Integer.parseInt or Long.parseLong, so text such
                // as "abc" or "" throws NumberFormatException out of createDataSource.
                datasource.setRetryInterval(Integer.parseInt(property.getValue()));
            } else if (property.getName().compareToIgnoreCase("RetryCount") == 0) {
                datasource.setRetryCount(Integer.parseInt(property.getValue()));
            } else if (property.getName().compareToIgnoreCase("PoolMin") == 0) {
                datasource.setMinLimit(Integer.parseInt(property.getValue()));
            } else if (property.getName().compareToIgnoreCase("PoolMax") == 0) {
                datasource.setMaxLimit(Integer.parseInt(property.getValue()));
            } else if (property.getName()
                    .compareToIgnoreCase("maxIdleTime") == 0) {
                datasource.setMaxIdleTime(Long.parseLong(property.getValue()));
            } else if (property.getName()
                    .compareToIgnoreCase("checkQuery") == 0) {
                // checkQuery and ValidationQuery both set the value that getConnectionCheckQuery
                // returns, so whichever comes later in the list wins.
                datasource.setConnectionCheckQuery(property.getValue());
            } else if (property.getName().compareToIgnoreCase(
                    "ValidationQuery") == 0) {
                datasource.setConnectionCheckQuery(property.getValue());
            } else if (property.getName().compareToIgnoreCase(
                    "maxExecutionTime") == 0) {
                datasource.setMaxExecutionTime(Long.parseLong(property
                        .getValue()));
            } else if (property.getName()
                    .compareToIgnoreCase("eachConnection") == 0) {
                datasource.setEachConnection(Boolean.valueOf(property
                        .getValue()));
            } else if (property.getName().compareToIgnoreCase(
                    "slaveConnection") == 0) {
                datasource.setSlaveConnection(property.getValue());
            } else if (property.getName().compareToIgnoreCase(
                    "Validation") == 0) {
                datasource.setValidation(Boolean.valueOf(property.getValue()));
            } else if (property.getName().compareToIgnoreCase(
                    "MaxConnectionAge") == 0) {
                datasource.setMaxConnectionAge(Long.parseLong(property
                        .getValue()));
            } else if (property.getName().compareToIgnoreCase(
                    "ConnectTimeout") == 0) {
                datasource.setConnectTimeout(Long.parseLong(property.getValue()));
            } else if (property.getName().compareToIgnoreCase(
                    "SocketTimeout") == 0) {
                datasource.setSocketTimeout(Long.parseLong(property.getValue()));
            }
        }

        return datasource;
    }

    /**
     * Returns the value of the first DataSourceClass property, matched ignoring case, or null when
     * there is none.
     */
    private static String getDataSourceClass(ConnectionType connection) {
        ConnectionType.ConnectionProperties properties = connection.getConnectionProperties();
        List propertyList = properties.getConnectionPropertyList();

        Iterator i = propertyList.iterator();
        while (i.hasNext()) {
            ConnectionPropertyType property = (ConnectionPropertyType) i.next();
            if (property.getName().compareToIgnoreCase("DataSourceClass") == 0) {
                return property.getValue();
            }
        }
        return null;
    }

    /**
     * Returns the value of the first property whose name equals key ignoring case, or null when no
     * name matches; a matched property may also have a null value.
     */
    private static String getPropertyValue(ConnectionType connection, String key) {
        ConnectionType.ConnectionProperties properties = connection.getConnectionProperties();
        List propertyList = properties.getConnectionPropertyList();

        Iterator i = propertyList.iterator();
        while (i.hasNext()) {
            ConnectionPropertyType property = (ConnectionPropertyType) i.next();
            if (property.getName().compareToIgnoreCase(key) == 0) {
                return property.getValue();
            }
        }
        return null;
    }

    /**
     * Implementation classes are loaded and created by reflection, so class loading and
     * instantiation failures propagate to the caller. Prefixes are matched case-sensitively with
     * startsWith.
     */
    static H101DataSource getDataSource(String url, boolean support_dts)
            throws Exception {
        H101DataSource dataSource = null;
        // Oracle is the only prefix where support_dts changes the result: true selects the XA
        // class and false the connection-pool class.
        if (url.startsWith("jdbc:oracle:")) {
            if (support_dts) {
                dataSource = (H101DataSource) Class.forName(
                        "com.quavotia.oneoone.framework.jdbc.pool.H101OracleXADataSource").newInstance();
            } else {
                dataSource = (H101DataSource) Class.forName(
                        "com.quavotia.oneoone.framework.jdbc.pool.H101OracleCPDataSource").newInstance();
            }
        } else if (url.startsWith("jdbc:microsoft:")) {
            // For every non-Oracle prefix listed, support_dts is ignored and the result is always
            // H101XADataSource.
            dataSource = (H101DataSource) Class.forName(
                    "com.quavotia.oneoone.framework.jdbc.pool.H101XADataSource").newInstance();
        } else if (url.startsWith("jdbc:jtds:")) {
            dataSource = (H101DataSource) Class.forName(
                    "com.quavotia.oneoone.framework.jdbc.pool.H101XADataSource").newInstance();
        } else if (url.startsWith("jdbc:db2:")) {
            dataSource = (H101DataSource) Class.forName(
                    "com.quavotia.oneoone.framework.jdbc.pool.H101XADataSource").newInstance();
        } else if (url.startsWith("jdbc:as400:")) {
            dataSource = (H101DataSource) Class.forName(
                    "com.quavotia.oneoone.framework.jdbc.pool.H101XADataSource").newInstance();
        } else if (url.startsWith("jdbc:sybase:")) {
            dataSource = (H101DataSource) Class.forName(
                    "com.quavotia.oneoone.framework.jdbc.pool.H101XADataSource").newInstance();
        } else if (url.startsWith("jdbc:informix-sqli:")) {
            dataSource = (H101DataSource) Class.forName(
                    "com.quavotia.oneoone.framework.jdbc.pool.H101XADataSource").newInstance();
        } else if (url.startsWith("jdbc:JdbcProgress:")) {
            dataSource = (H101DataSource) Class.forName(
                    "com.quavotia.oneoone.framework.jdbc.pool.H101XADataSource").newInstance();
        } else if (url.startsWith("jdbc:mysql:")) {
            dataSource = (H101DataSource) Class.forName(
                    "com.quavotia.oneoone.framework.jdbc.pool.H101XADataSource").newInstance();
        } else if (url.startsWith("jdbc:unisql:")) {
            dataSource = (H101DataSource) Class.forName(
                    "com.quavotia.oneoone.framework.jdbc.pool.H101XADataSource").newInstance();
        } else {
            // A URL matching no listed prefix, including "JDBC:oracle:" with different case, also
            // gets H101XADataSource.
            dataSource = (H101DataSource) Class.forName(
                    "com.quavotia.oneoone.framework.jdbc.pool.H101XADataSource").newInstance();
        }

        return dataSource;
    }

}
