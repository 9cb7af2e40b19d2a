/*
 * Assembles, as one XML string, a connection document whose resource is R3. The constructor writes
 * the header plus fixed ConnectionName, Repository and Description properties, setProperty appends
 * one entry per recognised input name, and getContent only closes the tags, with no retry or pool
 * entries. Build order is constructor, any setProperty calls, then getContent once.
 */
package com.quavotia.oneoone.repository.migrator;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.util.XMLEncoder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class R3DataSource {
	private static Map PROPERTY_MAP = new HashMap();
	
	static{
		// Input names are case-sensitive keys; destination is written as ProgramID and username as
		// User.
		PROPERTY_MAP.put("hostname", "HostName");
		PROPERTY_MAP.put("systemNo", "SystemNo");
		PROPERTY_MAP.put("client", "Client");
		PROPERTY_MAP.put("language", "Language");
		PROPERTY_MAP.put("username", "User");
		PROPERTY_MAP.put("password", "Password");
		PROPERTY_MAP.put("maxConnections", "MaxConnections");
		PROPERTY_MAP.put("destination", "ProgramID");
		PROPERTY_MAP.put("gwhost", "gwHost");
		PROPERTY_MAP.put("gwservice", "gwService");
	}
	
	/**
	 * DataSource명
	 */
	private String _dataSourceName;
	
	/**
	 * DataSource의 내용
	 */
	private StringBuffer _contentData;
	
	public R3DataSource(String projectName, String objectId){
		_dataSourceName = projectName+'_'+objectId;
		_contentData = new StringBuffer();
		
		addMetaData();
	}
	
	public String getDataSourceName(){return _dataSourceName;}
	
	public String getContent(){
		addTailData();
		return _contentData.toString();
	}
	
	/**
	 * E.g. setProperty("password", "x") maps to Password, so the value is Base64-encoded and then
	 * attribute-encoded; setProperty("Hostname", ...) matches no key and writes nothing.
	 */
	public void setProperty(String propName, String propValue){
		if(propName == null)
			return ;
		
		if(!PROPERTY_MAP.containsKey(propName))
			return ;
		
		propName = PROPERTY_MAP.get(propName).toString();
		String attrValue = (propValue != null) ? propValue : "";
		
		if(propName.equalsIgnoreCase("Password")){
			attrValue = getEncodedPassword(attrValue);
		}
		
		_contentData.append("<ConnectionProperty Name=\"" + propName + "\" Value=\"" + XMLEncoder.encodeAttr(attrValue) + "\" />");
	}
	
	private String getEncodedPassword(String password){
		java.util.Base64.Encoder encoder = java.util.Base64.getMimeEncoder();
		String result = encoder.encodeToString(password.getBytes()) + System.lineSeparator();
		return result;
	}
	
	private void addMetaData(){
		// One timestamp is taken and reused for both the metaInfo and versionInfo dates, so the
		// two always match.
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
		_contentData.append("<Connection><ConnectionResource>R3</ConnectionResource><ConnectionProperties>");
		
		// ConnectionName repeats the data source name, e.g. "P_7"; Repository is fixed to
		// localhost.
		_contentData.append("<ConnectionProperty Name=\"ConnectionName\" Value=\"" + _dataSourceName + "\" />");
		_contentData.append("<ConnectionProperty Name=\"Repository\" Value=\"localhost\" />");
		
		_contentData.append("<ConnectionProperty Name=\"Description\" Value=\"\" />");
	}
	
	/**
	 * Appends only the closing tags, so repeated getContent calls repeat them.
	 */
	private void addTailData(){
		_contentData.append("</ConnectionProperties></Connection></content></version></IOIDocument>");
	}
}
