/*
 * Holds a delivery message with stream ID 1011 and converts it to and from its wire form through
 * StreamTransformerImpl. The message carries a time-to-live, three correlation values, an
 * information table and a raw byte payload. Both parse overloads read the six fields in the order
 * that length, flush and get write them: long, int, string, long, map, byte array. Any field that
 * is added or moved must change all five methods together. A frame is the header from writeHJMS
 * with tag "H25" and the message key, then a four-byte body length, then the body; get builds it
 * in memory, while flush streams it. The by-name methods putField, field, getMapProperty and
 * putMapProperty reach the same fields as the typed getters and setters.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class StreamDeliveryMessage
        extends IOIStreamMessage
{
    /**
     * The constructors, getStreamID and getHandlerID repeat 1011 as a literal instead of using
     * this constant, so a new ID has to be changed in each of those places.
     */
    public static final short __stream_message_id__ = 1011;

    protected long ttl;
    protected int correlationStationAddr;
    protected String correlationSession;
    protected long correlationMsgSeq;
    /**
     * Starts as an empty table, but parse and setInformation replace it with whatever table they
     * are given.
     */
    protected Hashtable information = new Hashtable();
    /**
     * Has no default and stays null until it is set or parsed.
     */
    protected byte[] data;

    public StreamDeliveryMessage()
    {
        this.messageKey = new IOIStreamMessageKey((short) 1011);
    }

    /**
     * The key is stored by reference and its stream ID is overwritten with 1011, so the caller's
     * key object changes as well.
     */
    public StreamDeliveryMessage(IOIStreamMessageKey key)
    {
        this.messageKey = key;
        this.messageKey.setMessageStreamID((short) 1011);
    }

    public static boolean hasHandler()
    {
        return true;
    }

    public static Short getStreamID()
    {
        return new Short((short) 1011);
    }

    public Short getHandlerID()
    {
        return new Short((short) 1011);
    }

    /**
     * A field is set only when the name matches and the value has the exact boxed type. A matching
     * name with the wrong type, such as "ttl" with an Integer, falls through and returns false
     * with nothing changed. The name must not be null, because equals is called on it.
     */
    public boolean putField(String __name__, Object __value__)
    {
        if (__name__.equals("ttl"))
        {
            if (__value__ instanceof Long)
            {
                setTtl(((Long) __value__).longValue());
                return true;
            }
        }
        if (__name__.equals("correlationStationAddr"))
        {
            if (__value__ instanceof Integer)
            {
                setCorrelationStationAddr(((Integer) __value__).intValue());
                return true;
            }
        }
        if (__name__.equals("correlationSession"))
        {
            if (__value__ instanceof String)
            {
                setCorrelationSession((String) __value__);
                return true;
            }
        }
        if (__name__.equals("correlationMsgSeq"))
        {
            if (__value__ instanceof Long)
            {
                setCorrelationMsgSeq(((Long) __value__).longValue());
                return true;
            }
        }
        if (__name__.equals("information"))
        {
            if (__value__ instanceof Hashtable)
            {
                setInformation((Hashtable) __value__);
                return true;
            }
        }
        if (__name__.equals("data"))
        {
            if (__value__ instanceof byte[])
            {
                setData((byte[]) __value__);
                return true;
            }
        }
        return false;
    }

    /**
     * A present key gives its stored value, and a missing key gives null from Hashtable.get. Any
     * map name other than "information" gives an empty string instead, so a caller can tell an
     * unknown map from a missing entry.
     */
    public Object getMapProperty(String __map_name__, String __key__)
    {
        if (__map_name__.equals("information"))
        {
            return this.information.get(__key__);
        }
        return "";
    }

    /**
     * Primitive fields come back as new boxed objects on each call. information and data are
     * returned by reference, so changing them changes this message. Unknown names give null.
     */
    public Object field(String __name__)
    {
        if (__name__.equals("ttl"))
            return new Long(this.ttl);
        if (__name__.equals("correlationStationAddr"))
            return new Integer(this.correlationStationAddr);
        if (__name__.equals("correlationSession"))
            return this.correlationSession;
        if (__name__.equals("correlationMsgSeq"))
            return new Long(this.correlationMsgSeq);
        if (__name__.equals("information"))
            return this.information;
        if (__name__.equals("data")) return (Object) this.data;
        return null;
    }

    /**
     * Only the information table accepts entries, and other map names are ignored without error.
     * Hashtable throws a NullPointerException for a null key or value.
     */
    public void putMapProperty(String __map_name__, String __key__, Object __value__)
    {
        if (__map_name__.equals("information"))
        {
            this.information.put(__key__,__value__);
            return;
        }
    }

    public void printMessage()
    {
        StreamTransformerImpl.printMsgLong("ttl", this.ttl);
        StreamTransformerImpl.printMsgInt("correlationStationAddr", this.correlationStationAddr);
        StreamTransformerImpl.printMsgString("correlationSession", this.correlationSession);
        StreamTransformerImpl.printMsgLong("correlationMsgSeq", this.correlationMsgSeq);
        StreamTransformerImpl.printMsgMap("information", this.information);
        StreamTransformerImpl.printMsgByteArray("data", this.data);
    }

    /**
     * The result is a new message with a fresh default key; it is neither this object nor this
     * object's key. Any Exception thrown while reading is printed and turned into a null return,
     * so callers must check for null rather than rely on the throws clause.
     */
    public IOIStreamMessage parse(byte[] __data)
            throws Exception
    {
        try
        {
            StreamDeliveryMessage __target_class__ = new StreamDeliveryMessage();
            
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            
            __target_class__.ttl = __form.readMsgLong();
            __target_class__.correlationStationAddr = __form.readMsgInt();
            __target_class__.correlationSession = __form.readMsgString();
            __target_class__.correlationMsgSeq = __form.readMsgLong();
            __target_class__.information = __form.readMsgMap();
            __target_class__.data = __form.readMsgByteArray();
            
            return __target_class__;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same field order and the same print-and-return-null handling as the byte-array
     * overload, but reads through the form's input methods over the file.
     */
    public IOIStreamMessage parse(RandomAccessFile __data)
            throws Exception
    {
        try
        {
            StreamDeliveryMessage __target_class__ = new StreamDeliveryMessage();

            StreamTransformerImpl __form = new StreamTransformerImpl(__data);

            __target_class__.ttl = __form.inputMsgLong();
            __target_class__.correlationStationAddr = __form.inputMsgInt();
            __target_class__.correlationSession = __form.inputMsgString();
            __target_class__.correlationMsgSeq = __form.inputMsgLong();
            __target_class__.information = __form.inputMsgMap();
            __target_class__.data = __form.inputMsgByteArray();

            return __target_class__;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Feeds each field to the form's length methods in write order and returns the total that the
     * form reports. flush writes this total as the body length before any body byte exists, so it
     * must cover exactly the fields that flush writes.
     */
    private int length(StreamTransformerImpl __form) throws Exception
    {
        __form.lengthMsgLong(this.ttl);
        __form.lengthMsgInt(this.correlationStationAddr);
        __form.lengthMsgString(this.correlationSession);
        __form.lengthMsgLong(this.correlationMsgSeq);
        __form.lengthMsgMap(this.information);
        __form.lengthMsgByteArray(this.data);

        return __form.length();
    }

    /**
     * The body is streamed directly, so its size is computed first to write the length prefix
     * ahead of it. An IOException is printed and rethrown; other exceptions reach the caller.
     */
    public void flush(OutputStream out)
            throws Exception
    {
        try
        {
            byte[] __head_data = StreamTransformerImpl.writeHJMS("H25", this.messageKey);
            StreamTransformerImpl __form = new StreamTransformerImpl(out);

            // The length is needed before the body is written, because the prefix reaches the
            // stream ahead of it.
            int __len__ = length(__form);

            // Only the header and four length bytes are buffered here. With a 12-byte header, the
            // buffer is 16 bytes and holds the length in bytes 12 to 15; the body then goes
            // straight to the stream through the form.
            byte[] __ret_buffer = new byte[__head_data.length + 4];

            System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
            StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length, __len__);
            out.write(__ret_buffer, 0, __head_data.length + 4);
            
            // The write order must match length and both parse overloads, or readers will split
            // the fields at the wrong places.
            __form.writeMsgLong(this.ttl);
            __form.writeMsgInt(this.correlationStationAddr);
            __form.writeMsgString(this.correlationSession);
            __form.writeMsgLong(this.correlationMsgSeq);
            __form.writeMsgMap(this.information);
            __form.writeMsgByteArray(this.data);

            __form.getBytes();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Builds the whole frame in memory. With a 10-byte header and a 30-byte body, the buffer is 44
     * bytes: header at 0 to 9, length at 10 to 13, body at 14 to 43. Unlike flush, an IOException
     * here is printed and yields null instead of being rethrown; other exceptions still reach the
     * caller.
     */
    public byte[] get()
            throws Exception
    {
        try
        {
            byte[] __head_data = StreamTransformerImpl.writeHJMS("H25", this.messageKey);
            StreamTransformerImpl __form = new StreamTransformerImpl();

            __form.writeMsgLong(this.ttl);
            __form.writeMsgInt(this.correlationStationAddr);
            __form.writeMsgString(this.correlationSession);
            __form.writeMsgLong(this.correlationMsgSeq);
            __form.writeMsgMap(this.information);
            __form.writeMsgByteArray(this.data);

            byte[] __mem_data = __form.getBytes();

            // With no body bytes no frame is built, so null is returned instead of a header
            // without a body.
            if (__mem_data == null)
            {
                return null;
            }

            // The prefix is the real byte count of the encoded body; length() is not used on this
            // path.
            int __len__ = __mem_data.length;

            byte[] __ret_buffer = new byte[__head_data.length + 4 + __len__];

            System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
            StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length, __len__);
            System.arraycopy(__mem_data, 0, __ret_buffer, __head_data.length + 4, __len__);

            return __ret_buffer;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public long getTtl()
    {
        return this.ttl;
    }

    public int getCorrelationStationAddr()
    {
        return this.correlationStationAddr;
    }

    public String getCorrelationSession()
    {
        return this.correlationSession;
    }

    public long getCorrelationMsgSeq()
    {
        return this.correlationMsgSeq;
    }

    public Hashtable getInformation()
    {
        return this.information;
    }

    public byte[] getData()
    {
        return this.data;
    }

    public void setTtl(long value)
    {
        this.ttl = value;
    }

    public void setCorrelationStationAddr(int value)
    {
        this.correlationStationAddr = value;
    }

    public void setCorrelationSession(String value)
    {
        this.correlationSession = value;
    }

    public void setCorrelationMsgSeq(long value)
    {
        this.correlationMsgSeq = value;
    }

    public void setInformation(Hashtable value)
    {
        this.information = value;
    }

    public void setData(byte[] value)
    {
        this.data = value;
    }
}
