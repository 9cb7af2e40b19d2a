/*
 * Carries message 1221, which holds a short mode and an information map, and encodes them as the
 * short followed by the map. parse and writeTo keep that order through IOIMessageReader and
 * IOIMessageWriter, and getLength adds up the matching sizes, so a change to one must be made in
 * all three. putField, field and the map-property methods reach the same two fields by name.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

public class StreamSetSessionContext extends IOIStreamMessage {
    public static final short __stream_message_id__ = 1221;

    protected short mode;
    protected Map information;

    public StreamSetSessionContext() {
        this.messageKey = new IOIStreamMessageKey(__stream_message_id__);
    }

    public StreamSetSessionContext(IOIStreamMessageKey key) {
        this.messageKey = key;
        // Reuses the caller's key and sets its stream ID to 1221, changing that key in place.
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
        // Stores a value only when both the name and the type match, and returns false otherwise;
        // information accepts any Map implementation.
        if(fieldKey.equals("mode") && fieldValue instanceof Short) {
            setMode(((Short)fieldValue).shortValue());
            return true;
        }
        if(fieldKey.equals("information") && fieldValue instanceof Map) {
            setInformation((Map)fieldValue);
            return true;
        }
        return false;
    }

    @Override
    public Object getMapProperty(String fieldName, String mapKey) {
        if(fieldName.equals("information")) {
            // information must be set first, or this throws NullPointerException; any other field
            // name gives an empty string.
            return information.get(mapKey);
        }
        return "";
    }

    @Override
    public Object field(String fieldKey) {
        if(fieldKey.equals("mode")) {
            return new Short(mode);
        }
        if(fieldKey.equals("information")) {
            return information;
        }
        return null;
    }

    @Override
    public void putMapProperty(String fieldName, String mapKey, Object value) {
        if(fieldName.equals("information")) {
            information.put(mapKey,value);
            return;
        }
    }

    @Override
    public void printMessage() {
        Transformer.printMsgShort("mode",mode);
        Transformer.printMsgMap("information",information);
    }

    @Override
    public IOIStreamMessage parse(ByteBuffer in) throws IOException {
        try {
            StreamSetSessionContext msg = new StreamSetSessionContext();
            IOIMessageReader reader = new IOIMessageReader(in);
            msg.mode = reader.getShort();
            msg.information = reader.getMap();
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    @Override
    public int getLength() {
        int len = (IOIMessageWriter.sizeOfShort(mode)+IOIMessageWriter.sizeOfMap(information));
        return len;
    }
    
    
    @Override
    public void writeTo(ByteBuffer out) {
        IOIMessageWriter writer = new IOIMessageWriter(out);
        // The mode is written before the map, the same order parse reads them in.
        writer.writeShort(mode);
        writer.writeMap(information);
    }

    public short getMode() {
        return mode;
    }

    public Map getInformation() {
        return information;
    }

    public void setMode(short value) {
        mode = value;
    }

    public void setInformation(Map value) {
        information = value;
    }

}
