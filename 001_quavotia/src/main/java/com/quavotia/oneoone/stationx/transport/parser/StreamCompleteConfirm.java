/*
 * Holds one message of stream type 1021: a time-to-live, a correlation station address, a
 * correlation session and message sequence, a string-keyed information map and a raw byte payload.
 * writeTo puts these fields on the wire and parse reads them back, both with IOIMessageWriter and
 * IOIMessageReader and in the same fixed order. getLength adds up the writer's size for each field
 * in that order. putField, field, getMapProperty and putMapProperty let generic code set and read
 * the same fields by the string names used here.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Map;

public class StreamCompleteConfirm extends IOIStreamMessage {

	/**
	 * Stream ID stamped on every key this class builds or is given, and returned by both
	 * getStreamID and getHandlerID.
	 */
	public static final short __stream_message_id__ = 1021;

	protected long ttl;
	protected int correlationStationAddr;
	protected java.lang.String correlationSession;
	protected long correlationMsgSeq;
	protected Map information;
	protected byte[] data;

	public StreamCompleteConfirm() {
		super();
		messageKey = new IOIStreamMessageKey(__stream_message_id__);
	}

	/**
	 * Keeps the caller's key object and overwrites its stream ID with 1021, so the key passed in
	 * is changed in place.
	 */
	public StreamCompleteConfirm(IOIStreamMessageKey key) {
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
	 * Sets a field by name only when the value's runtime type matches exactly. For example,
	 * putField("ttl", Integer 5) returns false and leaves ttl unchanged, because an Integer is not
	 * a Long. The information map must be a Hashtable, and any other Map is refused with false.
	 */
	public boolean putField(java.lang.String key, Object value) {
		if (key.equals("ttl") && (value instanceof Long)) {
			setTtl(((Long) value).longValue());
			return true;
		} else if (key.equals("correlationStationAddr")
				&& (value instanceof Integer)) {
			setCorrelationStationAddr(((Integer) value).intValue());
			return true;
		} else if (key.equals("correlationSession")
				&& (value instanceof String)) {
			setCorrelationSession((java.lang.String) value);
			return true;
		} else if (key.equals("correlationMsgSeq")
				&& (value instanceof Long)) {
			setCorrelationMsgSeq(((Long) value).longValue());
			return true;
		} else if (key.equals("information") && (value instanceof Hashtable)) {
			setInformation((Hashtable) value);
			return true;
		} else if (key.equals("data") && (value instanceof byte[])) {
			setData((byte[]) value);
			return true;
		}
		return false;
	}

	/**
	 * Looks up one entry of the information map. Any other map name yields an empty string,
	 * whereas field returns null for an unknown name.
	 */
	public Object getMapProperty(java.lang.String map, java.lang.String key) {
		if (map.equals("information"))
			return information.get(key);
		else
			return "";
	}

	/**
	 * Primitive fields come back in newly created wrapper objects, while the map and the array are
	 * returned as the stored references.
	 */
	public Object field(java.lang.String key) {
		if (key.equals("ttl")) {
			return new Long(ttl);
		} else if (key.equals("correlationStationAddr")) {
			return new Integer(correlationStationAddr);
		} else if (key.equals("correlationSession")) {
			return correlationSession;
		} else if (key.equals("correlationMsgSeq")) {
			return new Long(correlationMsgSeq);
		} else if (key.equals("information")) {
			return information;
		} else if (key.equals("data")) {
			return data;
		} else
			return null;
	}

	public void putMapProperty(java.lang.String map, java.lang.String key, Object value) {
		if (map.equals("information"))
			information.put(key, value);
		else
			return;
	}

	public void printMessage() {
		Transformer.printMsgLong("ttl", ttl);
		Transformer.printMsgInt("correlationStationAddr", correlationStationAddr);
		Transformer.printMsgString("correlationSession", correlationSession);
		Transformer.printMsgLong("correlationMsgSeq", correlationMsgSeq);
		Transformer.printMsgMap("information", information);
		Transformer.printMsgByteArray("data", data);
	}

	/**
	 * Ignores the receiver's fields and key and builds a new message with the default constructor,
	 * so the result carries a fresh key for ID 1021. Any exception while reading is printed and
	 * turned into a null return.
	 */
	public IOIStreamMessage parse(ByteBuffer buf) throws IOException {

		try {
			StreamCompleteConfirm msg = new StreamCompleteConfirm();
			IOIMessageReader reader = new IOIMessageReader(buf);
			// The read order must match writeTo: ttl, station address, session, sequence, map,
			// then byte array. Reordering either side misaligns every later field.
			msg.ttl = reader.getLong();
			msg.correlationStationAddr = reader.getInt();
			msg.correlationSession = reader.getString();
			msg.correlationMsgSeq = reader.getLong();
			msg.information = reader.getMap();
			msg.data = reader.getByteArray();
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getLength() {
		// Adds the writer's encoded size for each of the six fields that writeTo emits, taken in
		// the same order.
		int length = 0;
		length = length + IOIMessageWriter.sizeOfLong(ttl);
		length = length + IOIMessageWriter.sizeOfInt(correlationStationAddr);
		length = length + IOIMessageWriter.sizeOfString(correlationSession);
		length = length + IOIMessageWriter.sizeOfLong(correlationMsgSeq);
		length = length + IOIMessageWriter.sizeOfMap(information);
		length = length + IOIMessageWriter.sizeOfByteArray(data);
		return length;
	}

	public void writeTo(ByteBuffer buf) {
		IOIMessageWriter writer = new IOIMessageWriter(buf);
		writer.writeLong(ttl);
		writer.writeInt(correlationStationAddr);
		writer.writeString(correlationSession);
		writer.writeLong(correlationMsgSeq);
		writer.writeMap(information);
		writer.writeByteArray(data);
	}

	public long getTtl() {
		return ttl;
	}

	public int getCorrelationStationAddr() {
		return correlationStationAddr;
	}

	public java.lang.String getCorrelationSession() {
		return correlationSession;
	}

	public long getCorrelationMsgSeq() {
		return correlationMsgSeq;
	}

	public Map getInformation() {
		return information;
	}

	public byte[] getData() {
		return data;
	}

	public void setTtl(long value) {
		ttl = value;
	}

	public void setCorrelationStationAddr(int value) {
		correlationStationAddr = value;
	}

	public void setCorrelationSession(java.lang.String value) {
		correlationSession = value;
	}

	public void setCorrelationMsgSeq(long value) {
		correlationMsgSeq = value;
	}

	/**
	 * Accepts only a Hashtable, the same type putField checks for, although the field and its
	 * getter are declared as Map.
	 */
	public void setInformation(Hashtable value) {
		information = value;
	}

	public void setData(byte[] value) {
		data = value;
	}

}
