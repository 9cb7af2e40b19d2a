/*
 * Carries message 1001, which holds routing and correlation fields plus an opaque byte payload,
 * and moves it between a ByteBuffer wire form, Java serialization and access to fields by name.
 * parse reads the fields with IOIMessageReader in the same order that writeToWithoutPayload writes
 * them with IOIMessageWriter, and getLength adds up the matching sizeOf values, so these three
 * must change together. The payload is a ByteBuffer, and the bytes from its position to its limit
 * are the ones sent. writeTo and writeObject both read the payload without leaving its position
 * moved.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import com.quavotia.oneoone.framework.trace.LogManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Map;

import kr.quavotia.net.nio.Common;

public class StreamSendMessage extends IOIStreamMessage implements Serializable {
    /**
     * Used as the stream ID set on every message key, and returned by both getStreamID and
     * getHandlerID.
     */
    public static final short __stream_message_id__ = 1001;
    /**
     * Shared zero-length default for data, so a new message reports 0 payload bytes and writes an
     * empty payload.
     */
    public static final ByteBuffer EMPTY_BUFFER = ByteBuffer.allocate(0);

    protected byte[] message_class;
    protected long ttl;
    protected int correlationStationAddr;
    protected String correlationSession;
    protected long correlationMsgSeq;
    protected Map information;
    /**
     * Transient because ByteBuffer is not Serializable; writeObject and readObject carry its
     * remaining bytes as a byte array instead.
     */
    protected transient ByteBuffer data = EMPTY_BUFFER;

    /**
     * Copies only the bytes from position to limit through a duplicate, so the live buffer's
     * position stays where it was; a null data is written as a null array. Example: a 10-byte
     * buffer at position 4 writes a 6-byte array.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
	out.defaultWriteObject();
	byte[] bytes = null;
	if (data != null) {
	    bytes = new byte[data.remaining()];
	    data.duplicate().get(bytes);
	}
	out.writeObject(bytes);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	in.defaultReadObject();
	// Must read in the same order writeObject wrote: default fields first, then the payload array,
	// which is rebuilt at position 0.
	byte[] bytes = (byte[]) in.readObject();
	data = bytes == null ? null : ByteBuffer.wrap(bytes);
    }

    public StreamSendMessage() {
	this.messageKey = new IOIStreamMessageKey(__stream_message_id__);
    }

    /**
     * Keeps the caller's key object and overwrites its stream ID with 1001, so the caller's key is
     * changed in place.
     */
    public StreamSendMessage(IOIStreamMessageKey key) {
	this.messageKey = key;
	messageKey.setMessageStreamID(__stream_message_id__);
    }

    @Override
    public boolean hasHandler() {
	return true;
    }

    @Override
    public Short getStreamID() {
	return new Short(__stream_message_id__);
    }

    @Override
    public Short getHandlerID() {
	return new Short(__stream_message_id__);
    }

    @Override
    public boolean putField(String fieldKey, Object fieldValue) {
	if (fieldKey.equals("message_class") && fieldValue instanceof byte[]) {
	    setMessage_class((byte[]) fieldValue);
	    return true;
	}
	if (fieldKey.equals("ttl") && fieldValue instanceof Long) {
	    setTtl(((Long) fieldValue).longValue());
	    return true;
	}
	if (fieldKey.equals("correlationStationAddr") && fieldValue instanceof Integer) {
	    setCorrelationStationAddr(((Integer) fieldValue).intValue());
	    return true;
	}
	if (fieldKey.equals("correlationSession") && fieldValue instanceof String) {
	    setCorrelationSession((String) fieldValue);
	    return true;
	}
	if (fieldKey.equals("correlationMsgSeq") && fieldValue instanceof Long) {
	    setCorrelationMsgSeq(((Long) fieldValue).longValue());
	    return true;
	}
	if (fieldKey.equals("information") && fieldValue instanceof Hashtable) {
	    setInformation((Hashtable) fieldValue);
	    return true;
	}
	if (fieldKey.equals("data") && fieldValue instanceof byte[]) {
	    setData((byte[]) fieldValue);
	    return true;
	}
	return false;
    }

    @Override
    public Object getMapProperty(String fieldName, String mapKey) {
	if (fieldName.equals("information")) {
	    return information.get(mapKey);
	}
	return "";
    }

    @Override
    public Object field(String fieldKey) {
	if (fieldKey.equals("message_class")) {
	    return message_class;
	}
	if (fieldKey.equals("ttl")) {
	    return new Long(ttl);
	}
	if (fieldKey.equals("correlationStationAddr")) {
	    return new Integer(correlationStationAddr);
	}
	if (fieldKey.equals("correlationSession")) {
	    return correlationSession;
	}
	if (fieldKey.equals("correlationMsgSeq")) {
	    return new Long(correlationMsgSeq);
	}
	if (fieldKey.equals("information")) {
	    return information;
	}
	if (fieldKey.equals("data")) {
	    return data;
	}
	return null;
    }

    @Override
    public void putMapProperty(String fieldName, String mapKey, Object value) {
	if (fieldName.equals("information")) {
	    information.put(mapKey, value);
	    return;
	}
    }

    @Override
    public void printMessage() {
	Transformer.printMsgByteArray("message_class", message_class);
	Transformer.printMsgLong("ttl", ttl);
	Transformer.printMsgInt("correlationStationAddr", correlationStationAddr);
	Transformer.printMsgString("correlationSession", correlationSession);
	Transformer.printMsgLong("correlationMsgSeq", correlationMsgSeq);
	Transformer.printMsgMap("information", information);
    }

    @Override
    public IOIStreamMessage parse(ByteBuffer in) throws IOException {
	try {
	    StreamSendMessage msg = new StreamSendMessage();
	    IOIMessageReader reader = new IOIMessageReader(in);
	    msg.message_class = reader.getByteArray();
	    msg.ttl = reader.getLong();
	    msg.correlationStationAddr = reader.getInt();
	    msg.correlationSession = reader.getString();
	    msg.correlationMsgSeq = reader.getLong();
	    msg.information = reader.getMap();
	    msg.data = reader.getByteArrayAsBuffer();
	    return msg;
	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
    }

    @Override
    public int getLength() {
	int len = (IOIMessageWriter.sizeOfByteArray(message_class) + IOIMessageWriter.sizeOfLong(ttl) + IOIMessageWriter.sizeOfInt(correlationStationAddr) + IOIMessageWriter.sizeOfString(correlationSession) + IOIMessageWriter.sizeOfLong(correlationMsgSeq) + IOIMessageWriter.sizeOfMap(information) + IOIMessageWriter.sizeOfByteArrayBuffer(data));
	return len;
    }

    public int getLengthWithoutBody() {
	// Subtracts only the payload bytes left in data, so whatever size sizeOfByteArrayBuffer counts
	// beyond them stays in. Example: getLength 120 with 30 bytes remaining gives 90.
	return getLength() - data.remaining();
    }

    @Override
    public void writeTo(ByteBuffer out) {
	writeToWithoutPayload(out);
	int start = data.position();
	Common.fillBuffer(out, data);
	// Restores the starting position so the payload can be written or logged again.
	data.position(start);
    }

    public void writeTo(OutputStream out) {
    }

    // Writes all fields and only the length header of the data payload.
    public void writeToWithoutPayload(ByteBuffer out) {
	IOIMessageWriter writer = new IOIMessageWriter(out);
	// This order is the wire format and must stay in step with parse and getLength. A reader that
	// expects parse's layout needs the remaining bytes of data to follow right after the header.
	writer.writeByteArray(message_class);
	writer.writeLong(ttl);
	writer.writeInt(correlationStationAddr);
	writer.writeString(correlationSession);
	writer.writeLong(correlationMsgSeq);
	writer.writeMap(information);
	writer.writeByteArrayHeader(data.remaining());
    }

    public byte[] getMessage_class() {
	return message_class;
    }

    public long getTtl() {
	return ttl;
    }

    public int getCorrelationStationAddr() {
	return correlationStationAddr;
    }

    /**
     * Return property method.
     *
     * @return String This Memebers Type is java.lang.String
     */
    public String getCorrelationSession() {
	return correlationSession;
    }

    public long getCorrelationMsgSeq() {
	return correlationMsgSeq;
    }

    public Map getInformation() {
	return information;
    }

    public ByteBuffer getData() {
	return data;
    }

    public void setMessage_class(byte[] value) {
	message_class = value;
    }

    public void setTtl(long value) {
	ttl = value;
    }

    public void setCorrelationStationAddr(int value) {
	correlationStationAddr = value;
    }

    /**
     * Assign Value
     *
     * @param value This Memebers Type is java.lang.String
     */
    public void setCorrelationSession(String value) {
	correlationSession = value;
    }

    public void setCorrelationMsgSeq(long value) {
	correlationMsgSeq = value;
    }

    public void setInformation(Hashtable value) {
	information = value;
    }

    public void setData(byte[] value) {
	// value must not be null, because its length is read before wrapping.
	setData(value, 0, value.length);
    }

    public void setData(byte[] array, int offset, int length) {
	// Wraps without copying, so later changes to array show up in the payload. Example: a 100-byte
	// array with offset 10 and length 20 gives position 10, limit 30 and 20 remaining bytes.
	data = java.nio.ByteBuffer.wrap(array, offset, length);
    }

    @Override
    public String toString() {
	StringBuffer buffer = new StringBuffer();
	buffer.append("MessageKey : ").append(getMessageKey());
	buffer.append(" || MessageContents (" + getMessageContentsSize() + ") : ").append(buildMessageContentsString());

	return buffer.toString();
    }

    public String buildMessageContentsString() {
	if (data != null) {
	    // Decodes straight from the backing array, starting at arrayOffset plus position, with the
	    // platform default charset, and stops at the trace limit. Example: 5000 remaining bytes
	    // with a limit of 1024 decode only 1024.
	    if (data.hasArray()) {
		byte[] contents = data.array();
		return new String(contents, data.arrayOffset() + data.position(), java.lang.Math.min(data.remaining(), getDataLogLength()));
	    } else {
		// A buffer with no accessible array is copied into a scratch buffer sized to the trace
		// limit, then rewound to position zero.
		ByteBuffer contents = ByteBuffer.allocate(getDataLogLength());
		Common.fillBuffer(contents, data);
		contents.flip();
		data.rewind();

		return new String(contents.array(), 0, contents.remaining());
	    }
	} else
	    return "[]";
    }

    public int getMessageContentsSize() {
	return data.remaining();
    }

    private int getDataLogLength() {
	return LogManager.traceDataSizeLimit;
    }

}
