/*
 * Carries message type 1401 with a single int, enable, which writeTo encodes and parse decodes as
 * one int through IOIMessageWriter and IOIMessageReader. Name-based access through putField and
 * field covers only "enable". The map accessors do nothing useful because the message has no map.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.io.IOException;
import java.nio.ByteBuffer;

public class StreamGetMessage extends IOIStreamMessage {

	public static final short __stream_message_id__ = 1401;

	protected int enable;

	public StreamGetMessage() {
		super();
		messageKey = new IOIStreamMessageKey(__stream_message_id__);
	}

	public StreamGetMessage(IOIStreamMessageKey key) {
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

	/**
	 * Accepts only the key "enable" with an Integer value. Any other key, or a Long or String
	 * value, returns false.
	 */
	public boolean putField(java.lang.String key, Object value) {
		if (key.equals("enable") && (value instanceof Integer)) {
			setEnable(((Integer) value).intValue());
			return true;
		}
		return false;
	}

	public Object getMapProperty(java.lang.String map, java.lang.String key) {
		return "";
	}

	public Object field(java.lang.String key) {
		if (key.equals("enable")) {
			return new Integer(enable);
		} else
			return null;
	}

	public void putMapProperty(java.lang.String map, java.lang.String key, Object value) {
	}

	public void printMessage() {
		Transformer.printMsgInt("enable", enable);
	}

	/**
	 * Builds a new message rather than filling this one. If reading fails, the stack trace is
	 * printed and the method returns null.
	 */
	public IOIStreamMessage parse(ByteBuffer buf) throws IOException {

		try {
			StreamGetMessage msg = new StreamGetMessage();
			IOIMessageReader reader = new IOIMessageReader(buf);
			msg.enable = reader.getInt();
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getLength() {
		int length = 0;
		length = length + IOIMessageWriter.sizeOfInt(enable);
		return length;
	}

	public void writeTo(ByteBuffer buf) {
		IOIMessageWriter writer = new IOIMessageWriter(buf);
		writer.writeInt(enable);
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int value) {
		enable = value;
	}

}
