/*
 * Contract used by MessageDispatcher: canHandle decides whether a handler takes a message, and
 * handleMessage processes it.
 */
package com.quavotia.oneoone.transceiverx.session;

import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;

public interface MessageHandler {
	public boolean canHandle(IOIStreamMessage msg);
	public void handleMessage(IOIStreamMessage msg);
	public void dispose();
}
