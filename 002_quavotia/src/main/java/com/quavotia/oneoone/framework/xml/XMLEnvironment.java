package com.quavotia.oneoone.framework.xml;

import com.quavotia.oneoone.framework.trace.XmlTracker;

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
