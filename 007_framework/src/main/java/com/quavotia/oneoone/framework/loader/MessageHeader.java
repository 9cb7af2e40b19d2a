package com.quavotia.oneoone.framework.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The "Name: value" header lines of a jar manifest, in the order read. A line that starts with a
 * space continues the value of the line before it.
 */
public class MessageHeader {
	private Vector keys = new Vector();
	private Vector values = new Vector();

	public MessageHeader(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith(" ") && values.size() > 0) {
				int last = values.size() - 1;
				values.set(last, (String) values.get(last) + line.substring(1));
				continue;
			}
			int colon = line.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			keys.add(line.substring(0, colon).trim());
			values.add(line.substring(colon + 1).trim());
		}
	}

	/**
	 * Returns the value of the first header with this name (case-insensitive), or null.
	 */
	public String findValue(String key) {
		for (int i = 0; i < keys.size(); i++) {
			if (key.equalsIgnoreCase((String) keys.get(i))) {
				return (String) values.get(i);
			}
		}
		return null;
	}
}
