/*
 * Wraps one StreamMessage read from a connection so the service framework can pass it on as a
 * Request; PMService.handleRequest recovers it through getMsg. Attributes are not supported: the
 * getters return null and the setters do nothing, and getSession returns the session field
 * whatever create says.
 */
package com.quavotia.oneoone.taskman.pm;

import com.quavotia.oneoone.framework.process.StreamMessage;
import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.Session;

import java.util.Enumeration;

public class PMRequest implements Request {
	
	protected Session session;
	protected StreamMessage msg;
	
	public PMRequest(StreamMessage msg) {
		this.msg = msg;		
	}

	public Object getAttribute(java.lang.String key) {
		return null;
	}

	public Enumeration getAttributeKeys() {
		return null;
	}

	public java.lang.String getResourceName() {
		return null;
	}

	public Session getSession(boolean create) {
		return session;
	}

	public void removeAttribute(java.lang.String key) {
	}

	public void setAttribute(java.lang.String key, java.lang.Object value) {
	}
	
	public StreamMessage getMsg() {
		return msg;
	}
}
