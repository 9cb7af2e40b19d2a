/*
 * Produces the IOIDocument XML text for an LDAP connection named projectName_objectId.
 * Construction writes the header and opening tags, setProperty adds ConnectionProperty entries for
 * the four recognized keys, and getContent closes the document with fixed retry and pool values
 * and returns it. Because everything is appended to one buffer, properties must be set before
 * getContent is called.
 */
package com.quavotia.oneoone.repository.migrator;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.util.XMLEncoder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;


public class LDAPDataSource
{
	/**
	 * Accepted source keys and their output names. Matching is exact, so "url" is not recognized,
	 * only "URL".
	 */
	private static Map PROPERTY_MAP = new HashMap();
	static {
		PROPERTY_MAP.put("URL", "ProviderURL");
		PROPERTY_MAP.put("userDN", "UserDN");
		PROPERTY_MAP.put("password", "Password");
		PROPERTY_MAP.put("version", "Version");
	}

	private String _dataSourceName;
	private StringBuffer _contentData;

	public LDAPDataSource(String projectName, String objectId)
	{
		super();
		_dataSourceName = projectName + '_' + objectId;
		_contentData = new StringBuffer();
		addMetaData();
	}

	/**
	 * Appends the closing section on every call, so it belongs after the final setProperty and
	 * should run only once.
	 */
	public String getContent()
	{
		addTailData();
		return _contentData.toString();
	}

	/**
	 * Null or unmapped keys are skipped, and a missing value is written as an empty string.
	 */
	public void setProperty(String propName, String propValue)
	{
		if (propName == null) {
			return;
		}
		if (!PROPERTY_MAP.containsKey(propName)) {
			return;
		}

		propName = PROPERTY_MAP.get(propName).toString();
		String attrValue = (propValue != null) ? propValue : "";
		// Only the Password property is Base64-encoded before attribute escaping.
		if (propName.equalsIgnoreCase("Password")) {
			attrValue = getEncodedPassword(attrValue);
		}
		_contentData.append(
			"<ConnectionProperty Name=\"" + propName + "\" Value=\"" + XMLEncoder.encodeAttr(attrValue) + "\" />");
	}

	/**
	 * MIME Base64 of the default-charset bytes plus a line separator; for example, "abc" gives
	 * "YWJj" and a line break.
	 */
	private String getEncodedPassword(String password)
	{
		java.util.Base64.Encoder encoder = java.util.Base64.getMimeEncoder();
		String result = encoder.encodeToString(password.getBytes()) + System.lineSeparator();
		return result;
	}

	public String getDataSourceName()
	{
		return _dataSourceName;
	}

	private void addMetaData()
	{
		// A single timestamp fills both the metaInfo date and the version date.
		String date = IOIDocumentUtils.serializeCalendar(Calendar.getInstance());

		_contentData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		_contentData.append("<IOIDocument name = \"");
		_contentData.append(_dataSourceName);
		_contentData.append(
			"\" schemaVersion = \"1.0\" contentType = \"connection\" useHistory = \"false\">");
		_contentData.append("<metaInfo><author>northwind</author><date>");
		_contentData.append(date);
		_contentData.append(
			"</date><lastVersionNumber>0</lastVersionNumber><description></description></metaInfo>");
		_contentData.append(
			"<version contentSchemaVersion = \"1.0\"  versionNumber = \"0\"><versionInfo><editor>Admin</editor><date>");
		_contentData.append(date);
		_contentData.append("</date><description></description></versionInfo><content>");
		_contentData.append(
			"<Connection><ConnectionResource>LDAP</ConnectionResource><ConnectionProperties>");
		_contentData.append("<ConnectionProperty Name=\"Description\" Value=\"\" />");
	}

	private void addTailData()
	{
		_contentData.append("<ConnectionProperty Name=\"RetryInterval\" Value=\"0\" />");
		_contentData.append("<ConnectionProperty Name=\"RetryCount\" Value=\"0\" />");
		_contentData.append("<ConnectionProperty Name=\"PoolMin\" Value=\"0\" />");
		_contentData.append("<ConnectionProperty Name=\"PoolMax\" Value=\"10\" />");
		_contentData.append(
			"</ConnectionProperties></Connection></content></version></IOIDocument>");
	}

}
