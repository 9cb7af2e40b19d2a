package com.quavotia.oneoone.framework.xml;

import com.quavotia.oneoone.framework.trace.XmlTracker;

import java.nio.charset.Charset;

/**
 * A class which holds system-wide XML information.
 */
public class XMLEnvironment {
	public static final String DEFAULT_ENCODING = "UTF-8";

	protected static String encoding = DEFAULT_ENCODING;

	public static String getEncoding() {
		return (encoding == null) ? "" : encoding;
	}

	/**
	 * The text in the encoding that the XML declaration names; an empty encoding gives the platform
	 * default charset.
	 */
	public static byte[] getBytes(String text) {
		return getEncoding().equals("") ? text.getBytes() : text.getBytes(Charset.forName(getEncoding()));
	}

	/**
	 * Null or empty falls back to UTF-8, and the tracker's XML header is rebuilt to match.
	 */
	public static void setEncoding(String encoding) {
		if (null == encoding || encoding.equals(""))
			XMLEnvironment.encoding = DEFAULT_ENCODING;
		else
			XMLEnvironment.encoding = encoding;
		XmlTracker.setXMLEncoding(getEncoding());
	}
}
