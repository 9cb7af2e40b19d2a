/*
 * Handles a message with stream ID 1211 that carries no fields. Its frame is just the writeHJMS
 * header with tag "H25" and a four-byte length taken from a transformer that has no fields written
 * to it. parse returns a new instance with its own key and reads no field. The by-name accessors
 * have nothing to reach: putField returns false, field returns null, getMapProperty returns an
 * empty string, and putMapProperty and printMessage do nothing.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class StreamGetSessionContext
        extends IOIStreamMessage
{
    public static final short __stream_message_id__ = 1211;

    public StreamGetSessionContext()
    {
        this.messageKey = new IOIStreamMessageKey(__stream_message_id__);
    }

    /**
     * The key is kept by reference and its stream ID is overwritten with 1211, so the caller's
     * object changes.
     */
    public StreamGetSessionContext(IOIStreamMessageKey key)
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

    public boolean putField(String __name__, Object __value__)
    {
        return false;
    }

    public Object getMapProperty(String __map_name__, String __key__)
    {
        return "";
    }

    public Object field(String __name__)
    {
        return null;
    }

    public void putMapProperty(String __map_name__, String __key__, Object __value__)
    {
    }

    public void printMessage()
    {
    }

    /**
     * Gives a fresh instance with a default key. If creating the form throws, the exception is
     * printed and null is returned.
     */
    public IOIStreamMessage parse(byte[] __data)
            throws Exception
    {
        try
        {
            StreamGetSessionContext __target_class__ = new StreamGetSessionContext();
            
            StreamTransformerImpl __form = new StreamTransformerImpl(__data);
            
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
            StreamGetSessionContext __target_class__ = new StreamGetSessionContext();

            StreamTransformerImpl __form = new StreamTransformerImpl(__data);

            return __target_class__;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * No fields are fed in, so the result is whatever the fresh form reports as its length.
     */
    private int length(StreamTransformerImpl __form) throws Exception
    {

        return __form.length();
    }

    /**
     * Writes only the header and the length prefix, because there is no body field. An IOException
     * is printed and rethrown.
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
            
            __form.getBytes();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The body is whatever getBytes returns from a form with nothing written to it. A null body
     * gives null, and otherwise the prefix holds that body's byte count. An IOException is printed
     * and yields null.
     */
    public byte[] get()
            throws Exception
    {
        try
        {
            byte[] __head_data = StreamTransformerImpl.writeHJMS("H25", this.messageKey);
            StreamTransformerImpl __form = new StreamTransformerImpl();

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
}
