/*
 * Holds one message of stream type 1011 with the same six fields: ttl, correlation station
 * address, session, message sequence, an information map and a byte payload. writeTo encodes the
 * fields through IOIMessageWriter and parse decodes them through IOIMessageReader, and both walk
 * the fields in one shared order. getLength reports the summed encoded size of those fields. The
 * string-keyed accessors putField, field, getMapProperty and putMapProperty expose the same state
 * to code that works with field names.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Map;

public class StreamDeliveryMessage extends IOIStreamMessage {

	/**
	 * This ID goes into every key the constructors create or receive, and both getStreamID and
	 * getHandlerID return it.
	 */
	public static final short __stream_message_id__ = 1011;

	protected long ttl;
	protected int correlationStationAddr;
	protected java.lang.String correlationSession;
	protected long correlationMsgSeq;
	protected Map information;
	protected byte[] data;

	public StreamDeliveryMessage() {
		super();
		messageKey = new IOIStreamMessageKey(__stream_message_id__);
	}

	/**
	 * Reuses the supplied key object and sets its stream ID to 1011, which changes that key for
	 * any other holder of it.
	 */
	public StreamDeliveryMessage(IOIStreamMessageKey key) {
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
	 * A field changes only if both the name and the exact wrapper type match. For example,
	 * "correlationMsgSeq" with an Integer value returns false, and with a Long value it stores the
	 * value and returns true. For "information", a Map that is not a Hashtable is refused.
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
	 * Only the map name "information" is consulted. Every other name returns an empty string, not
	 * null.
	 */
	public Object getMapProperty(java.lang.String map, java.lang.String key) {
		if (map.equals("information"))
			return information.get(key);
		else
			return "";
	}

	/**
	 * The long and int fields are boxed anew on each call. The map and byte array are handed out
	 * as the stored objects, not copies.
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
	 * Builds a separate message instead of filling this one, so its key is a new one for ID 1011
	 * rather than the receiver's. A failure while reading prints the stack trace and yields null.
	 */
	public IOIStreamMessage parse(ByteBuffer buf) throws IOException {

		try {
			StreamDeliveryMessage msg = new StreamDeliveryMessage();
			IOIMessageReader reader = new IOIMessageReader(buf);
			// These reads follow the same sequence as writeTo: long, int, string, long, map, byte
			// array. A mismatch would shift every later field.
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
		// Sums the writer's size for each field that writeTo emits, in the same order.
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
	 * Only a Hashtable is taken here, in line with the check in putField, even though the field
	 * and its getter use the Map type.
	 */
	public void setInformation(Hashtable value) {
		information = value;
	}

	public void setData(byte[] value) {
		data = value;
	}

}
