/*
 * Percent-encodes a URL path for proxying. It applies form encoding, then restores '/', ':' and
 * '@' and turns '+' into %20.
 */
package com.quavotia.oneoone.proxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PathEncoder {
	
	static char[] dontNeedEncodingChar = {'/', ':', '@'};
	/**
	 * Regex-escaped because replaceAll treats its first argument as a pattern.
	 */
	static String PLUS = "\\+";
	static String SPACE = "%20"; 

	// URL-encodes a path, keeping '/', ':' and '@' literal and spaces as %20
	public static String encode(String s, String enc) throws UnsupportedEncodingException {
		// A literal '+' becomes %2B here, so the final replace only touches encoded spaces. For
		// example, "a b/c" becomes "a+b%2Fc", then "a+b/c", then "a%20b/c".
		String raw = URLEncoder.encode(s, enc);
		for (char c : dontNeedEncodingChar) {
			String d = URLEncoder.encode(String.valueOf(c), enc);
			raw = raw.replaceAll(d, String.valueOf(c));
		}
		return raw.replaceAll(PLUS, SPACE);
	}

}
