/*
 * Callbacks fired when a session connects or disconnects; MsgTarget implements both with empty
 * bodies.
 */
package com.quavotia.oneoone.transceiverx;

public interface SessionEventListener {
	public void onConnect(Session ss);
	public void onDisconnect(Session ss);
}
