/*
 * Carries one decoded stream message into request handling, together with a session that may be
 * attached later and a table of named attributes. The attributes live in a Hashtable, so null keys
 * or values throw NullPointerException. The no-argument constructor leaves the message null until
 * setMessage is called.
 */
package com.quavotia.oneoone.stationx.transport;

import com.quavotia.oneoone.stationx.session.Session;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;

import java.util.Enumeration;
import java.util.Hashtable;

public class IOIRequestImpl implements Request {

	private Hashtable attrs = new Hashtable();

	private Session session;

	private String resourceName;

	private IOIStreamMessage msg;

	public IOIRequestImpl() {
	}

	public IOIRequestImpl(IOIStreamMessage msg) {
		this.msg = msg;
	}

	/**
	 * Returns whatever setSession stored, or null if none has been set.
	 */
	public Session getSession(boolean create) {
		return session;
	}

	public String getResourceName() {
		return resourceName;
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

	@Override
	public void setSession(Session session) {
		this.session = session;
	}

	@Override
	public IOIStreamMessage getMessage() {
		return this.msg;
	}

	public void setMessage(IOIStreamMessage msg) {
		this.msg = msg;
	}
}
