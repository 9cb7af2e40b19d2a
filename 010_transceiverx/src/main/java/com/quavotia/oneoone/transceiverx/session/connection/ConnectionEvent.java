/*
 * Event handed to connection listeners, carrying its source, whether it reports a connect or a
 * disconnect, and an optional endpoint object; Connection passes its socket.
 */
package com.quavotia.oneoone.transceiverx.session.connection;

import java.util.EventObject;

public class ConnectionEvent extends EventObject {
	boolean connected;
	Object endpoint;

	/**
	 * Leaves the endpoint null.
	 */
	public ConnectionEvent(Object source, boolean connected) {
		this(source, connected, null);
	}

	public ConnectionEvent(Object source, boolean connected, Object endpoint) {
		super(source);
		this.connected = false;

		this.endpoint = null;
		this.connected = connected;
		this.endpoint = endpoint;
	}

	public boolean isConnected() {
		return this.connected;
	}

	public Object getEndpoint() {
		return this.endpoint;
	}
}
