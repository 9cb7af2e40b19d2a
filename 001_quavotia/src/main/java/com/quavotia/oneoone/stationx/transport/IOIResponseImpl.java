/*
 * Holds what handling produced for one request: the reply message plus named attributes in a
 * Hashtable that rejects nulls. processConnectionRequest sends a packet only when getMessage
 * returns a non-null message.
 */
package com.quavotia.oneoone.stationx.transport;

import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;

import java.util.Enumeration;
import java.util.Hashtable;

public class IOIResponseImpl implements Response {
	private Hashtable attrs = new Hashtable();

	private IOIStreamMessage responseMessage;

	private Request request;

	/**
	 * Keeps the originating request so later handling can reach it through getRequest.
	 */
	public IOIResponseImpl(Request request) {
		this.request = request;
	}

	public Object getAttribute(String key) {
		return attrs.get(key);
	}

	public void setAttribute(String key, Object value) {
		attrs.put(key, value);
	}

	public Enumeration getAttributeKeys() {
		return attrs.keys();
	}

	public void removeAttribute(String key) {
		attrs.remove(key);
	}

	public Request getRequest() {
		return request;
	}

	public IOIStreamMessage getMessage() {
		return responseMessage;
	}

	public void setMessage(IOIStreamMessage msg) {
		this.responseMessage = msg;
	}
}
