/*
 * Carries message 1131, whose only content is the string channelID. writeTo writes it with
 * IOIMessageWriter, parse reads it back into a new instance with IOIMessageReader, and getLength
 * reports the same encoded size, so all three must agree.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.io.IOException;
import java.nio.ByteBuffer;

public class StreamTuneGUnicast extends IOIStreamMessage {
    public static final short __stream_message_id__ = 1131;

    protected String channelID;

    public StreamTuneGUnicast() {
        this.messageKey = new IOIStreamMessageKey(__stream_message_id__);
    }

    public StreamTuneGUnicast(IOIStreamMessageKey key) {
        this.messageKey = key;
        // Reuses the caller's key and sets its stream ID to 1131, changing that key in place.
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
        // Only a String under the name channelID is stored; any other name or type, null included,
        // returns false.
        if(fieldKey.equals("channelID") && fieldValue instanceof String) {
            setChannelID((String)fieldValue);
            return true;
        }
        return false;
    }

    @Override
    public Object getMapProperty(String fieldName, String mapKey) {
        // There is no map field, so every lookup returns an empty string and putMapProperty
        // ignores its input.
        return "";
    }

    @Override
    public Object field(String fieldKey) {
        if(fieldKey.equals("channelID")) {
            return channelID;
        }
        return null;
    }

    @Override
    public void putMapProperty(String fieldName, String mapKey, Object value) {
    }

    @Override
    public void printMessage() {
        Transformer.printMsgString("channelID",channelID);
    }

    @Override
    public IOIStreamMessage parse(ByteBuffer in) throws IOException {
        // Builds a new instance and leaves this one unchanged. Any read failure is printed, then
        // rethrown as an IOException that names this type and attaches the cause.
        try {
            StreamTuneGUnicast msg = new StreamTuneGUnicast();
            IOIMessageReader reader = new IOIMessageReader(in);
            msg.channelID = reader.getString();
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("Failed to parse StreamTuneGUnicast", e);
        }
    }

    @Override
    public int getLength() {
        int len = (IOIMessageWriter.sizeOfString(channelID));
        return len;
    }
    
    
    @Override
    public void writeTo(ByteBuffer out) {
        IOIMessageWriter writer = new IOIMessageWriter(out);
        writer.writeString(channelID);
    }

    /**
     * Return property method.
     *
     * @return String This Memebers Type is java.lang.String
     */
    public String getChannelID() {
        return channelID;
    }

    /**
     * Assign Value
     *
     * @param value This Memebers Type is java.lang.String
     */
    public void setChannelID(String value) {
        channelID = value;
    }

}
