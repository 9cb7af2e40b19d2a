/*
 * Reads a datasource definition file with SAX and turns each datasource element into a complete
 * connection document string, stored in a map under the datasource name. migrate sets up the
 * parser and drives the inner content handler. The handler builds each document in a buffer: a
 * fixed header when a datasource opens, one ConnectionProperty per recognized child element taken
 * from its value attribute, and closing tags when the datasource ends. getResourceMap exposes the
 * map, which stays empty until migrate has run.
 */
package com.quavotia.oneoone.repository.migrator;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.util.XMLEncoder;

import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DBDataSourceMigrator extends AbstractMigrator
{

    private XMLReader mXmlReader = null;

    /**
     * Filled by the content handler, and getResourceMap returns the map object itself.
     */
    private Map mDataSourceMap = null;
    
    /**
     * Maps the vendor segment of a JDBC URL to a driver class name; lookups are case-sensitive
     * string matches.
     */
    private static Map DRIVER_MAPPING_TABLE = new HashMap();
    
    static
    {
        DRIVER_MAPPING_TABLE.put("oracle",
                "oracle.jdbc.driver.OracleDriver");
        DRIVER_MAPPING_TABLE.put("microsoft",
                "com.microsoft.jdbc.sqlserver.SQLServerDriver");
        DRIVER_MAPPING_TABLE.put("jtds", "net.sourceforge.jtds.jdbc.Driver");
        DRIVER_MAPPING_TABLE.put("db2", "COM.ibm.db2.jdbc.app.DB2Driver");
        DRIVER_MAPPING_TABLE.put("as400",
                "com.ibm.as400.access.AS400JDBCDriver");
        DRIVER_MAPPING_TABLE.put("sybase",
                "com.sybase.jdbc2.jdbc.SybDriver");
        DRIVER_MAPPING_TABLE.put("informix-sqli",
                "com.informix.jdbc.IfxDriver");
        DRIVER_MAPPING_TABLE.put("JdbcProgress",
                "com.progress.sql.jdbc.JdbcProgressDriver");
        DRIVER_MAPPING_TABLE.put("mysql", "com.mysql.jdbc.Driver");
        DRIVER_MAPPING_TABLE.put("unisql", "unisql.jdbc.driver.UniSQLDriver");
    }
    
    /**
     * Pairs the lower-case property keys used in this file with capitalized property names.
     */
    private static Map PROPERTY_MAP = new HashMap();
    
    static
    {
        PROPERTY_MAP.put("url", "URL");
        PROPERTY_MAP.put("description", "Description");
        PROPERTY_MAP.put("user", "User");
        PROPERTY_MAP.put("password", "Password");
        PROPERTY_MAP.put("jdbcDriverClass", "JDBCDriverClass");
        PROPERTY_MAP.put("servername", "ServerName");
        PROPERTY_MAP.put("databasename", "DatabaseName");
        PROPERTY_MAP.put("portnumber", "PortNumber");
        PROPERTY_MAP.put("owner", "Owner");
        PROPERTY_MAP.put("encoding", "Encoding");
        PROPERTY_MAP.put("support_dts", "SupportDTS");
		PROPERTY_MAP.put("retry_interval", "RetryInterval");
		PROPERTY_MAP.put("retry_count", "RetryCount");
        PROPERTY_MAP.put("min", "PoolMin");
        PROPERTY_MAP.put("max", "PoolMax");
    }

    public DBDataSourceMigrator(File dataSourceFile)
    {
        super();
        sFile = dataSourceFile;
        mDataSourceMap = new HashMap();
    }
    
    public void migrate() throws Exception
    {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser saxParser = spf.newSAXParser();
        mXmlReader = saxParser.getXMLReader();
        // Namespace processing is needed because the handler matches on localName, which SAX
        // leaves empty without it; external entities are switched off so only the file's own text
        // is read.
        mXmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
        mXmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        mXmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        mXmlReader.setContentHandler(new DataSourceContentHandler());
        mXmlReader.setErrorHandler(new MigratorErrorHandler(System.err));
        // FileReader decodes with the platform default charset, and a parser given a character
        // stream does not re-decode by the encoding declaration.
        FileReader reader = new FileReader(sFile);
        try
        {
            mXmlReader.parse(new InputSource(reader));
        }
        finally
        {
            reader.close();
        }
    }

    public Map getResourceMap()
    {
        return mDataSourceMap;
    }

    /**
     * Builds one connection document per datasource element.
     */
    class DataSourceContentHandler extends DefaultHandler
    {
        /**
         * Holds the document being built for the current datasource; it is replaced, not cleared,
         * at each datasource start.
         */
        StringBuffer _contentData = null;
        String _dataSourceName = null;
        
        /**
         * Start parsing the dbdatasource information file.
         */
        public void startDocument() throws SAXException
        {
            System.out.println("DBDataSource '" + sFile.getName()
                    + "' File Parsing Start!");
        }

        /**
         * Start parsing the dbdatasource tag information.
         * 
         * @param namespaceURI
         *            String
         * @param localName
         *            String
         * @param rawName
         *            String
         * @param attrs
         *            Attributes
         */
        public void startElement(String namespaceURI, String localName,
                String rawName, Attributes attrs) throws SAXException
        {
            // Element names compare case-insensitively, and elements not listed below add nothing.
            if (localName.equalsIgnoreCase("datasource"))
            {
                // reset must run before the name is read, and the name before addMetaData, which
                // writes the name into the header.
                reset();
                _dataSourceName = attrs.getValue("name");
                System.out.println("DBDataSource '" + _dataSourceName
                        + "' Parsing Start!");
                addMetaData();
                String className = attrs.getValue("class");
                // Only the simple class name is kept, e.g. a.b.PoolDataSource becomes
                // PoolDataSource; a name with no dot, or with its first dot at position 0, is kept
                // whole.
                if (className != null && !className.trim().equals("") && className.indexOf('.') > 0)
                {
                	className = className.substring(className.lastIndexOf('.') + 1);
                }
                createDataSourceProp("dataSourceClass", className);
            }
            else if (localName.equalsIgnoreCase("connection-pool"))
            {
                String min = attrs.getValue("min");
                String max = attrs.getValue("max");
                // Pool limits become two properties, with 0 for a missing attribute; unlike the
                // other values they are not attribute-encoded.
                createConnectionPool(min, max);
            }
            else if (localName.equalsIgnoreCase("url"))
            {
                String urlValue = attrs.getValue("value");
                // The URL is recorded as is and also used to derive the driver class, which is
                // empty when the vendor is not in the table.
                createDataSourceProp(localName, urlValue);
                createDataSourceProp("jdbcDriverClass", getJdbcDriverName(urlValue));
            }
            else if (localName.equalsIgnoreCase("description"))
            {
            	// localName goes into the Name attribute with its original case, so <Description>
            	// gives Name="Description" while <description> gives Name="description".
            	createDataSourceProp(localName, attrs.getValue("value"));
            }
            else if (localName.equalsIgnoreCase("server-name"))
            {
            	// Hyphenated element names map to fixed keys, e.g. server-name becomes servername
            	// and retry-interval becomes retry_interval.
            	createDataSourceProp("servername", attrs.getValue("value"));
            }
            else if (localName.equalsIgnoreCase("database-name"))
            {
            	createDataSourceProp("databasename", attrs.getValue("value"));
            }
            else if (localName.equalsIgnoreCase("owner"))
            {
            	createDataSourceProp(localName, attrs.getValue("value"));
            }
            else if (localName.equalsIgnoreCase("user"))
            {
            	createDataSourceProp(localName, attrs.getValue("value"));
            }
            else if (localName.equalsIgnoreCase("password"))
            {
            	createDataSourceProp(localName, attrs.getValue("value"));
            }
            else if (localName.equalsIgnoreCase("retry-interval"))
            {
            	createDataSourceProp("retry_interval", attrs.getValue("value"));
            }
            else if (localName.equalsIgnoreCase("retry-count"))
            {
            	createDataSourceProp("retry_count", attrs.getValue("value"));
            }
            else if (localName.equalsIgnoreCase("encoding"))
            {
            	createDataSourceProp(localName, attrs.getValue("value"));
            }
            else if (localName.equalsIgnoreCase("support-dts"))
            {
                createDataSourceProp("support_dts", attrs.getValue("value"));
            }
            else if (localName.equalsIgnoreCase("portnumber"))
            {
            	createDataSourceProp(localName, attrs.getValue("value"));
            }
        }

        /**
         * Parsing the content of a dbdatasource tag.
         * 
         * @param ch
         *            char[]
         * @param start
         *            int
         * @param length
         *            int
         */
        public void characters(char[] ch, int start, int length)
                throws SAXException
        {
        	// do nothing
        }

        /**
         * Complete parsing the dbdatasource tag information.
         * 
         * @param uri
         *            String
         * @param localName
         *            String
         * @param raw
         *            String
         */
        public void endElement(String uri, String localName, String raw)
        {
            if (localName.equalsIgnoreCase("datasource"))
            {
            	// Closing tags are added before the buffer is read, so the stored string is a
            	// whole document.
            	addTailData();
                System.out.println("DBDataSource '" + _dataSourceName
						+ "' Parsing END!");
                String dataSourceName = _dataSourceName;
                String dataSourceContent = _contentData.toString();
                // The first datasource with a given name is kept, and later ones with the same
                // name are discarded.
                if (!mDataSourceMap.containsKey(dataSourceName))
                {
                	mDataSourceMap.put(dataSourceName, dataSourceContent);
                }
            }
        }

        /**
         * Complete parsing the dbdatasource information file.
         */
        public void endDocument() throws SAXException
        {
            System.out.println("DBDataSource '" + sFile.getName()
                    + "' File Parsing END!");
            System.out.println();
        }
        
        private void createDataSourceProp(String localName, String value)
        {
        	// A missing value becomes an empty attribute; the name is written unencoded, so only
        	// the fixed keys from startElement are passed here.
        	String attrValue = (value != null)? value : "";
        	_contentData.append("<ConnectionProperty Name=\"" + localName + "\" Value=\"" + XMLEncoder.encodeAttr(attrValue) + "\" />");
        }
        
        private void createConnectionPool(String min, String max)
        {
        	min = (min == null)? "0" : min;
        	max = (max == null)? "0" : max;
        	_contentData.append("<ConnectionProperty Name=\"PoolMin\" Value=\"" + min + "\" />");
        	_contentData.append("<ConnectionProperty Name=\"PoolMax\" Value=\"" + max + "\" />");
        }
        
        private void reset()
        {
        	_contentData = new StringBuffer();
        	_dataSourceName = null;
        }
        
        private void addMetaData()
        {
            // One timestamp serves both the metaInfo date and the version 0 date, so the two
            // always agree.
            String date = IOIDocumentUtils.serializeCalendar(Calendar.getInstance());
            _contentData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            _contentData.append("<IOIDocument name = \"");
            _contentData.append(_dataSourceName);
            // The header declares version 0 and content type connection, and leaves
            // ConnectionProperties open for the property elements that follow.
            _contentData.append("\" schemaVersion = \"1.0\" contentType = \"connection\" useHistory = \"false\">");
            _contentData.append("<metaInfo><author>examplecorp</author><date>");
            _contentData.append(date);
            _contentData.append("</date><lastVersionNumber>0</lastVersionNumber><description></description></metaInfo>");
            _contentData.append("<version contentSchemaVersion = \"1.0\"  versionNumber = \"0\"><versionInfo><editor>Admin</editor><date>");
            _contentData.append(date);
            _contentData.append("</date><description></description></versionInfo><content>");
            _contentData.append("<Connection><ConnectionResource>DB</ConnectionResource><ConnectionProperties>");
        }
        
        private void addTailData()
        {
        	// Closes, in reverse order, the elements that addMetaData left open.
        	_contentData.append("</ConnectionProperties></Connection></content></version></IOIDocument>");
        }
        
        private String getJdbcDriverName(String urlName)
        {
        	// A null or blank URL gives an empty driver name.
        	if (urlName == null || urlName.trim().equals(""))
        	{
        		return "";
        	}
            // vendor name sits between "jdbc:" and the next ':'
            String vendorName = urlName.substring(5, urlName.indexOf(':', 5));
            // The lookup uses the exact vendor text, e.g. jdbc:foo:x gives foo, and an unmapped
            // vendor yields an empty driver name.
            if (DRIVER_MAPPING_TABLE.get(vendorName) == null)
            {
            	return "";
            }
            String driverName = DRIVER_MAPPING_TABLE.get(vendorName).toString();
            return driverName;
        }
    }
}
