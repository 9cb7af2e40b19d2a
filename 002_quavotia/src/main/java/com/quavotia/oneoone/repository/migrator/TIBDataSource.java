/*
 * Builds the XML text of a connection document for one TIB data source in a single buffer that is
 * only ever appended to. The constructor writes the header, the metadata and the opening of the
 * property list. setProperty appends one property element per recognised name. getContent appends
 * fixed retry and pool properties and the closing tags, then returns everything accumulated, so it
 * must follow every setProperty call, and each call to it appends that trailer again.
 */
package com.quavotia.oneoone.repository.migrator;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.util.XMLEncoder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;


public class TIBDataSource {
	/**
	 * Maps the accepted input names to the element names written, so "sendSubject" is written as
	 * SendSubject. setProperty drops any name not listed here.
	 */
	private static Map PROPERTY_MAP = new HashMap();
	
	static {
		PROPERTY_MAP.put("listenSubject", "ListenSubject");
		PROPERTY_MAP.put("daemon", "Daemon");
		PROPERTY_MAP.put("network", "Network");
		PROPERTY_MAP.put("sendSubject", "SendSubject");
		PROPERTY_MAP.put("service", "Service");
		PROPERTY_MAP.put("serverFlag", "ServerFlag");
	}
	
	// name
	private String _dataSourceName;
	
	// content data
	private StringBuffer _contentData;

	public TIBDataSource(String projectName, String objectId) {
		// The document name joins the two values with '_', so project P and object 12 give P_12.
		_dataSourceName = projectName + '_' + objectId;
		_contentData = new StringBuffer();

		addMetaData();
	}
	
	public String getContent() {
		addTailData();
		return _contentData.toString();
	}

	public void setProperty(String propName, String propValue) {
		if ( propName == null )
			return;
		
		if ( !PROPERTY_MAP.containsKey(propName) )
			return;
		
		// change tag_name
		propName = PROPERTY_MAP.get(propName).toString();
		
		// check
		String attrValue = (propValue != null) ? propValue : "";
		
		if (propName.equalsIgnoreCase("Password")) {
			attrValue = getEncodedPassword(attrValue);
		}
		
		// Values are XML-escaped, one element per call; setting a name twice writes it twice.
		_contentData.append("<ConnectionProperty Name=\"" + propName + "\" Value=\"" + XMLEncoder.encodeAttr(attrValue) + "\" />");
	}

	private String getEncodedPassword(String password) {
		// Produces MIME Base64 of the value's platform-default bytes, followed by the system line
		// separator.
		java.util.Base64.Encoder encoder = java.util.Base64.getMimeEncoder();

		String result = encoder.encodeToString(password.getBytes()) + System.lineSeparator();
		
		return result;
	}
	
	public String getDataSourceName() {
		return _dataSourceName;
	}
	
	private void addMetaData() {
		// One timestamp fills both date elements, so metaInfo and versionInfo carry the same time.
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
		_contentData.append("<Connection><ConnectionResource>TIB</ConnectionResource><ConnectionProperties>");
		_contentData.append("<ConnectionProperty Name=\"Description\" Value=\"\" />");
	}

	private void addTailData() {
		// Fixed defaults of no retries and a pool of 0 to 10, written after any properties added
		// through setProperty.
		_contentData.append("<ConnectionProperty Name=\"RetryInterval\" Value=\"0\" />");
		_contentData.append("<ConnectionProperty Name=\"RetryCount\" Value=\"0\" />");
		_contentData.append("<ConnectionProperty Name=\"PoolMin\" Value=\"0\" />");
		_contentData.append("<ConnectionProperty Name=\"PoolMax\" Value=\"10\" />");

		_contentData.append("</ConnectionProperties></Connection></content></version></IOIDocument>");
	}
}
