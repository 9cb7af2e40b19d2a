/*
 * Holds a message with stream ID 1401 whose body is a single int, enable, and encodes and decodes
 * it with StreamTransformerImpl. parse reads that int into a new instance. flush and get both
 * write the writeHJMS header with tag "H25", a four-byte body length and then the int. flush works
 * out the length first and streams the parts, while get builds the whole frame in memory. The
 * by-name methods reach only enable, since the message has no map field.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class StreamGetMessage
        extends IOIStreamMessage
{
    /**
     * The constructors and the ID methods read this constant, so changing it changes the ID
     * everywhere in this class.
     */
    public static final short __stream_message_id__ = 1401;

    protected int enable;

    public StreamGetMessage()
    {
        this.messageKey = new IOIStreamMessageKey(__stream_message_id__);
    }

    /**
     * The key is kept by reference and its stream ID is overwritten with 1401, which changes the
     * caller's object too.
     */
    public StreamGetMessage(IOIStreamMessageKey key)
    {
        this.messageKey = key;
        this.messageKey.setMessageStreamID(__stream_message_id__);
    }

    public static boolean hasHandler()
    {
        return true;
    }

    public static Short getStreamID()
    {
        return new Short(__stream_message_id__);
    }

    public Short getHandlerID()
    {
        return new Short(__stream_message_id__);
    }

    /**
     * Only the name "enable" with an Integer value is accepted. Any other name or type returns
     * false and leaves the field unchanged.
     */
    public boolean putField(String __name__, Object __value__)
    {
        if (__name__.equals("enable"))
        {
            if (__value__ instanceof Integer)
            {
                setEnable(((Integer) __value__).intValue());
                return true;
            }
        }
        return false;
    }

    /**
     * There is no map field, so every lookup gives an empty string.
     */
    public Object getMapProperty(String __map_name__, String __key__)
    {
        return "";
    }

    public Object field(String __name__)
    {
        if (__name__.equals("enable")) return new Integer(this.enable);
        return null;
    }

    /**
     * Has no map to store into, so every entry is dropped.
     */
    public void putMapProperty(String __map_name__, String __key__, Object __value__)
    {
    }

    public void printMessage()
    {
        StreamTransformerImpl.printMsgInt("enable", this.enable);
    }

    /**
     * Returns a new instance with its own default key. Any Exception while reading the int is
     * printed and becomes a null return.
     */
    public IOIStreamMessage parse(byte[] __data)
            throws Exception
    {
        try
        {
            StreamGetMessage __target_class__ = new StreamGetMessage();
            
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            
            __target_class__.enable = __form.readMsgInt();
            
            return __target_class__;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public IOIStreamMessage parse(RandomAccessFile __data)
            throws Exception
    {
        try
        {
            StreamGetMessage __target_class__ = new StreamGetMessage();

            StreamTransformerImpl __form = new StreamTransformerImpl(__data);

            __target_class__.enable = __form.inputMsgInt();

            return __target_class__;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Covers only the one int, matching the single write in flush and get.
     */
    private int length(StreamTransformerImpl __form) throws Exception
    {
        __form.lengthMsgInt(this.enable);

        return __form.length();
    }

    /**
     * The header and length prefix are written before the int. An IOException is printed and
     * rethrown, so the caller still sees a failed write.
     */
    public void flush(OutputStream out)
            throws Exception
    {
        try
        {
            byte[] __head_data = StreamTransformerImpl.writeHJMS("H25", this.messageKey);
            StreamTransformerImpl __form = new StreamTransformerImpl(out);

            int __len__ = length(__form);

            byte[] __ret_buffer = new byte[__head_data.length + 4];

            System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
            StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length, __len__);
            out.write(__ret_buffer, 0, __head_data.length + 4);
            
            __form.writeMsgInt(this.enable);

            __form.getBytes();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * For a header of h bytes and a body of n bytes, the frame is h + 4 + n bytes long, with the
     * length at offset h. An IOException is printed and gives null, and a null body also gives
     * null.
     */
    public byte[] get()
            throws Exception
    {
        try
        {
            byte[] __head_data = StreamTransformerImpl.writeHJMS("H25", this.messageKey);
            StreamTransformerImpl __form = new StreamTransformerImpl();

            __form.writeMsgInt(this.enable);

            byte[] __mem_data = __form.getBytes();

            if (__mem_data == null)
            {
                return null;
            }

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

    public int getEnable()
    {
        return this.enable;
    }

    public void setEnable(int value)
    {
        this.enable = value;
    }
}
