package com.quavotia.oneoone.transceiverx.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

/**
 * Message with stream ID 1021. The wire order is ttl, correlationStationAddr, correlationSession,
 * correlationMsgSeq, information, data. parse, length, flush and get must all keep this order.
 */
public class StreamCompleteConfirm
    extends IOIStreamMessage
{
    public static final short __stream_message_id__ = (short)1021;

    protected long ttl;

    protected int correlationStationAddr;

    protected String correlationSession;

    protected long correlationMsgSeq;

    protected Hashtable information;

    protected byte[] data;

    /**
     * StreamCompleteConfirm constructor function.
     */
    public StreamCompleteConfirm()
    {
	// information starts as an empty Hashtable, so map access works before any map is set.
	information = new Hashtable();
	messageKey = new IOIStreamMessageKey((short)1021);
    }

    /**
     * StreamCompleteConfirm constructor function.
     * 
     * @param key message head info.
     */
    public StreamCompleteConfirm( IOIStreamMessageKey key )
    {
	information = new Hashtable();
	// The given key is changed in place: its stream ID is overwritten with 1021.
	messageKey = key;
	messageKey.setMessageStreamID((short)1021);
    }

    /**
     * has handler or not?
     * 
     * @return true or false.
     */
    public static boolean hasHandler()
    {
	return true;
    }

    /**
     * This method return the fixed stream ID.
     * 
     * @return stream ID.
     */
    public static Short getStreamID()
    {
	return new Short((short)1021);
    }

    /**
     * This method return the handler ID. The handler ID is always the same as
     * the stream ID.
     * 
     * @return stream ID.
     */
    public Short getHandlerID()
    {
	return new Short((short)1021);
    }

    /**
     * This method is used to set the property of fields.
     * 
     * @param __name__ field name.
     * @param __value__  field value.
     * 
     * @return true - set value, false - id not set value.
     */
    public boolean putField( String __name__,
			     Object __value__ )
    {
	// A field is set only when the value has its exact boxed type: Long for ttl and
	// correlationMsgSeq, Integer for correlationStationAddr, String for correlationSession,
	// Hashtable for information, and byte[] for data. For example, an Integer for ttl returns
	// false and changes nothing.
	if (  (__name__.equals("ttl"))
	      && (__value__ instanceof Long) )
	{
	    this.setTtl( ((Long)__value__).longValue() );
	    return true;
	}
	if (  (__name__.equals("correlationStationAddr"))
	      && (__value__ instanceof Integer) )
	{
	    this.setCorrelationStationAddr( ((Integer)__value__).intValue() );
	    return true;
	}
	if (  (__name__.equals("correlationSession"))
	      && (__value__ instanceof String) )
	{
	    this.setCorrelationSession( (String)__value__ );
	    return true;
	}
	if (  (__name__.equals("correlationMsgSeq"))
	      && (__value__ instanceof Long) )
	{
	    this.setCorrelationMsgSeq( ((Long)__value__).longValue() );
	    return true;
	}
	if (  (__name__.equals("information"))
	      && (__value__ instanceof Hashtable) )
	{
	    this.setInformation( (Hashtable)__value__ );
	    return true;
	}
	if (  (__name__.equals("data"))
	      && (__value__ instanceof byte[]) )
	{
	    this.setData( (byte[])__value__ );
	    return true;
	}
		
	return false;
    }

    /**
     * This method is used to get the property of associate field.
     * 
     * @param __map_name__ map field name.
     * @param __key__ field map key.
     * 
     * @return Object field property.
     */
    public Object getMapProperty( String __map_name__,
				  String __key__ )
    {
	// Only "information" is a map. A key that is absent from it gives null, a null key throws
	// NullPointerException, and any other map name gives "".
	if  ( __map_name__.equals("information"))
	{
	    return information.get(__key__);
	}
	return "";
    }

    /**
     * This method is used to get the property of the field.
     * 
     * @param __name__ field name.
     * 
     * @return Object field property.
     */
    public Object field( String __name__ )
    {
	if ( __name__.equals("ttl"))
	    return new Long(ttl);
	

	if ( __name__.equals("correlationStationAddr"))
	    return new Integer(correlationStationAddr);
	

	if ( __name__.equals("correlationSession"))
	    return correlationSession;
	

	if ( __name__.equals("correlationMsgSeq"))
	    return new Long(correlationMsgSeq);
	

	// Returns the live table and array, not copies, so changes made through them alter this
	// message.
	if ( __name__.equals("information"))
	    return information;
	

	if ( __name__.equals("data"))
	    return data;
	

	return null;
    }

    /**
     * This method is used to set the property of associate field.
     * 
     * @param __map_name__ map filed name.
     * @param __key__ field map key.
     * @param __value__  field mapable value.
     */
    public void putMapProperty( String __map_name__,
				String __key__,
				Object __value__ )
    {
	// Hashtable.put throws NullPointerException for a null key or value. Other map names are
	// ignored.
	if ( __map_name__.equals("information"))
	{
	    information.put(__key__,__value__);
	    return;
	}	
    }

    /**
     * This method is used to print the message.
     */
    public void printMessage()
    {
	StreamTransformerImpl.printMsgLong("ttl",ttl);
	StreamTransformerImpl.printMsgInt("correlationStationAddr",correlationStationAddr);
	StreamTransformerImpl.printMsgString("correlationSession",correlationSession);
	StreamTransformerImpl.printMsgLong("correlationMsgSeq",correlationMsgSeq);
	StreamTransformerImpl.printMsgMap("information",information);
	StreamTransformerImpl.printMsgByteArray("data",data);
		
    }

    /**
     * This method is used to parse the message.
     * 
     * @param __data original message stream.
     * 
     * @exception Exception an abnormal condition.
     */
    public IOIStreamMessage parse(byte[] __data) throws Exception {
	try {
	    // Returns a new instance with its own default key and leaves this one untouched. Any error
	    // is printed and null is returned, so callers must check for null.
	    StreamCompleteConfirm __target_class__ = new StreamCompleteConfirm();
	    StreamTransformerImpl __form = new StreamTransformerImpl( __data );
	    __target_class__.ttl = __form.readMsgLong();
	    __target_class__.correlationStationAddr = __form.readMsgInt();
	    __target_class__.correlationSession = __form.readMsgString();
	    __target_class__.correlationMsgSeq = __form.readMsgLong();
	    __target_class__.information = __form.readMsgMap();
	    __target_class__.data = __form.readMsgByteArray();
	    return __target_class__;
	}
	catch ( Exception e ) {
	    e.printStackTrace();
	    return null;
	}
    }

    /**
     * Reads the same six fields in the same order, starting at the file's current position.
     */
    public IOIStreamMessage parse(RandomAccessFile __data) throws Exception {
	try {
	    StreamCompleteConfirm __target_class__ = new StreamCompleteConfirm();
	    StreamTransformerImpl __form = new StreamTransformerImpl( __data );
	    __target_class__.ttl = __form.inputMsgLong();
	    __target_class__.correlationStationAddr = __form.inputMsgInt();
	    __target_class__.correlationSession = __form.inputMsgString();
	    __target_class__.correlationMsgSeq = __form.inputMsgLong();
	    __target_class__.information = __form.inputMsgMap();
	    __target_class__.data = __form.inputMsgByteArray();
	    return __target_class__;
	}
	catch ( Exception e ) {
	    e.printStackTrace();
	    return null;
	}
    }
	

    /**
     * The summed size becomes the body length in the header, so it must cover exactly the six
     * fields that flush writes, in the same order.
     */
    private int length( StreamTransformerImpl __form ) throws Exception {	
	__form.lengthMsgLong(ttl);
	__form.lengthMsgInt(correlationStationAddr);
	__form.lengthMsgString(correlationSession);
	__form.lengthMsgLong(correlationMsgSeq);
	__form.lengthMsgMap(information);
	__form.lengthMsgByteArray(data);
		
	return __form.length();
    }

    /**
     * This method is used to flush the memory data to the output stream.
     * 
     * @param out output stream.
     * 
     * @exception Exception an abnormal condition.
     */
    public void flush( OutputStream out )
	throws Exception
    {
	// Frame layout: the H25 header from messageKey, then a 4-byte body length at offset header
	// length, then the body fields written through __form, which is built on out.
	try {
	    byte[] __head_data = StreamTransformerImpl.writeHJMS( "H25", messageKey );

	    StreamTransformerImpl __form = new StreamTransformerImpl( out );
	    int __len__ = length( __form );
	    // Example: a 20-byte header gives a 24-byte buffer, with the length in bytes 20-23.
	    byte[] __ret_buffer = new byte[__head_data.length+4];
	    System.arraycopy(__head_data,0,__ret_buffer,0,__head_data.length);
	    StreamTransformerImpl.writeInt(__ret_buffer,__head_data.length,__len__);
	    out.write(__ret_buffer,0,__head_data.length+4);
	    __form.writeMsgLong(ttl);
	    __form.writeMsgInt(correlationStationAddr);
	    __form.writeMsgString(correlationSession);
	    __form.writeMsgLong(correlationMsgSeq);
	    __form.writeMsgMap(information);
	    __form.writeMsgByteArray(data);
	    __form.getBytes();
	}
	catch (IOException e) {
	    e.printStackTrace();
	    throw e;
	}
    }

    /**
     * This method is used to flush the memory data to the byte array.
     * 
     * @return byte array.
     * 
     * @exception Exception an abnormal condition.
     */
    public byte[] get()
	throws Exception
    {
	// Builds the same frame in memory. Example: a 20-byte header and a 100-byte body give a
	// 124-byte array, with the body starting at offset 24.
	try {
	    byte[] __head_data = StreamTransformerImpl.writeHJMS( "H25", messageKey );
	    StreamTransformerImpl __form = new StreamTransformerImpl( );
	    __form.writeMsgLong(ttl);
	    __form.writeMsgInt(correlationStationAddr);
	    __form.writeMsgString(correlationSession);
	    __form.writeMsgLong(correlationMsgSeq);
	    __form.writeMsgMap(information);
	    __form.writeMsgByteArray(data);
	    byte[] __mem_data = __form.getBytes();
	    // A null body yields null, not a frame that holds only the header.
	    if ( __mem_data == null )
		return null;
	    int __len__ = __mem_data.length;
	    byte[] __ret_buffer = new byte[__head_data.length+4+__len__];
	    System.arraycopy(__head_data,0,__ret_buffer,0,__head_data.length);
	    StreamTransformerImpl.writeInt(__ret_buffer,__head_data.length,__len__);
	    System.arraycopy(__mem_data,0,__ret_buffer,__head_data.length+4,__len__);
	    return __ret_buffer;
	}
	catch (IOException e) {
	    e.printStackTrace();
	    return null;
	}
    }

    /**
     * This method return the field ttl.
     * 
     * @return field ttl.
     */
    public long getTtl()
    {
	return ttl;
    }

    /**
     * This method return the field correlationStationAddr.
     * 
     * @return field correlationStationAddr.
     */
    public int getCorrelationStationAddr()
    {
	return correlationStationAddr;
    }

    /**
     * This method return the field correlationSession.
     * 
     * @return field correlationSession.
     */
    public String getCorrelationSession()
    {
	return correlationSession;
    }

    /**
     * This method return the field correlationMsgSeq.
     * 
     * @return field correlationMsgSeq.
     */
    public long getCorrelationMsgSeq()
    {
	return correlationMsgSeq;
    }

    /**
     * This method return the field information.
     * 
     * @return field information.
     */
    public Hashtable getInformation()
    {
	return information;
    }

    /**
     * This method return the field data.
     * 
     * @return field data.
     */
    public byte[] getData()
    {
	return data;
    }

    /**
     * This method set the value to the field ttl.
     * 
     * @param __ttl field ttl.
     */
    public void setTtl( long __ttl )
    {
	ttl = __ttl;
    }

    /**
     * This method set the value to the field correlationStationAddr.
     * 
     * @param __correlationStationAddr field correlationStationAddr.
     */
    public void setCorrelationStationAddr( int __correlationStationAddr )
    {
	correlationStationAddr = __correlationStationAddr;
    }

    /**
     * This method set the value to the field correlationSession.
     * 
     * @param __correlationSession field correlationSession.
     */
    public void setCorrelationSession( String __correlationSession )
    {
	correlationSession = __correlationSession;
    }

    /**
     * This method set the value to the field correlationMsgSeq.
     * 
     * @param __correlationMsgSeq field correlationMsgSeq.
     */
    public void setCorrelationMsgSeq( long __correlationMsgSeq )
    {
	correlationMsgSeq = __correlationMsgSeq;
    }

    /**
     * This method set the value to the field information.
     * 
     * @param __information field information.
     */
    public void setInformation( Hashtable __information )
    {
	// The given table is stored as is. If it is null, later map access for "information" throws
	// NullPointerException.
	information = __information;
    }

    /**
     * This method set the value to the field data.
     * 
     * @param __data field data.
     */
    public void setData( byte[] __data )
    {
	data = __data;
    }
}
