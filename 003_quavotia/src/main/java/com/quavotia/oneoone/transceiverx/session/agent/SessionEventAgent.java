/*
 * Keeps a duplicate-free list of session event listeners. It turns each connection connect or
 * disconnect event into an onConnect or onDisconnect call, with the session, on each listener.
 */
package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.oneoone.transceiverx.SessionEventListener;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEvent;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEventListener;

import java.util.Vector;

/**
 * session event proxy.
 */
public class SessionEventAgent implements ConnectionEventListener {
	SessionImpl session;
	Vector listeners = new Vector();

	public SessionEventAgent(SessionImpl session) {
		this.session = session;
	}

	public void addSessionEventListener(SessionEventListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeSessionEventListener(SessionEventListener listener) {
		synchronized (listeners) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	public void onConnected(ConnectionEvent event) {
		SessionEventListener[] eventListeners = null;
		// The snapshot is taken under the lock and the callbacks run outside it, so listeners can
		// change the list from a callback. A listener added during that time is not called for
		// this event.
		synchronized (listeners) {
			eventListeners = (SessionEventListener[]) listeners
					.toArray(new SessionEventListener[listeners.size()]);
		}

		for (int i = 0; i < eventListeners.length; i++) {
			SessionEventListener listener = eventListeners[i];
			listener.onConnect(session);
		}
	}

	public void onDisconnected(ConnectionEvent event) {
		SessionEventListener[] eventListeners = null;
		synchronized (listeners) {
			eventListeners = (SessionEventListener[]) listeners
					.toArray(new SessionEventListener[listeners.size()]);
		}

		for (int i = 0; i < eventListeners.length; i++) {
			SessionEventListener listener = eventListeners[i];
			listener.onDisconnect(session);
		}
	}
}
