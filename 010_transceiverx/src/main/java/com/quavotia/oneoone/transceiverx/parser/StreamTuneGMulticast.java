/*
 * Carries a single channelID string and converts it to and from a byte form through
 * StreamTransformerImpl, framing the body with a header from writeHJMS and a four-byte length.
 * parse builds a new instance from a byte array or a file. flush streams the frame, and get
 * returns it as one array.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class StreamTuneGMulticast extends IOIStreamMessage {
    /**
     * Stream id 1121 is what distinguishes this message from the unicast variant, whose layout is
     * otherwise identical.
     */
    public static final short __stream_message_id__ = (short)1121;
    protected String channelID;

    public StreamTuneGMulticast() {
        messageKey = new IOIStreamMessageKey(__stream_message_id__);
    }

    public StreamTuneGMulticast(IOIStreamMessageKey key) {
        messageKey = key;
        // Keeps the given key by reference and overwrites its stream id with this type's id.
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

    /**
     * Only channelID given as a String is accepted; any other name or type returns false.
     */
    public boolean putField(String __name__ , Object __value__) {
        if (__name__.equals("channelID")) {
            if (__value__ instanceof String) {
                setChannelID((String)__value__);
                return true;
            }
        }
        return false;
    }
    
    /**
     * There are no map fields, so every lookup returns an empty string, and putMapProperty below
     * ignores its input.
     */
    public Object getMapProperty(String __map_name__, String __key__) {
        return "";
    }
    
    public Object field(String __name__) {
        if (__name__.equals("channelID")) {
            return channelID;
        }
        return null;
    }

    public void putMapProperty(String __map_name__, String __key__, Object __value__) {
    }

    public void printMessage() {
        StreamTransformerImpl.printMsgString("channelID", channelID);
    }

    /**
     * The body is just the string, so parse reads one value; a failure is printed and returns
     * null.
     */
    public IOIStreamMessage parse(byte[] __data) throws Exception {
        try {
            StreamTuneGMulticast __target_class__ = new StreamTuneGMulticast();
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            __target_class__.channelID = __form.readMsgString();
            return __target_class__;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public IOIStreamMessage parse(RandomAccessFile __data) throws Exception {
        try {
            StreamTuneGMulticast __target_class__ = new StreamTuneGMulticast();
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            __target_class__.channelID = __form.inputMsgString();
            return __target_class__;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Total encoded size of channelID, which flush needs before it writes the body.
     */
    private int length(StreamTransformerImpl __form) throws Exception {
        __form.lengthMsgString(channelID);
        return __form.length();
    }

    public void flush(OutputStream out) throws Exception {
        try {
            byte[] __head_data = StreamTransformerImpl.writeHJMS("H25", messageKey);
            StreamTransformerImpl __form = new StreamTransformerImpl(out);
            int __len__ = length(__form);
            // Only the header and the length go into this buffer; the body is written afterwards
            // through the transformer bound to out.
            byte[] __ret_buffer = new byte[__head_data.length + 4];
            System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
            StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length, __len__);
            out.write(__ret_buffer, 0, __head_data.length + 4);
            __form.writeMsgString(channelID);
            __form.getBytes();
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public byte[] get() throws Exception {
        try {
            byte[] __head_data = StreamTransformerImpl.writeHJMS("H25", messageKey);
            StreamTransformerImpl __form = new StreamTransformerImpl();
            __form.writeMsgString(channelID);
            byte[] __mem_data = __form.getBytes();
            // A null body yields null rather than a frame.
            if (__mem_data == null) return null;
            int __len__ = __mem_data.length;
            // Example: a 10-byte header and a 6-byte body give a 20-byte frame, with the length at
            // offset 10 and the body from offset 14.
            byte[] __ret_buffer = new byte[__head_data.length + 4 + __len__];
            System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
            StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length, __len__);
            System.arraycopy(__mem_data, 0, __ret_buffer, __head_data.length + 4, __len__);
            return __ret_buffer;
        } catch(IOException e) {
            e.printStackTrace();
        }
        // Reached after an IOException is caught and printed; other exceptions propagate.
        return null;
    }
    public String getChannelID() {
        return channelID;
    }
    public void setChannelID(String value) {
        channelID = value;
    }
}
