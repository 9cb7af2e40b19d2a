/*
 * Assembles, as one XML string, a connection document whose resource is Mail. The constructor
 * writes the header and opens the property list, each setProperty call appends one property, and
 * getContent closes the document, so calls must go in that order and getContent should run once,
 * last. Only the four names in the static map become properties, renamed to the map's values; the
 * POP3 password value is Base64-encoded before it is written.
 */
package com.quavotia.oneoone.repository.migrator;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.util.XMLEncoder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MailDataSource {
	/**
	 * Maps accepted input property names to the names written in the document; setProperty drops
	 * any name that is not a key here.
	 */
	private static Map PROPERTY_MAP = new HashMap();
	
	static{
		PROPERTY_MAP.put("smtpHost", "SMTPHost");
		PROPERTY_MAP.put("pop3Host", "POP3Host");
		PROPERTY_MAP.put("pop3Username", "POP3Username");
		PROPERTY_MAP.put("pop3Password", "POP3Password");
	}
	
	/**
	 * DataSource명
	 */
	private String _dataSourceName;
	
	/**
	 * DataSource의 내용
	 */
	private StringBuffer _contentData;
	
	/**
	 * The name is project and object id joined by an underscore, e.g. "P" and "7" give "P_7"; the
	 * header is written at once.
	 */
	public MailDataSource(String projectName, String objectId){
		_dataSourceName = projectName+'_'+objectId;
		_contentData = new StringBuffer();
		
		addMetaData();
	}
	
	/**
	 * Each call appends the retry and pool entries and the closing tags again, so a second call
	 * returns a document with the tail twice.
	 */
	public String getContent(){
		addTailData();
		return _contentData.toString();
	}
	
	public void setProperty(String propName, String propValue){
		if(propName == null)
			return ;
		
		if(!PROPERTY_MAP.containsKey(propName))
			return ;
		
		// The lookup is case-sensitive, e.g. "pop3Host" becomes "POP3Host" while "POP3HOST" was
		// already rejected above.
		propName = PROPERTY_MAP.get(propName).toString();
		// A null value is written as an empty attribute, Value="".
		String attrValue = (propValue != null) ? propValue : "";
		
		if(propName.equalsIgnoreCase("POP3Password")){
			attrValue = getEncodedPassword(attrValue);
		}
		
		_contentData.append("<ConnectionProperty Name=\"" + propName + "\" Value=\"" + XMLEncoder.encodeAttr(attrValue) + "\" />");
	}
	
	private String getEncodedPassword(String password){
		java.util.Base64.Encoder encoder = java.util.Base64.getMimeEncoder();
		String result = encoder.encodeToString(password.getBytes()) + System.lineSeparator();
		return result;
	}
	
	public String getDataSourceName(){return _dataSourceName;}
	
	private void addMetaData(){
		String date = IOIDocumentUtils.serializeCalendar(Calendar.getInstance());
		_contentData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		_contentData.append("<IOIDocument name = \"");
		_contentData.append(_dataSourceName);
		_contentData.append("\" schemaVersion = \"1.0\" contentType = \"connection\" useHistory = \"false\">");
		_contentData.append("<metaInfo><author>miracom</author><date>");
		_contentData.append(date);
		_contentData.append("</date><lastVersionNumber>0</lastVersionNumber><description></description></metaInfo>");
		_contentData.append("<version contentSchemaVersion = \"1.0\"  versionNumber = \"0\"><versionInfo><editor>Admin</editor><date>");
		_contentData.append(date);
		_contentData.append("</date><description></description></versionInfo><content>");
		_contentData.append("<Connection><ConnectionResource>Mail</ConnectionResource><ConnectionProperties>");
		
		_contentData.append("<ConnectionProperty Name=\"Description\" Value=\"\" />");
	}
	
	private void addTailData(){
		_contentData.append("<ConnectionProperty Name=\"RetryInterval\" Value=\"0\" />");
		_contentData.append("<ConnectionProperty Name=\"RetryCount\" Value=\"0\" />");
		_contentData.append("<ConnectionProperty Name=\"PoolMin\" Value=\"0\" />");
		_contentData.append("<ConnectionProperty Name=\"PoolMax\" Value=\"10\" />");
		
		_contentData.append("</ConnectionProperties></Connection></content></version></IOIDocument>");
	}
}
