/*
 * Builds, reads and writes a send message with stream ID 1001. Its body carries a byte-array
 * message_class, a TTL, correlation address, session and sequence number, an information map and
 * raw data. As with the delivery message, parse, length, flush and get go through
 * StreamTransformerImpl in one fixed field order, here with message_class first. putDiffMode and
 * isDiffMode keep differential mode in two places, the "__d3__" entry of information and a bit in
 * the key's delivery type, and isDiffMode consults both.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

//------------------------------------------------------------------------------
// 스트림명 : StreamSendMessage
// 아이디 : 1001
// 핸들러 : 있음
//------------------------------------------------------------------------------
public class StreamSendMessage extends IOIStreamMessage {

    //   IOIStreamMessage 필수 멤버 객체.
    //
    //   스트림 아이디. 생성자에서 key 객체에 설정된다.
    public static final short     __stream_message_id__          = 1001;

    /**
     * First field on the wire, ahead of ttl; keep it first in every read and write method.
     */
    protected	byte[]	message_class;
    
    protected	long	ttl;

   protected	int	correlationStationAddr;
   protected	String	correlationSession;
   /**
    * Defaults to -1 rather than 0, so a message whose sequence was never set sends -1.
    */
   protected	long	correlationMsgSeq=-1L;

    /**
     * Empty by default so map properties, including the "__d3__" entry used by putDiffMode, can be
     * stored on a new message.
     */
    protected	Hashtable	information = new Hashtable();

    protected byte[] data;

    public StreamSendMessage () {
        messageKey = new IOIStreamMessageKey(__stream_message_id__);
    }

    /**
     * The key given is reused and its stream ID overwritten with 1001, which also changes the
     * caller's key object.
     */
    public StreamSendMessage(IOIStreamMessageKey key) {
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
     * Accepts a value only when both the name and the runtime type match; message_class and data
     * take byte[]. Anything else returns false with no change, for example
     * putField("correlationStationAddr", Long.valueOf(1)).
     */
    public boolean putField(String __name__, Object __value__) {
        if (__name__.equals("message_class") && (__value__ instanceof byte[])) {
            setMessage_class((byte[])__value__);
            return true;
        }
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
     * Unknown map names yield an empty string, not null; an absent key in information yields null.
     */
    public Object getMapProperty(String __map_name__, String __key__) {
        if (__map_name__.equals("information")) {
            return information.get(__key__);
        }
        return "";
    }

    /**
     * Primitive fields are boxed on return; an unrecognised name gives null.
     */
    public Object field(String __name__) {
        if (__name__.equals("message_class")) {
            return message_class;
        }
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
     * Writes only to information; other map names are silently ignored.
     */
    public void putMapProperty(String __map_name__, String __key__, Object __value__) {
        if (__map_name__.equals("information")) {
            information.put(__key__,__value__);
            return;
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

    //   전달된 데이터를 파싱해서 현재 데이터 타입으로
    //   만들어서 IOIStreamMessage 타입으로 업 캐스팅한 다음 리턴하는 메서드.
    //   각 필드별로 데이터 타입 특징에 맞게 파싱과 변환을 처리해야 한다.
    public IOIStreamMessage parse(byte[] __data) throws Exception {
        try {
            // Parsing fills a new instance with its own default key, leaving this object
            // untouched.
            StreamSendMessage __target_class__ = new StreamSendMessage();
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            // message_class is read first because it was written first.
            __target_class__.message_class = __form.readMsgByteArray();
            __target_class__.ttl = __form.readMsgLong();
            __target_class__.correlationStationAddr = __form.readMsgInt();
            __target_class__.correlationSession = __form.readMsgString();
            __target_class__.correlationMsgSeq = __form.readMsgLong();
            __target_class__.information = __form.readMsgMap();
            __target_class__.data = __form.readMsgByteArray();
            return __target_class__;
        } catch (Exception e) {
            // Failures are printed and null is returned rather than an exception.
            e.printStackTrace();
        }
        return null;
    }

    public IOIStreamMessage parse(RandomAccessFile __data) throws Exception {
        try {
            StreamSendMessage __target_class__ = new StreamSendMessage();
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            // Same order as the array overload, reading through the input* methods.
            __target_class__.message_class = __form.inputMsgByteArray();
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
        // The lengthMsg calls follow the same order as the writes in flush, and __form.length()
        // gives the total used as the 4-byte body length.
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
     * The length is computed before anything is written, because the body goes directly to the
     * stream after the header and the 4-byte length. An IOException is printed and passed on.
     */
    public void flush(OutputStream out) throws Exception {
        try {
            // Header bytes come from this message's key, built with the "H25" tag argument.
            byte [] __head_data = StreamTransformerImpl.writeHJMS("H25",this.messageKey);

            StreamTransformerImpl __form = new StreamTransformerImpl(out);
            // Computed before writing because the length precedes the body on the stream.
            int __len__ = length(__form); // 데이터 길이
            byte [] __ret_buffer  =  new byte[__head_data.length+4];
            System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
            // The 4-byte body length is placed immediately after the header bytes.
            StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length,__len__);
            out.write(__ret_buffer, 0, __head_data.length+4);
            __form.writeMsgByteArray(message_class);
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

            // The body is built in memory first, so its length is just the byte count of the
            // result.
            StreamTransformerImpl __form = new StreamTransformerImpl();            __form.writeMsgByteArray(message_class);
            __form.writeMsgLong(ttl);
            __form.writeMsgInt(correlationStationAddr);
            __form.writeMsgString(correlationSession);
            __form.writeMsgLong(correlationMsgSeq);
            __form.writeMsgMap(information);
            __form.writeMsgByteArray(data);
            byte[] __mem_data = __form.getBytes();
            // A null body makes the whole result null.
            if (__mem_data == null) return null;
            int __len__ = __mem_data.length;
            // Total size is header plus 4 plus body; a 16-byte header and a 40-byte body make a
            // 60-byte array with the body starting at offset 20.
            byte [] __ret_buffer  =  new byte[__head_data.length + 4 + __len__];
            System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
            StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length,__len__);
            System.arraycopy(__mem_data, 0, __ret_buffer, __head_data.length+4, __len__);
            return __ret_buffer;
        } catch (IOException e) {
            // An IOException is printed and null returned; other exceptions propagate to the
            // caller.
            e.printStackTrace();
        }
        return null;
    }

    public byte[]   getMessage_class() {
        return message_class;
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

    public void setMessage_class(byte[] value)  {
        this.message_class = value;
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
    
    
    //   information 맵의 "__d3__" 키에 mode 값을 저장하고,
    //   mode가 -2, -1 또는 1~9 인 경우 delivery type 에 D3 메시지 비트를 설정한다.
    public void putDiffMode(int mode) {
        // The mode is stored for every value, but the delivery-type bit is only ever set here,
        // never cleared. putDiffMode(3) followed by putDiffMode(0) leaves the bit on with "__d3__"
        // equal to 0.
        this.putMapProperty("information", "__d3__", new Integer(mode));
        if ((mode == -1) || (mode >= 1 && mode <= 9) || (mode == -2)) {
            // Reads the key's current delivery type, adds the D3 message bit through DeliveryType
            // and stores the result back on the same key.
            this.getMessageKey().setDeliveryType(DeliveryType.setD3Message(this.getMessageKey().getDeliveryType()));
        }
    }
    
    public boolean isDiffMode() {
        // Differential mode needs both the bit in the delivery type and a nonzero "__d3__" value.
        // putDiffMode(5) gives true; putDiffMode(0) on a fresh message gives false without the map
        // being read.
        long dt = this.getMessageKey().getDeliveryType();
        if ((dt & DeliveryType.DT_DEFFERENTIAL_DATA_MESSAGE) == 0) {
            return false;
        } else {
            // The cast expects the Integer that putDiffMode stores under "__d3__".
            Integer intg = (Integer)this.getMapProperty("information", "__d3__");
            if (intg.intValue() != 0)
                return true;
            return false;
        }
    }

}
