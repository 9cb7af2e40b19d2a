/*
 * Builds, reads and writes a delivery message with stream ID 1011. Its body holds a TTL, a
 * correlation station address, a session string, a sequence number, an information map and
 * optional raw bytes. Fields can be set through typed setters or by name through putField, and
 * read back by name through field. parse builds a fresh instance by reading the body with
 * StreamTransformerImpl. flush and get write the same fields in the same order behind a header and
 * a 4-byte body length, so every method that touches the body must keep the order ttl,
 * correlationStationAddr, correlationSession, correlationMsgSeq, information, data.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

//------------------------------------------------------------------------------
// 스트림명 : StreamDeliveryMessage
// 아이디 : 1011
// 핸들러 : 있음
//------------------------------------------------------------------------------
public class StreamDeliveryMessage extends IOIStreamMessage {

    //   IOIStreamMessage 필수 멤버 객체.
    //
    //   스트림 아이디. 생성자에서 key 객체에 설정된다.
    public static final short     __stream_message_id__          = 1011;

    /**
     * Body fields, listed in wire order; parse, length, flush and get each repeat this order, and
     * a change in one of them alone would make readers misread every field after it.
     */
    protected	long	ttl;
    protected	int	correlationStationAddr;
    protected	String	correlationSession;
    protected	long	correlationMsgSeq;
    /**
     * Starts as an empty table so putMapProperty works on a new instance; setInformation or parse
     * replaces the whole table rather than merging into it.
     */
    protected	Hashtable	information = new Hashtable();

        //   실제 데이터가 존재하는 부분.
        //   스트림 타입에 데이터가 없는 경우에는 null
        protected  byte[] data;

    /**
     * Creates a new key already stamped with this message's stream ID.
     */
    public StreamDeliveryMessage () {
        messageKey = new IOIStreamMessageKey(__stream_message_id__);
    }

    /**
     * Keeps the caller's key object but overwrites its stream ID with 1011, so the key passed in
     * is changed as well.
     */
    public StreamDeliveryMessage(IOIStreamMessageKey key) {
        messageKey = key;
        messageKey.setMessageStreamID(__stream_message_id__);
    }

    //   핸들러가 있는 경우에는 true 없는 경우에는 false 리턴.
    public static boolean hasHandler() {
        return true;
    }

    //   스트림 명의 아이디 값 리턴.
    public static Short   getStreamID() {
        return new Short(__stream_message_id__);
    }

    //   핸들러 아디디 값 리턴.
    public Short getHandlerID() {
        return new Short(__stream_message_id__);
    }

    /**
     * Sets a field only when the value's runtime type matches it: Long for ttl and
     * correlationMsgSeq, Integer for correlationStationAddr, String, Hashtable or byte[] for the
     * rest. An unknown name, a null value or a wrong type returns false and changes nothing; for
     * example putField("ttl", Integer.valueOf(5)) returns false.
     */
    public boolean putField(String __name__, Object __value__) {
        if (__name__.equals("ttl") && (__value__ instanceof Long)) {
            setTtl(((Long)__value__).longValue());
            return true;
        }
        if (__name__.equals("correlationStationAddr") && (__value__ instanceof Integer)) {
            setCorrelationStationAddr(((Integer)__value__).intValue());
            return true;
        }
        if (__name__.equals("correlationSession") && (__value__ instanceof String)) {
            setCorrelationSession((String)__value__);
            return true;
        }
        if (__name__.equals("correlationMsgSeq") && (__value__ instanceof Long)) {
            setCorrelationMsgSeq(((Long)__value__).longValue());
            return true;
        }
        if (__name__.equals("information") && (__value__ instanceof Hashtable)) {
            setInformation((Hashtable)__value__);
            return true;
        }
        if (__name__.equals("data") && (__value__ instanceof byte[])) {
            setData((byte[])__value__);
            return true;
        }
        return false;
    }

    /**
     * Only the information map is recognised; any other map name returns an empty string, while a
     * missing key in information returns null from Hashtable.get.
     */
    public Object getMapProperty(String __map_name__, String __key__) {
        if (__map_name__.equals("information")) {
            return information.get(__key__);
        }
        return "";
    }

    /**
     * Primitive fields come back boxed, and an unknown name gives null rather than an empty
     * string.
     */
    public Object field(String __name__) {
        if (__name__.equals("ttl")) {
            return new Long(ttl);
        }
        if (__name__.equals("correlationStationAddr")) {
            return new Integer(correlationStationAddr);
        }
        if (__name__.equals("correlationSession")) {
            return correlationSession;
        }
        if (__name__.equals("correlationMsgSeq")) {
            return new Long(correlationMsgSeq);
        }
        if (__name__.equals("information")) {
            return information;
        }
        if (__name__.equals("data")) {
            return data;
        }
        return null;
    }

    /**
     * Any map name other than information is ignored without error; Hashtable.put throws
     * NullPointerException for a null key or value.
     */
    public void putMapProperty(String __map_name__, String __key__, Object __value__) {
        if (__map_name__.equals("information")) {
            information.put(__key__,__value__);
            return;
        }
    }

    /**
     * Prints the fields in the same order they are written to the stream.
     */
    public void printMessage() {
        StreamTransformerImpl.printMsgLong("ttl", ttl);
        StreamTransformerImpl.printMsgInt("correlationStationAddr", correlationStationAddr);
        StreamTransformerImpl.printMsgString("correlationSession", correlationSession);
        StreamTransformerImpl.printMsgLong("correlationMsgSeq", correlationMsgSeq);
        StreamTransformerImpl.printMsgMap("information", information);
        StreamTransformerImpl.printMsgByteArray("data", data);
    }

    //   전달된 데이터를 파싱해서 현재 데이터 타입으로
    //   만들어서 IOIStreamMessage 타입으로 업 캐스팅한 다음 리턴하는 메서드.
    //   각 필드별로 데이터 타입 특징에 맞게 파싱과 변환을 처리해야 한다.
    public IOIStreamMessage parse(byte[] __data) throws Exception {
        try {
            // The result goes into a new instance with a fresh default key, so this object is left
            // unchanged by parsing.
            StreamDeliveryMessage __target_class__ = new StreamDeliveryMessage();
            // Reads the body from the start of the given array, one field per call, in wire order.
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            __target_class__.ttl = __form.readMsgLong();
            __target_class__.correlationStationAddr = __form.readMsgInt();
            __target_class__.correlationSession = __form.readMsgString();
            __target_class__.correlationMsgSeq = __form.readMsgLong();
            __target_class__.information = __form.readMsgMap();
            __target_class__.data = __form.readMsgByteArray();
            return __target_class__;
        } catch (Exception e) {
            // Any read failure is printed and the method returns null instead of throwing, so
            // callers must check the result for null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same field order as the byte-array overload, but read through the input* methods from the
     * file.
     */
    public IOIStreamMessage parse(RandomAccessFile __data) throws Exception {
        try {
            StreamDeliveryMessage __target_class__ = new StreamDeliveryMessage();
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            __target_class__.ttl = __form.inputMsgLong();
            __target_class__.correlationStationAddr = __form.inputMsgInt();
            __target_class__.correlationSession = __form.inputMsgString();
            __target_class__.correlationMsgSeq = __form.inputMsgLong();
            __target_class__.information = __form.inputMsgMap();
            __target_class__.data = __form.inputMsgByteArray();
            return __target_class__;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 각 데이터 파라미터의 데이터 타입에 따라 전체 데이터 길이를
    // 계산한다. (참고 : flush 에서 사용)
    private int length(StreamTransformerImpl __form) throws Exception {
        // Each lengthMsg call is given the same __form in write order, and length() on it supplies
        // the total body size used as the length prefix.
        __form.lengthMsgLong(ttl);
        __form.lengthMsgInt(correlationStationAddr);
        __form.lengthMsgString(correlationSession);
        __form.lengthMsgLong(correlationMsgSeq);
        __form.lengthMsgMap(information);
        __form.lengthMsgByteArray(data);
        return __form.length();
    }

    /**
     * The body is written straight to the stream without buffering, so its length has to be
     * computed first. Layout: header, then a 4-byte length, then the body. For a 20-byte header,
     * the buffer is 24 bytes and the length sits at offsets 20 to 23. An IOException is printed
     * and, like any other exception, reaches the caller.
     */
    public void flush(OutputStream out) throws Exception {
        try {
            // Header bytes are built from this message's key with the "H25" tag argument.
            byte [] __head_data = StreamTransformerImpl.writeHJMS("H25",this.messageKey);

            StreamTransformerImpl __form = new StreamTransformerImpl(out);
            // The length must be known before anything is written, since it goes out ahead of the
            // body.
            int __len__ = length(__form); // 데이터 길이
            byte [] __ret_buffer  =  new byte[__head_data.length+4];
            System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
            // Writes the body length as 4 bytes directly after the header bytes.
            StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length,__len__);
            // Header and length are sent in one write; the body fields then follow one by one
            // through __form.
            out.write(__ret_buffer, 0, __head_data.length+4);
            __form.writeMsgLong(ttl);
            __form.writeMsgInt(correlationStationAddr);
            __form.writeMsgString(correlationSession);
            __form.writeMsgLong(correlationMsgSeq);
            __form.writeMsgMap(information);
            __form.writeMsgByteArray(data);
            __form.getBytes();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    //   flush()메서드와 같은 기능, 단지 스트림에 쓰지 않고
    //   byte 배열로 리턴.
    public byte[] get() throws Exception {
        try {
            byte [] __head_data = StreamTransformerImpl.writeHJMS("H25",this.messageKey);

            // Unlike flush, the whole body is first serialized into memory, so its length is
            // simply the resulting byte count.
            StreamTransformerImpl __form = new StreamTransformerImpl();            __form.writeMsgLong(ttl);
            __form.writeMsgInt(correlationStationAddr);
            __form.writeMsgString(correlationSession);
            __form.writeMsgLong(correlationMsgSeq);
            __form.writeMsgMap(information);
            __form.writeMsgByteArray(data);
            byte[] __mem_data = __form.getBytes();
            // A null body gives null for the whole message.
            if (__mem_data == null) return null;
            int __len__ = __mem_data.length;
            // For example, a 16-byte header and a 40-byte body give a 60-byte array: the length
            // sits at offsets 16 to 19 and the body at 20 to 59.
            byte [] __ret_buffer  =  new byte[__head_data.length + 4 + __len__];
            System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
            StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length,__len__);
            System.arraycopy(__mem_data, 0, __ret_buffer, __head_data.length+4, __len__);
            return __ret_buffer;
        } catch (IOException e) {
            // An IOException is printed and the method returns null; other exceptions reach the
            // caller.
            e.printStackTrace();
        }
        return null;
    }

    public long   getTtl() {
        return ttl;
    }
    public int   getCorrelationStationAddr() {
        return correlationStationAddr;
    }
    public String	getCorrelationSession() {
        return correlationSession;
    }
    public long   getCorrelationMsgSeq() {
        return correlationMsgSeq;
    }
    public Hashtable getInformation() {
        return information;
    }

    //   실제 데이터가 존재하는 부분.
    //   스트림 타입에 데이터가 없는 경우에는 null
    public byte[] getData() {
        return data;
    }

    public void setTtl(long value)  {
        this.ttl = value;
    }
    public void setCorrelationStationAddr(int value)  {
        this.correlationStationAddr = value;
    }
    public void setCorrelationSession(String value)  {
        this.correlationSession = value;
    }
    public void setCorrelationMsgSeq(long value)  {
        this.correlationMsgSeq = value;
    }
    public void setInformation(Hashtable value)  {
        this.information = value;
    }
    public void setData(byte[] value)  {
        this.data = value;
    }
    
}
