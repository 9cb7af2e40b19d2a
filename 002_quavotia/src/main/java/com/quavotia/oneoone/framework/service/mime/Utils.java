package com.quavotia.oneoone.framework.service.mime;

import java.net.URLConnection;

/**
 * MIME helpers for the file services.
 */
public class Utils {

	/**
	 * The content type for a file name from its extension, or null when it is not known. Covers the
	 * types of the admin pages (xsl, css, js) that the JDK table leaves out.
	 */
	public static String guessContentTypeFromName(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".xsl") || lower.endsWith(".xslt") || lower.endsWith(".xml"))
			return "text/xml";
		if (lower.endsWith(".css"))
			return "text/css";
		if (lower.endsWith(".js"))
			return "application/javascript";
		if (lower.endsWith(".htm") || lower.endsWith(".html"))
			return "text/html";
		return URLConnection.guessContentTypeFromName(name);
	}
}
