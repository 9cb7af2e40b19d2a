/*
 * Holds a management message with stream ID 1301 made of an int code and an arguments table, and
 * converts it to and from its wire form through StreamTransformerImpl. Every path keeps the same
 * field order, code and then arguments: both parse overloads, length, flush and get. The frame is
 * the writeHJMS header with tag "H25", a four-byte body length and the body; flush streams it
 * after computing the length, and get builds it in memory. The by-name methods give generic access
 * to code and to entries of the arguments table.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class StreamManagement
        extends IOIStreamMessage
{
    public static final short __stream_message_id__ = 1301;

    protected int code;
    /**
     * Starts as an empty table, but parse and setArguments replace it with the table they are
     * given.
     */
    protected Hashtable arguments = new Hashtable();

    public StreamManagement()
    {
        this.messageKey = new IOIStreamMessageKey(__stream_message_id__);
    }

    /**
     * The key is kept by reference and its stream ID is overwritten with 1301, so the caller's
     * object changes.
     */
    public StreamManagement(IOIStreamMessageKey key)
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
     * Sets a field only when the name matches and the value has the exact type: Integer for code,
     * Hashtable for arguments. Any other pair returns false and changes nothing.
     */
    public boolean putField(String __name__, Object __value__)
    {
        if (__name__.equals("code"))
        {
            if (__value__ instanceof Integer)
            {
                setCode(((Integer) __value__).intValue());
                return true;
            }
        }
        if (__name__.equals("arguments"))
        {
            if (__value__ instanceof Hashtable)
            {
                setArguments((Hashtable) __value__);
                return true;
            }
        }
        return false;
    }

    /**
     * A present key gives its value and a missing key gives null. Any map name other than
     * "arguments" gives an empty string.
     */
    public Object getMapProperty(String __map_name__, String __key__)
    {
        if (__map_name__.equals("arguments"))
        {
            return this.arguments.get(__key__);
        }
        return "";
    }

    /**
     * code comes back as a new Integer on each call. arguments is returned by reference, so
     * changes to it alter this message.
     */
    public Object field(String __name__)
    {
        if (__name__.equals("code")) return new Integer(this.code);
        if (__name__.equals("arguments")) return this.arguments;
        return null;
    }

    /**
     * Only "arguments" accepts entries, and other names are ignored. Hashtable throws a
     * NullPointerException for a null key or value.
     */
    public void putMapProperty(String __map_name__, String __key__, Object __value__)
    {
        if (__map_name__.equals("arguments"))
        {
            this.arguments.put(__key__,__value__);
            return;
        }
    }

    public void printMessage()
    {
        StreamTransformerImpl.printMsgInt("code", this.code);
        StreamTransformerImpl.printMsgMap("arguments", this.arguments);
    }

    /**
     * Reads code and then arguments into a new instance with its own default key. Any Exception is
     * printed and becomes a null return.
     */
    public IOIStreamMessage parse(byte[] __data)
            throws Exception
    {
        try
        {
            StreamManagement __target_class__ = new StreamManagement();
            
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            
            __target_class__.code = __form.readMsgInt();
            __target_class__.arguments = __form.readMsgMap();
            
            return __target_class__;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same order and the same null-on-failure handling as the byte-array overload, but
     * with the input methods over the file.
     */
    public IOIStreamMessage parse(RandomAccessFile __data)
            throws Exception
    {
        try
        {
            StreamManagement __target_class__ = new StreamManagement();

            StreamTransformerImpl __form = new StreamTransformerImpl(__data);

            __target_class__.code = __form.inputMsgInt();
            __target_class__.arguments = __form.inputMsgMap();

            return __target_class__;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must measure the same two fields as flush writes, because the result becomes the length
     * prefix sent ahead of the body.
     */
    private int length(StreamTransformerImpl __form) throws Exception
    {
        __form.lengthMsgInt(this.code);
        __form.lengthMsgMap(this.arguments);

        return __form.length();
    }

    /**
     * The prefix from length() is written before code and arguments go through the form. An
     * IOException is printed and rethrown.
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
            
            __form.writeMsgInt(this.code);
            __form.writeMsgMap(this.arguments);

            __form.getBytes();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * With an 8-byte header and a 20-byte body, the result is 32 bytes, with the length at offset
     * 8 and the body from offset 12. A null body or an IOException yields null.
     */
    public byte[] get()
            throws Exception
    {
        try
        {
            byte[] __head_data = StreamTransformerImpl.writeHJMS("H25", this.messageKey);
            StreamTransformerImpl __form = new StreamTransformerImpl();

            __form.writeMsgInt(this.code);
            __form.writeMsgMap(this.arguments);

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

    public int getCode()
    {
        return this.code;
    }

    public Hashtable getArguments()
    {
        return this.arguments;
    }

    public void setCode(int value)
    {
        this.code = value;
    }

    public void setArguments(Hashtable value)
    {
        this.arguments = value;
    }
}
