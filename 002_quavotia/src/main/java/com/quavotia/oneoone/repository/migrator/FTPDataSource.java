/*
 * Builds an FTP connection document as a string. The constructor writes a fixed header and an
 * empty Description property, setProperty appends one ConnectionProperty per recognized key, and
 * getContent appends fixed retry and pool properties plus the closing tags before returning the
 * text. Because getContent appends each time it runs, it comes after the last setProperty and is
 * called once.
 */
package com.quavotia.oneoone.repository.migrator;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.util.XMLEncoder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;


public class FTPDataSource
{
    /**
     * Only these five keys are accepted, and each is written under its mapped name, e.g. ftpServer
     * as Server.
     */
    private static Map PROPERTY_MAP = new HashMap();
    
    static
    {
        PROPERTY_MAP.put("ftpServer", "Server");
        PROPERTY_MAP.put("ftpPassword", "Password");
        PROPERTY_MAP.put("ftpUsername", "Username");
        PROPERTY_MAP.put("ftpPort", "Port");
        PROPERTY_MAP.put("ftpTimeout", "Timeout");
    }

	private String _dataSourceName;
    private StringBuffer _contentData;

    public FTPDataSource(String projectName, String objectId)
    {
    	// The char is appended to a String, giving e.g. proj_7 for project proj and object 7.
    	_dataSourceName = projectName + '_' + objectId;
    	// create connection xmlData
    	_contentData = new StringBuffer();
    	addMetaData();
    }
    
    public String getContent()
    {
    	addTailData();
    	return _contentData.toString();
    }

    public void setProperty(String propName, String propValue)
    {
    	if (propName == null)
    	{
    		return;
    	}
    	// A null key or an unknown key is ignored without error; setting the same key twice writes
    	// two properties.
    	if (!PROPERTY_MAP.containsKey(propName))
    	{
            return;
    	}
        propName = PROPERTY_MAP.get(propName).toString();
        String attrValue = (propValue != null)? propValue : "";
        if (propName.equalsIgnoreCase("Password"))
        {
        	// Only the password value is transformed before attribute encoding.
        	attrValue = getEncodedPassword(attrValue);
        }
    	_contentData.append("<ConnectionProperty Name=\"" + propName + "\" Value=\"" + XMLEncoder.encodeAttr(attrValue) + "\" />");
    }
    
    private String getEncodedPassword(String password)
    {
    	java.util.Base64.Encoder encoder = java.util.Base64.getMimeEncoder();
    	// MIME Base64 of the bytes in the platform default charset, followed by the platform line
    	// separator.
    	String result = encoder.encodeToString(password.getBytes()) + System.lineSeparator();
    	return result;
    }

    public String getDataSourceName()
    {
    	return _dataSourceName;
    }
    
    private void addMetaData()
    {
        String date = IOIDocumentUtils.serializeCalendar(Calendar.getInstance());
        _contentData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        _contentData.append("<IOIDocument name = \"");
        _contentData.append(_dataSourceName);
        _contentData.append("\" schemaVersion = \"1.0\" contentType = \"connection\" useHistory = \"false\">");
        _contentData.append("<metaInfo><author>examplecorp</author><date>");
        _contentData.append(date);
        _contentData.append("</date><lastVersionNumber>0</lastVersionNumber><description></description></metaInfo>");
        _contentData.append("<version contentSchemaVersion = \"1.0\"  versionNumber = \"0\"><versionInfo><editor>Admin</editor><date>");
        _contentData.append(date);
        _contentData.append("</date><description></description></versionInfo><content>");
        _contentData.append("<Connection><ConnectionResource>FTP</ConnectionResource><ConnectionProperties>");
        _contentData.append("<ConnectionProperty Name=\"Description\" Value=\"\" />");
    }
    
    private void addTailData()
    {
    	_contentData.append("<ConnectionProperty Name=\"RetryInterval\" Value=\"0\" />");
    	_contentData.append("<ConnectionProperty Name=\"RetryCount\" Value=\"0\" />");
        _contentData.append("<ConnectionProperty Name=\"PoolMin\" Value=\"0\" />");
        // The pool maximum is fixed at 10 and the other limits at 0; setProperty cannot change
        // them because these keys are not in PROPERTY_MAP.
        _contentData.append("<ConnectionProperty Name=\"PoolMax\" Value=\"10\" />");
    	_contentData.append("</ConnectionProperties></Connection></content></version></IOIDocument>");
    }
}
