/*
 * Constants shared by the SOAP bridge: server and client names, resource keys, the charset names,
 * and the header labels for inbound and outbound settings, with index constants that pick a column
 * from each.
 */
package com.quavotia.oneoone.bridge.soap.utils;

/**
 * SOAP Bridge에서 사용하는 상수 값 설정 클래스
 */
public class SOAPBridgeResourceString {
	public static final String DEFAULT_ENCODING = "Default";
	public static final String BRIDGE_SERVER_NAME = "SOAPBridge";
	public static final String BRIDGE_CLIENT_NAME = "SOAPClientBridge";
	/**
	 * Resource keys for the connection: host first, then port.
	 */
	public static final String[] RESOURCE_INFO =
		{ "host", "port" };
	public static final String VERSION = "3.2.0";
	public static final String BUILD_DATE = "Oct 13, 2003";
	public static final String RESOURCE_SERVER = "soapbridge";
	public static final String RESOURCE_CLIENT = "soapclientbridge";
	/**
	 * Inbound Column Names
	 */
	public static final String[] INBOUND_COLUMN_NAME =
		{
			"Request Schema Name",
			"Reply Schema Name",
			"NameSpace",
			"WSDL Path",
			"Service Name",
			"Port Type Name",
			"Operation Name",
			"In Message Part Name",
			"Out Message Part Name", };
	/**
	 * Outbound Column Names
	 */
	public static final String[] OUTBOUND_COLUMN_NAME =
		{
			"Outbound Schema Name",
			"Reply Schema Name",
			"SoapAction",
			"Inbound Message Name",
			"Outbound Message Name",
			"Operation Name", };
	/**
	 * The INBOUND_* values are positions in INBOUND_COLUMN_NAME; for example, INBOUND_SERVICE_NAME
	 * is 4, which labels "Service Name".
	 */
	public static final int INBOUND_REQUEST_SCHEMA = 0;
	public static final int INBOUND_REPLY_SCHEMA = 1;
	public static final int INBOUND_NAMESPACE = 2;
	public static final int INBOUND_WSDL_PATH = 3;
	public static final int INBOUND_SERVICE_NAME = 4;
	public static final int INBOUND_PORT_TYPE_NAME = 5;
	public static final int INBOUND_OPERATION_NAME = 6;
	public static final int INBOUND_IN_MESSAGE_PART_NAME = 7;
	public static final int INBOUND_OUT_MESSAGE_PART_NAME = 8;
	/**
	 * OUTBOUND_* values 0 to 5 match the six labels in OUTBOUND_COLUMN_NAME; 6 and 7 have no label
	 * in that array.
	 */
	public static final int OUTBOUND_SCHEMA = 0;
	public static final int OUTBOUND_REPLY_SCHEMA = 1;
	public static final int OUTBOUND_SOAPACTION = 2;
	public static final int OUTBOUND_INBOUND_MESSAGE_NAME = 3;
	public static final int OUTBOUND_OUTBOUND_MESSAGE_NAME = 4;
	public static final int OUTBOUND_OPERATION_NAME = 5;
	public static final int OUTBOUND_SERVICE_NAME = 6;
	public static final int OUTBOUND_WSDL_PATH = 7;
	public static final String XMLENCODING = "EUC-KR";
}
