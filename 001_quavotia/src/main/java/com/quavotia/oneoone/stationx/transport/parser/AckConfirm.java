/*
 * Holds one acknowledgement-confirmation stream message with six fields: a station address, a
 * session ID, a minimum and a maximum available sequence, a code, and a description. parse reads
 * these fields from a ByteBuffer into a new instance through IOIMessageReader. writeTo writes them
 * back through IOIMessageWriter, and getLength adds up the encoded size of each field. All three
 * must visit the fields in the same order: int, string, long, long, int, string. putField and
 * field give access to the fields by name with boxed values.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AckConfirm extends IOIStreamMessage {
	
	/**
	 * Serves as both the stream ID and the handler ID. TransportHandlers uses it as the key for
	 * this message's handler.
	 */
	public final static short __stream_message_id__	= (short) 0x270e;

    protected int confirmStationAddr;
    protected String confirmSessionID;
    protected long availableMINSequence;
    protected long availableMAXSequence;
    protected int code;
    protected String description;


    /**
     * Creates a fresh key that carries this message's ID.
     */
    public AckConfirm() {
    	messageKey	= new IOIStreamMessageKey(__stream_message_id__);
    }

    /**
     * Reuses the caller's key and overwrites its stream ID with this message's ID, which changes
     * the caller's key object as well.
     */
    public AckConfirm(IOIStreamMessageKey key) {
    	messageKey	= key;
    	messageKey.setMessageStreamID(__stream_message_id__);
    }
    
    public boolean hasHandler() { return true; }
    
    /**
     * Boxes a new Short on each call. Lookups work because Short equality is by value.
     */
    public Short getStreamID() 	{ return (new Short(__stream_message_id__)); }

    public Short getHandlerID() 	{ return (new Short(__stream_message_id__)); }
    
    /**
     * Sets a field only when the name matches and the value has the expected boxed type. For
     * example, putField("code", Long.valueOf(5)) returns false and leaves code unchanged, because
     * code needs an Integer.
     */
    public boolean putField(String fieldName, Object param) {
        if (fieldName.equals("confirmStationAddr") && (param instanceof Integer)) {
            setConfirmStationAddr(((Integer) param).intValue());
            return true;
        } else if (fieldName.equals("confirmSessionID") && (param instanceof String)) {
            setConfirmSessionID(((String) param));
            return true;
        } else if (fieldName.equals("availableMINSequence") && (param instanceof Long)) {
            setAvailableMINSequence(((Long) param).longValue());
            return true;
        } else if (fieldName.equals("availableMAXSequence") && (param instanceof Long)) {
            setAvailableMAXSequence(((Long) param).longValue());
            return true;
        } else if (fieldName.equals("code") && (param instanceof Integer)) {
            setCode(((Integer) param).intValue());
            return true;
        } else if (fieldName.equals("description") && (param instanceof String)) {
            setDescription(((String) param));
            return true;
        } else {
            return false;
        }
    }

    /**
     * This message has no map fields, so every property lookup returns an empty string.
     */
    public Object getMapProperty(String fieldName, String propertyKey) {
    	return "";
    }
    
    /**
     * Returns null for an unknown name, and also for a string field that was never set, so null
     * alone cannot tell these cases apart.
     */
    public Object field(String fieldName) {
        if (fieldName.equals("confirmStationAddr")) {
            return new Integer(confirmStationAddr);
        } else if (fieldName.equals("confirmSessionID")) {
            return confirmSessionID;
        } else if (fieldName.equals("availableMINSequence")) {
            return new Long(availableMINSequence);
        } else if (fieldName.equals("availableMAXSequence")) {
            return new Long(availableMAXSequence);
        } else if (fieldName.equals("code")) {
            return new Integer(code);
        } else if (fieldName.equals("description")) {
            return description;
        } else {
            return null;
        }
    }

    /**
     * No map fields exist, so this does nothing.
     */
    public void putMapProperty(String mapName, String key, Object value) {
    	
    }

    public void printMessage() {
        Transformer.printMsgInt("confirmStationAddr", confirmStationAddr);
        Transformer.printMsgString("confirmSessionID", confirmSessionID);
        Transformer.printMsgLong("availableMINSequence", availableMINSequence);
        Transformer.printMsgLong("availableMAXSequence", availableMAXSequence);
        Transformer.printMsgInt("code", code);
        Transformer.printMsgString("description", description);
    }

    /**
     * Ignores the state of this instance and returns a new one. Any failure is printed and turns
     * into a null result instead of a thrown exception. Such failures include a wrong type tag,
     * which makes the reader throw IOException, or running out of bytes. On failure the buffer
     * position stays wherever reading stopped.
     */
    public IOIStreamMessage parse(ByteBuffer in) throws IOException {
    	AckConfirm targetClass 		= null;
        IOIMessageReader reader = null;
        try {
        	targetClass = new com.quavotia.oneoone.stationx.transport.parser.AckConfirm();
        	reader = new IOIMessageReader(in);
            targetClass.confirmStationAddr = reader.getInt();
            targetClass.confirmSessionID = reader.getString();
            targetClass.availableMINSequence = reader.getLong();
            targetClass.availableMAXSequence = reader.getLong();
            targetClass.code = reader.getInt();
            targetClass.description = reader.getString();
        } catch (Exception e) {
            e.printStackTrace();
            targetClass = null;
        }
        return targetClass;
    }

	/**
	 * Must cover the same fields as writeTo, so that a buffer sized from this value has room for
	 * the whole message.
	 */
	public int getLength() {
        int len = 0;

        len += IOIMessageWriter.sizeOfInt(confirmStationAddr);
        len += IOIMessageWriter.sizeOfString(confirmSessionID);
        len += IOIMessageWriter.sizeOfLong(availableMINSequence);
        len += IOIMessageWriter.sizeOfLong(availableMAXSequence);
        len += IOIMessageWriter.sizeOfInt(code);
        len += IOIMessageWriter.sizeOfString(description);
        return len;
	}
	
    /**
     * The write order must match the read order in parse, or the fields would be decoded into the
     * wrong slots.
     */
    public void writeTo(ByteBuffer out) {

        IOIMessageWriter writer = new IOIMessageWriter(out);
        
        writer.writeInt(confirmStationAddr);
        writer.writeString(confirmSessionID);
        writer.writeLong(availableMINSequence);
        writer.writeLong(availableMAXSequence);
        writer.writeInt(code);
        writer.writeString(description);
    }

    public int getConfirmStationAddr() {
        return confirmStationAddr;
    }

    public String getConfirmSessionID() {
        return confirmSessionID;
    }

    public long getAvailableMINSequence() {
        return availableMINSequence;
    }

    public long getAvailableMAXSequence() {
        return availableMAXSequence;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setConfirmStationAddr(int confirmStationAddr) {
        this.confirmStationAddr = confirmStationAddr;
    }

    public void setConfirmSessionID(String confirmSessionID) {
        this.confirmSessionID = confirmSessionID;
    }

    public void setAvailableMINSequence(long availableMINSequence) {
        this.availableMINSequence = availableMINSequence;
    }

    public void setAvailableMAXSequence(long availableMAXSequence) {
        this.availableMAXSequence = availableMAXSequence;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
