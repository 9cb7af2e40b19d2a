package com.quavotia.oneoone.bridge.soap.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL helpers for reading a WSDL given as a URL or as a file path.
 */
public class StringUtils {

	/**
	 * Resolves spec against context; a spec that is no URL is taken as a file path.
	 */
	public static URL getURL(URL context, String spec) throws MalformedURLException {
		try {
			return new URL(context, spec);
		} catch (MalformedURLException e) {
			return new File(spec).toURI().toURL();
		}
	}

	public static Reader getContentAsReader(URL url) throws IOException {
		return new InputStreamReader(url.openStream(), "UTF-8");
	}
}
