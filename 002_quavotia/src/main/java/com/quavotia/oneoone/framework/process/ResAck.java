/*
 * Stream message carrying an integer code and a description string. It is written as a header, a
 * 4-byte body length, then the body, either straight to a stream by flush or as one array by get.
 * The parse methods read code then description from bytes or a file into a new ResAck. Field
 * access by name supports only the two names code and description.
 */
package com.quavotia.oneoone.framework.process;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class ResAck extends StreamMessage {
    /**
     * Stream ID put into every key this class builds or receives.
     */
    public static final short __stream_message_id__ = 9999;
    
    protected int code;
    protected String description;
    
    public ResAck() {
        messageKey = new StreamMessageKey(__stream_message_id__);
    }
    
    public ResAck(StreamMessageKey key) {
        // The given key is reused, not copied, and its stream ID is overwritten with this class's
        // ID.
        messageKey = key;
        messageKey.setMessageStreamID(__stream_message_id__);
    }
    
    public static boolean hasHandler() {
        return true;
    }
    
    public static Short getStreamID() {
        return new Short(__stream_message_id__);
    }
    
    public Short getHandlerID() {
        return new Short(__stream_message_id__);
    }
    
    public boolean putField(String name, Object value) {
        // Accepts only an Integer for code or a String for description; any other name or type
        // returns false and changes nothing.
        if (name.equals("code") && value instanceof Integer) {
            setCode(((Integer) value).intValue());
            return true;
        } else if (name.equals("description") && value instanceof String) {
            setDescription((String) value);
            return true;
        } else return false;
    }
    
    /**
     * No map properties exist: every lookup returns an empty string and putMapProperty ignores its
     * input.
     */
    public Object getMapProperty(String mapName, String key) {
        return "";
    }
    
    public Object field(String name) {
        if (name.equals("code")) {
            return new Integer(code);
        } else if (name.equals("description")) {
            return description;
        } else return null;
    }
    
    public void putMapProperty(String mapName, String key, Object value) {
    }
    
    public void printMessage() {
        Transformer.printMsgInt("code", this.code);
        Transformer.printMsgString("description", this.description);
    }
    
    public StreamMessage parse(byte[] data) throws Exception {
        try {
            // Builds a new ResAck rather than filling this one, reading fields in the order flush
            // writes them; any failure prints a trace and returns null.
            ResAck target = new ResAck();
            Transformer form = new Transformer(data);
            target.code = form.readMsgInt();
            target.description = form.readMsgString();
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public StreamMessage parse(RandomAccessFile data) throws Exception {
        try {
            ResAck target = new ResAck();
            Transformer form = new Transformer(data);
            target.code = form.inputMsgInt();
            target.description = form.inputMsgString();
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private int length(Transformer form) throws Exception {
        // The body size comes from the Transformer's length helpers for each field, in write
        // order.
        form.lengthMsgInt(this.code);
        form.lengthMsgString(this.description);
        return form.length();
    }
    
    public void flush(OutputStream out) throws Exception {
        try {
            byte[] headData = Transformer.writeHJMS("H25", messageKey);
            Transformer form = new Transformer(out);
            int len = this.length(form);
            // The buffer holds the header plus 4 bytes. For a 20-byte header, the length goes into
            // bytes 20 to 23.
            byte[] retBuffer = new byte[headData.length + 4];
            
            System.arraycopy(headData, 0, retBuffer, 0, headData.length);
            Transformer.writeInt(retBuffer, headData.length, len);
            out.write(retBuffer, 0, headData.length + 4);
            // The fields are written through a Transformer on the same stream, after the header
            // and length.
            form.writeMsgInt(this.code);
            form.writeMsgString(this.description);
            form.getBytes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public byte[] get() throws Exception {
        try {
            byte[] headData = Transformer.writeHJMS("H25", messageKey);
            // Unlike flush, the body is built in memory first, so its true size is known before
            // the length is written.
            Transformer form = new Transformer();
            form.writeMsgInt(this.code);
            form.writeMsgString(this.description);
            byte[] memData = form.getBytes();
            if (memData == null) return null;
            int len = memData.length;
            byte[] retBuffer = new byte[headData.length + 4 + len];
            
            System.arraycopy(headData, 0, retBuffer, 0, headData.length);
            Transformer.writeInt(retBuffer, headData.length, len);
            System.arraycopy(memData, 0, retBuffer, headData.length + 4, len);
            return retBuffer;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public int getCode() {
        return this.code;
    }
    
    public String getDescription() {
        return this.description;
    }
    
    public void setCode(int value) {
        this.code = value;
    }
    
    public void setDescription(String value) {
        this.description = value;
    }
}
