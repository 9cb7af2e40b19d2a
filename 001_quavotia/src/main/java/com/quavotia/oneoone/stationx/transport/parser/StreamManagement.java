/*
 * Carries message type 1301: an int code and a string-keyed arguments map. writeTo emits the code
 * and then the map, parse reads them back in that order into a new message, and getLength sums the
 * writer's sizes for the same two fields. putField, field and the map-property methods give
 * name-based access to these fields.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Map;

public class StreamManagement extends IOIStreamMessage {

	public static final short __stream_message_id__ = 1301;

	protected int code;
	protected Map arguments;

	public StreamManagement() {
		super();
		messageKey = new IOIStreamMessageKey(__stream_message_id__);
	}

	/**
	 * Adopts the caller's key and rewrites its stream ID to 1301 in place.
	 */
	public StreamManagement(IOIStreamMessageKey key) {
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
	 * The arguments value is accepted only as a Hashtable, so any other Map returns false, even
	 * though setArguments itself takes any Map.
	 */
	public boolean putField(java.lang.String key, Object value) {
		if (key.equals("code") && (value instanceof Integer)) {
			setCode(((Integer) value).intValue());
			return true;
		} else if (key.equals("arguments") && (value instanceof Hashtable)) {
			setArguments((Hashtable) value);
			return true;
		}
		return false;
	}

	/**
	 * Only "arguments" is looked up. Any other map name yields an empty string.
	 */
	public Object getMapProperty(java.lang.String map, java.lang.String key) {
		if (map.equals("arguments"))
			return arguments.get(key);
		else
			return "";
	}

	public Object field(java.lang.String key) {
		if (key.equals("code")) {
			return new Integer(code);
		} else if (key.equals("arguments")) {
			return arguments;
		} else
			return null;
	}

	public void putMapProperty(java.lang.String map, java.lang.String key, Object value) {
		if (map.equals("arguments"))
			arguments.put(key, value);
		else
			return;
	}

	public void printMessage() {
		Transformer.printMsgInt("code", code);
		Transformer.printMsgMap("arguments", arguments);
	}

	/**
	 * Returns a separate message with its own key for ID 1301. Any exception while reading is
	 * printed and reported as null.
	 */
	public IOIStreamMessage parse(ByteBuffer buf) throws IOException {

		try {
			StreamManagement msg = new StreamManagement();
			IOIMessageReader reader = new IOIMessageReader(buf);
			// The code is read before the map to mirror writeTo. Swapping the order would decode
			// the map bytes as the int.
			msg.code = reader.getInt();
			msg.arguments = reader.getMap();
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getLength() {
		int length = 0;
		length = length + IOIMessageWriter.sizeOfInt(code);
		length = length + IOIMessageWriter.sizeOfMap(arguments);
		return length;
	}

	public void writeTo(ByteBuffer buf) {
		IOIMessageWriter writer = new IOIMessageWriter(buf);
		writer.writeInt(code);
		writer.writeMap(arguments);
	}

	public int getCode() {
		return code;
	}

	public Map getArguments() {
		return arguments;
	}

	public void setCode(int value) {
		code = value;
	}

	public void setArguments(Map value) {
		arguments = value;
	}

}
