/*
 * Holds one send message with seven fields and converts it to and from a byte form through
 * StreamTransformerImpl. Fields are set directly, through setters, by name through putField, or
 * through the information map helpers. parse builds a fresh instance by reading the fields back in
 * a fixed order from a byte array or a RandomAccessFile. flush and get both emit a header from
 * writeHJMS, a four-byte body length and then the body; flush streams to an OutputStream, while
 * get returns one buffer. putDiffMode and isDiffMode share the information entry keyed __d3__ and
 * a flag in the message key's delivery type.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class StreamSendMessage extends IOIStreamMessage {
    /**
     * Stream id of this message type; the constructors, getStreamID and getHandlerID use the
     * literal 1001 instead of this constant, so a change here must be repeated there.
     */
    public static final short __stream_message_id__ = (short)1001;
    protected byte[] message_class;
    protected long ttl;
    protected int correlationStationAddr;
    protected String correlationSession;
    /**
     * Starts at -1 rather than 0, so a message whose sequence was never set carries -1 through
     * field, printMessage and serialization.
     */
    protected long correlationMsgSeq = -1;
    /**
     * Starts as an empty Hashtable so the map helpers work on a new message; setInformation and
     * parse replace the whole table rather than merging into it.
     */
    protected Hashtable information = new Hashtable();
    protected byte[] data;

    public StreamSendMessage() {
        messageKey = new IOIStreamMessageKey((short)1001);
    }

    public StreamSendMessage(IOIStreamMessageKey key) {
        // The caller's key object is kept by reference and its stream id is overwritten with 1001,
        // so the caller sees that change as well.
        messageKey = key;
        messageKey.setMessageStreamID((short)1001);
    }

    public static boolean hasHandler() {
        return true;
    }
    public static Short getStreamID() {
        return new Short((short)1001);
    }

    public Short getHandlerID() {
        return new Short((short)1001);
    }

    /**
     * Sets a field by name only when the value has the exact wrapper type the field needs; for
     * example ttl given as an Integer, or any unknown name, returns false and changes nothing.
     */
    public boolean putField(String __name__ , Object __value__) {
        if (__name__.equals("message_class")) {
            if (__value__ instanceof byte[]) {
                setMessage_class((byte[] )__value__);
                return true;
            }
        }
        else if (__name__.equals("ttl")) {
            if (__value__ instanceof Long) {
                setTtl(((Long)__value__).longValue());
                return true;
            }
        }
        else if (__name__.equals("correlationStationAddr")) {
            if (__value__ instanceof Integer) {
                setCorrelationStationAddr(((Integer)__value__).intValue());
                return true;
            }
        }
        else if (__name__.equals("correlationSession")) {
            if (__value__ instanceof String) {
                setCorrelationSession((String)__value__);
                return true;
            }
        }
        else if (__name__.equals("correlationMsgSeq")) {
            if (__value__ instanceof Long) {
                setCorrelationMsgSeq(((Long)__value__).longValue());
                return true;
            }
        }
        else if (__name__.equals("information")) {
            if (__value__ instanceof Hashtable) {
                setInformation((Hashtable )__value__);
                return true;
            }
        }
        else if (__name__.equals("data")) {
            if (__value__ instanceof byte[]) {
                setData((byte[] )__value__);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only the information map is known; any other map name yields an empty string, while a key
     * missing from information yields null from Hashtable.get.
     */
    public Object getMapProperty(String __map_name__, String __key__) {
        if (__map_name__.equals("information")) {
            return information.get(__key__);
        }
        return "";
    }
    
    /**
     * Primitive fields come back boxed in new wrapper objects; arrays and the map are the live
     * objects held by this message, and an unknown name returns null.
     */
    public Object field(String __name__) {
        if (__name__.equals("message_class")) {
            return message_class;
        }
        else if (__name__.equals("ttl")) {
            return new Long(ttl);
        }
        else if (__name__.equals("correlationStationAddr")) {
            return new Integer(correlationStationAddr);
        }
        else if (__name__.equals("correlationSession")) {
            return correlationSession;
        }
        else if (__name__.equals("correlationMsgSeq")) {
            return new Long(correlationMsgSeq);
        }
        else if (__name__.equals("information")) {
            return information;
        }
        else if (__name__.equals("data")) {
            return data;
        }
        return null;
    }

    /**
     * Writes into the live information table; Hashtable rejects a null key or value with a
     * NullPointerException, which is not caught here. Unknown map names are ignored.
     */
    public void putMapProperty(String __map_name__, String __key__, Object __value__) {
        if (__map_name__.equals("information")) {
            information.put(__key__, __value__);
        }
    }

    public void printMessage() {
        StreamTransformerImpl.printMsgByteArray("message_class", message_class);
        StreamTransformerImpl.printMsgLong("ttl", ttl);
        StreamTransformerImpl.printMsgInt("correlationStationAddr", correlationStationAddr);
        StreamTransformerImpl.printMsgString("correlationSession", correlationSession);
        StreamTransformerImpl.printMsgLong("correlationMsgSeq", correlationMsgSeq);
        StreamTransformerImpl.printMsgMap("information", information);
        StreamTransformerImpl.printMsgByteArray("data", data);
    }

    /**
     * Fields are read in the same order get and flush write them, so reordering either side breaks
     * the format. The result is a new instance with a default key, this object is left untouched,
     * and any failure is printed and turned into a null return.
     */
    public IOIStreamMessage parse(byte[] __data) throws Exception {
        try {
            StreamSendMessage __target_class__ = new StreamSendMessage();
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            __target_class__.message_class = (byte[] )__form.readMsgByteArray();
            __target_class__.ttl = __form.readMsgLong();
            __target_class__.correlationStationAddr = __form.readMsgInt();
            __target_class__.correlationSession = (String )__form.readMsgString();
            __target_class__.correlationMsgSeq = __form.readMsgLong();
            __target_class__.information = __form.readMsgMap();
            __target_class__.data = (byte[] )__form.readMsgByteArray();
            return __target_class__;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same field order as the byte-array overload, using the input methods that read from the
     * file.
     */
    public IOIStreamMessage parse(RandomAccessFile __data) throws Exception {
        try {
            StreamSendMessage __target_class__ = new StreamSendMessage();
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            __target_class__.message_class = (byte[] )__form.inputMsgByteArray();
            __target_class__.ttl = __form.inputMsgLong();
            __target_class__.correlationStationAddr = __form.inputMsgInt();
            __target_class__.correlationSession = (String )__form.inputMsgString();
            __target_class__.correlationMsgSeq = __form.inputMsgLong();
            __target_class__.information = __form.inputMsgMap();
            __target_class__.data = (byte[] )__form.inputMsgByteArray();
            return __target_class__;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks the transformer for the encoded size of each field in write order and returns the
     * accumulated total, which flush needs before any body byte is written.
     */
    private int length(StreamTransformerImpl __form) throws Exception {
        __form.lengthMsgByteArray(message_class);
        __form.lengthMsgLong(ttl);
        __form.lengthMsgInt(correlationStationAddr);
        __form.lengthMsgString(correlationSession);
        __form.lengthMsgLong(correlationMsgSeq);
        __form.lengthMsgMap(information);
        __form.lengthMsgByteArray(data);
        return __form.length();
    }

    /**
     * Writes the header, a four-byte body length, then the body. An IOException is printed and
     * rethrown; any other exception reaches the caller.
     */
    public void flush(OutputStream out) throws Exception {
        try {
            byte[] __head_data = StreamTransformerImpl.writeHJMS("H25", messageKey);
            StreamTransformerImpl __form = new StreamTransformerImpl(out);
            // The header and the body length go out before the body, so the body length has to be
            // known before the body is written.
            int __len__ = length(__form);
            // Example: a 12-byte header gives a 16-byte buffer, with the body length written at
            // offset 12.
            byte[] __ret_buffer = new byte[__head_data.length + 4];
            System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
            StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length, __len__);
            out.write(__ret_buffer, 0, __head_data.length + 4);
            __form.writeMsgByteArray(message_class);
            __form.writeMsgLong(ttl);
            __form.writeMsgInt(correlationStationAddr);
            __form.writeMsgString(correlationSession);
            __form.writeMsgLong(correlationMsgSeq);
            __form.writeMsgMap(information);
            __form.writeMsgByteArray(data);
            __form.getBytes();
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public byte[] get() throws Exception {
        try {
            byte[] __head_data = StreamTransformerImpl.writeHJMS("H25", messageKey);
            // get encodes the body into memory first, so its real size is known without a separate
            // length pass.
            StreamTransformerImpl __form = new StreamTransformerImpl();
            __form.writeMsgByteArray(message_class);
            __form.writeMsgLong(ttl);
            __form.writeMsgInt(correlationStationAddr);
            __form.writeMsgString(correlationSession);
            __form.writeMsgLong(correlationMsgSeq);
            __form.writeMsgMap(information);
            __form.writeMsgByteArray(data);
            byte[] __mem_data = __form.getBytes();
            // A null body from the transformer gives a null result instead of a header-only frame.
            if (__mem_data == null) return null;
            int __len__ = __mem_data.length;
            // Example: a 12-byte header and a 40-byte body give a 56-byte frame, with the length
            // at offset 12 and the body from offset 16.
            byte[] __ret_buffer = new byte[__head_data.length + 4 + __len__];
            System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
            StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length, __len__);
            System.arraycopy(__mem_data, 0, __ret_buffer, __head_data.length + 4, __len__);
            return __ret_buffer;
        } catch(IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException was caught and printed; other exceptions propagate to
        // the caller.
        return null;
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
    public String getCorrelationSession() {
        return correlationSession;
    }
    public long getCorrelationMsgSeq() {
        return correlationMsgSeq;
    }
    public Hashtable getInformation() {
        return information;
    }
    public byte[] getData() {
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
        data = value;
    }
    
    /**
     * Always stores the mode under __d3__ in information, but sets the D3 flag on the key's
     * delivery type only for -1, -2 and 1 through 9; for example 5 sets the flag, while 0 or 10
     * are stored and leave the delivery type as it was. This method never clears the flag.
     */
    public void putDiffMode(int mode)
    {
        putMapProperty("information","__d3__",new Integer(mode));
        if (mode == -1 || ( 1 <= mode && mode <= 9) || mode == -2 ) {
            getMessageKey().setDeliveryType(DeliveryType.setD3Message(getMessageKey().getDeliveryType()));
        }
    }
    /**
     * True only when the delivery type carries the D3 flag and the stored __d3__ value is
     * non-zero; with the flag set, __d3__ = 3 gives true and 0 gives false. The value is read as
     * an Integer, matching what putDiffMode stores.
     */
    public boolean isDiffMode() {
        // 0x4000 is the D3 flag in the delivery type
        if ((getMessageKey().getDeliveryType() & 0x4000) != 0) {
            Integer intg = (Integer)getMapProperty("information","__d3__");
            if (intg.intValue() != 0) {
                return true;
            }
            return false;
        }
        return false;
    }

}
