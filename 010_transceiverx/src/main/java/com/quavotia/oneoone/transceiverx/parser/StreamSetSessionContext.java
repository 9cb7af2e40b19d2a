/*
 * Carries a short mode and an information map, and converts them to and from a byte form through
 * StreamTransformerImpl. It uses the same layout as the other stream messages: a header, a
 * four-byte body length, then the body. Fields are reached through setters, putField or the map
 * helpers. parse reads mode and then information into a new instance, and flush and get write them
 * in that same order.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class StreamSetSessionContext extends IOIStreamMessage {
    /**
     * Every use of the id in this class goes through this constant rather than a repeated literal.
     */
    public static final short __stream_message_id__ = (short)1221;
    protected short mode;
    protected Hashtable information = new Hashtable();

    public StreamSetSessionContext() {
        messageKey = new IOIStreamMessageKey(__stream_message_id__);
    }

    public StreamSetSessionContext(IOIStreamMessageKey key) {
        messageKey = key;
        // The supplied key is kept by reference and its stream id is overwritten with 1221, which
        // the caller also sees.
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
     * mode is accepted only as a Short, so an Integer such as 3 is rejected with false;
     * information is accepted only as a Hashtable.
     */
    public boolean putField(String __name__ , Object __value__) {
        if (__name__.equals("mode")) {
            if (__value__ instanceof Short) {
                setMode(((Short)__value__).shortValue());
                return true;
            }
        }
        else if (__name__.equals("information")) {
            if (__value__ instanceof Hashtable) {
                setInformation((Hashtable )__value__);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Unknown map names return an empty string, while a key missing from information returns null.
     */
    public Object getMapProperty(String __map_name__, String __key__) {
        if (__map_name__.equals("information")) {
            return information.get(__key__);
        }
        return "";
    }
    
    public Object field(String __name__) {
        if (__name__.equals("mode")) {
            return new Short(mode);
        }
        else if (__name__.equals("information")) {
            return information;
        }
        return null;
    }

    /**
     * Hashtable throws NullPointerException for a null key or value, and that is caught here, so
     * such a put is silently dropped instead of failing.
     */
    public void putMapProperty(String __map_name__, String __key__, Object __value__) {
        if (__map_name__.equals("information")) {
            try {
                information.put(__key__, __value__);
            }
            catch (NullPointerException e) {
                
            }
        }
    }

    public void printMessage() {
        StreamTransformerImpl.printMsgShort("mode", mode);
        StreamTransformerImpl.printMsgMap("information", information);
    }

    /**
     * mode is read before information, matching the write order; any failure is printed and yields
     * null rather than an exception.
     */
    public IOIStreamMessage parse(byte[] __data) throws Exception {
        try {
            StreamSetSessionContext __target_class__ = new StreamSetSessionContext();
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            __target_class__.mode = __form.readMsgShort();
            __target_class__.information = __form.readMsgMap();
            return __target_class__;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same order as the byte-array overload, reading through the file-based input methods.
     */
    public IOIStreamMessage parse(RandomAccessFile __data) throws Exception {
        try {
            StreamSetSessionContext __target_class__ = new StreamSetSessionContext();
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            __target_class__.mode = __form.inputMsgShort();
            __target_class__.information = __form.inputMsgMap();
            return __target_class__;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sizes the fields in write order so that flush can send the body length ahead of the body.
     */
    private int length(StreamTransformerImpl __form) throws Exception {
        __form.lengthMsgShort(mode);
        __form.lengthMsgMap(information);
        return __form.length();
    }

    public void flush(OutputStream out) throws Exception {
        try {
            byte[] __head_data = StreamTransformerImpl.writeHJMS("H25", messageKey);
            StreamTransformerImpl __form = new StreamTransformerImpl(out);
            int __len__ = length(__form);
            byte[] __ret_buffer = new byte[__head_data.length + 4];
            System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
            StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length, __len__);
            // Only the header and the length go out from this buffer; the body follows through the
            // transformer bound to out.
            out.write(__ret_buffer, 0, __head_data.length + 4);
            __form.writeMsgShort(mode);
            __form.writeMsgMap(information);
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
            __form.writeMsgShort(mode);
            __form.writeMsgMap(information);
            byte[] __mem_data = __form.getBytes();
            // A null body makes get return null instead of a header-only frame.
            if (__mem_data == null) return null;
            int __len__ = __mem_data.length;
            // Frame layout is the header, then the body length as four bytes at offset header
            // length, then the body.
            byte[] __ret_buffer = new byte[__head_data.length + 4 + __len__];
            System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
            StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length, __len__);
            System.arraycopy(__mem_data, 0, __ret_buffer, __head_data.length + 4, __len__);
            return __ret_buffer;
        } catch(IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException is caught and printed; any other exception propagates.
        return null;
    }
    public short getMode() {
        return mode;
    }
    public Hashtable getInformation() {
        return information;
    }
    public void setMode(short value) {
        mode = value;
    }
    public void setInformation(Hashtable value) {
        information = value;
    }
}
