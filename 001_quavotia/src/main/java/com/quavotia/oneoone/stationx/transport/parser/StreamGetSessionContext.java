/*
 * Represents message type 1211, which has no fields. writeTo writes nothing, getLength is zero and
 * parse consumes nothing from the buffer. The name-based accessors refuse or ignore every key,
 * returning false, null or an empty string.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.io.IOException;
import java.nio.ByteBuffer;

public class StreamGetSessionContext extends IOIStreamMessage {

	public static final short __stream_message_id__ = 1211;

	public StreamGetSessionContext() {
		super();
		messageKey = new IOIStreamMessageKey(__stream_message_id__);
	}

	public StreamGetSessionContext(IOIStreamMessageKey key) {
		super();
		messageKey = key;
		messageKey.setMessageStreamID(__stream_message_id__);
	}

	public boolean hasHandler() {
		return true;
	}

	public Short getStreamID() {
		return new Short(__stream_message_id__);
	}

	public Short getHandlerID() {
		return new Short(__stream_message_id__);
	}

	public boolean putField(java.lang.String key, Object value) {
		return false;
	}

	public Object getMapProperty(java.lang.String map, java.lang.String key) {
		return "";
	}

	public Object field(java.lang.String key) {
		return null;
	}

	public void putMapProperty(java.lang.String map, java.lang.String key, Object value) {
	}

	public void printMessage() {
	}

	/**
	 * Returns a new empty message with a fresh key for ID 1211 and leaves the buffer untouched.
	 */
	public IOIStreamMessage parse(ByteBuffer buf) throws IOException {

		try {
			StreamGetSessionContext msg = new StreamGetSessionContext();
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getLength() {
		int length = 0;
		return length;
	}

	public void writeTo(ByteBuffer buf) {
	}

}
