/*
 * Holds header fields as strings in a Vector created on first need; reads return null for a bad
 * index or no fields, and "" for a stored null.
 */
package com.quavotia.oneoone.framework.resource;

import java.util.Vector;

/**
 * A support instance of the resource header.
 * 
 */
public class ResourceHeaderSupport extends ResourceHeader {

	/**
	 * The header fields.
	 */
	private Vector	data	= null;

	public ResourceHeaderSupport() {
		super();
	}

	public ResourceHeaderSupport(String[] header) {
		super();
		data = new Vector();
		for (int i = 0; i < header.length; i++)
			data.add(header[i]);
	}

	public String get(int idx) {
		if (data == null)
			return null;
		if (idx < 0 || idx >= data.size())
			return null;
		Object o;
		o = data.get(idx);
		// Keeps a null result from get meaning only a missing field.
		if (o == null)
			return "";
		return o.toString();
	}

	public void add(String s) {
		if (data == null)
			data = new Vector();
		data.add(s);
	}

	public String remove(int idx) {
		if (data == null)
			return null;
		if (idx < 0 || idx >= data.size())
			return null;
		Object o;
		o = data.remove(idx);
		if (o == null)
			return "";
		return o.toString();
	}

	public void removeAll() {
		if (data == null)
			return;
		// Dropping the Vector makes size return 0 and the next add create a new one.
		data = null;
		return;
	}

	public int size() {
		if (data == null)
			return 0;
		return data.size();
	}
}
