/*
 * Carries the reply for one request: the socket it goes back on and an optional StreamMessage.
 * PMService.sendResponse flushes the message to getOutputStream; attributes are not supported.
 */
package com.quavotia.oneoone.taskman.pm;

import com.quavotia.oneoone.framework.process.StreamMessage;
import com.quavotia.oneoone.framework.service.Response;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;

public class PMResponse implements Response {
	
	protected StreamMessage msg;
	protected Socket socket;

	public Object getAttribute(java.lang.String key) {
		return null;
	}

	public Enumeration getAttributeKeys() {
		return null;
	}

	public OutputStream getOutputStream() {
		try {
			// Returns null when no socket is set or its stream cannot be obtained.
			return null == socket ? null: socket.getOutputStream();
		} catch (IOException ioe) {
			return null;
		}
	}

	public void removeAttribute(java.lang.String key) {
	}

	public void setAttribute(java.lang.String key, java.lang.Object value) {
	}

	public void writeTo(OutputStream os) throws Exception {
		// The instanceof test also rules out a null message, and an empty message writes nothing.
		if(msg instanceof StreamMessage){
			byte[] message = msg.get();
			if(null != message && message.length > 0){
				os.write(msg.get(),0,message.length);
			}
		}
	}
	
	public Socket getSocket() {
		return socket;
	}
	
	public void setSocket(Socket socket) {
		this.socket = socket;
	}
	
	public void setMsg(StreamMessage msg) {
		this.msg = msg;
	}
	
	public StreamMessage getMsg() {
		return msg;
	}
}
