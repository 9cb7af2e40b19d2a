/*
 * Confirmation message for stream id 9998, carrying a station address, a session ID, a MIN/MAX
 * sequence pair, a result code and a description. Fields are set and read by name through putField
 * and field, through the bean accessors, or filled by parse from a byte array or a
 * RandomAccessFile. get builds a whole frame in memory, while flush streams the same frame to an
 * OutputStream. parse, length, flush and get must all visit the six fields in the same order,
 * because the body carries them back to back with no names.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class AckConfirm extends IOIStreamMessage 
{
	/**
	 * IOIStreamMessage registers this class under this key, and every instance stamps it into its
	 * messageKey as the stream id.
	 */
	public final static short __stream_message_id__ = (short)9998;
	protected int confirmStationAddr;
	protected String confirmSessionID;
	protected long availableMINSequence;
	protected long availableMAXSequence;
	protected int code;
	protected String description;
	
	/**
	 * Keeps the caller's key object and overwrites its stream id, so the caller sees that change
	 * too.
	 */
	public AckConfirm(IOIStreamMessageKey key){ messageKey = key; messageKey.setMessageStreamID(__stream_message_id__); }
	public AckConfirm(){ messageKey = new IOIStreamMessageKey(__stream_message_id__); }
	public static boolean hasHandler() { return true; } 
	/**
	 * Boxes the id for use as the lookup key in the IOIStreamMessage table.
	 */
	public static Short getStreamID() { return new Short(__stream_message_id__); } 
	public Short getHandlerID() { return new Short(__stream_message_id__); } 

	/**
	 * Sets a field only when the boxed type matches exactly. For example, an Integer passed for
	 * availableMINSequence, or any null value, fails instanceof, returns false and leaves the
	 * field unchanged. Unknown names also return false.
	 */
	public boolean putField(String __name__, Object __value__)
	{
		if(__name__.equals("confirmStationAddr") && __value__ instanceof Integer)
			{ setConfirmStationAddr(((Integer)__value__).intValue()); return true; } 
		if(__name__.equals("confirmSessionID") && __value__ instanceof String)
			{ setConfirmSessionID((String)__value__); return true; } 
		if(__name__.equals("availableMINSequence") && __value__ instanceof Long)
			{ setAvailableMINSequence(((Long)__value__).longValue()); return true; } 
		if(__name__.equals("availableMAXSequence") && __value__ instanceof Long)
			{ setAvailableMAXSequence(((Long)__value__).longValue()); return true; } 
		if(__name__.equals("code") && __value__ instanceof Integer)
			{ setCode(((Integer)__value__).intValue()); return true; } 
		if(__name__.equals("description") && __value__ instanceof String)
			{ setDescription((String)__value__); return true; } 
		return false;
	}
	/**
	 * This message has no map properties: any lookup yields the empty string, and putMapProperty
	 * below ignores its input.
	 */
	public Object getMapProperty(String __map_name__, String __key__) { return ""; }; 
	/**
	 * Returns ints and longs boxed as Integer or Long, and the String fields as they are; an
	 * unknown name yields null.
	 */
	public Object field(String __name__)
	{
		if(__name__.equals("confirmStationAddr"))
			{ return new Integer(this.confirmStationAddr);} 
		if(__name__.equals("confirmSessionID"))
			{ return this.confirmSessionID;} 
		if(__name__.equals("availableMINSequence"))
			{ return new Long(this.availableMINSequence);} 
		if(__name__.equals("availableMAXSequence"))
			{ return new Long(this.availableMAXSequence);} 
		if(__name__.equals("code"))
			{ return new Integer(this.code);} 
		if(__name__.equals("description"))
			{ return this.description;} 
		return null;
	} 
	public void putMapProperty(String __map_name__, String __key__, Object __value__) {}; 
	public void printMessage()
	{
		StreamTransformerImpl.printMsgInt("confirmStationAddr", confirmStationAddr);
		StreamTransformerImpl.printMsgString("confirmSessionID", confirmSessionID);
		StreamTransformerImpl.printMsgLong("availableMINSequence", availableMINSequence);
		StreamTransformerImpl.printMsgLong("availableMAXSequence", availableMAXSequence);
		StreamTransformerImpl.printMsgInt("code", code);
		StreamTransformerImpl.printMsgString("description", description);
	}
	/**
	 * Runs on the registered prototype but fills and returns a new instance, so the prototype
	 * keeps its own fields; the caller attaches the key afterwards. Any exception is printed and
	 * null is returned instead of thrown.
	 */
	public IOIStreamMessage parse(byte[] __data) throws Exception
	{
		try {
			AckConfirm __target_class__ = new AckConfirm();
			StreamTransformerImpl __form = new StreamTransformerImpl(__data);
			__target_class__.confirmStationAddr = __form.readMsgInt();
			__target_class__.confirmSessionID = __form.readMsgString();
			__target_class__.availableMINSequence = __form.readMsgLong();
			__target_class__.availableMAXSequence = __form.readMsgLong();
			__target_class__.code = __form.readMsgInt();
			__target_class__.description = __form.readMsgString();
			return __target_class__;
		}catch (Exception e) { e.printStackTrace(); }
		return null;
	} 

	/**
	 * Same field order as the byte-array parse, read through the input* calls, with the same
	 * null-on-exception result.
	 */
	public IOIStreamMessage parse(RandomAccessFile __data) throws Exception
	{
		try {
			AckConfirm __target_class__ = new AckConfirm();
			StreamTransformerImpl __form = new StreamTransformerImpl(__data);
			__target_class__.confirmStationAddr = __form.inputMsgInt();
			__target_class__.confirmSessionID = __form.inputMsgString();
			__target_class__.availableMINSequence = __form.inputMsgLong();
			__target_class__.availableMAXSequence = __form.inputMsgLong();
			__target_class__.code = __form.inputMsgInt();
			__target_class__.description = __form.inputMsgString();
			return __target_class__;
		}catch (Exception e) { e.printStackTrace(); }
		return null;
	} 

	/**
	 * Feeds each field to the form's length counters in write order and returns the accumulated
	 * body size, which flush puts in the length prefix.
	 */
	private int length(StreamTransformerImpl __form) throws Exception
	{
		__form.lengthMsgInt(this.confirmStationAddr);
		__form.lengthMsgString(this.confirmSessionID);
		__form.lengthMsgLong(this.availableMINSequence);
		__form.lengthMsgLong(this.availableMAXSequence);
		__form.lengthMsgInt(this.code);
		__form.lengthMsgString(this.description);
		return __form.length();
	} 
	/**
	 * Frame is header bytes, then a 4-byte body length, then the body written straight to out. The
	 * length is computed first so the prefix can go out before the body. IOExceptions are printed
	 * and rethrown; other exceptions propagate.
	 */
	public void flush( OutputStream out) throws Exception
	{
		try {
			byte[] __head_data = StreamTransformerImpl.writeHJMS(__head_fmt, messageKey);
			StreamTransformerImpl __form = new StreamTransformerImpl(out);
			int __len__ = length(__form);
			byte[] __ret_buffer = new byte[__head_data.length +4];
			System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
			StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length, __len__);
			out.write(__ret_buffer, 0, __head_data.length +4);
			__form.writeMsgInt(this.confirmStationAddr);
			__form.writeMsgString(this.confirmSessionID);
			__form.writeMsgLong(this.availableMINSequence);
			__form.writeMsgLong(this.availableMAXSequence);
			__form.writeMsgInt(this.code);
			__form.writeMsgString(this.description);
			__form.getBytes();
		}catch (IOException e) { e.printStackTrace(); throw e; }
	} 
	/**
	 * Builds the frame in memory. For a head of h bytes and a body of n bytes the buffer is h+4+n
	 * long, with the length at offset h and the body at h+4; h=20 and n=40 give 64 bytes, with the
	 * body starting at offset 24. Returns null if the form yields no bytes or an IOException is
	 * caught; other exceptions propagate.
	 */
	public byte[] get() throws Exception
	{
		try {
			byte[] __head_data = StreamTransformerImpl.writeHJMS(__head_fmt, messageKey);
			StreamTransformerImpl __form = new StreamTransformerImpl();
			__form.writeMsgInt(this.confirmStationAddr);
			__form.writeMsgString(this.confirmSessionID);
			__form.writeMsgLong(this.availableMINSequence);
			__form.writeMsgLong(this.availableMAXSequence);
			__form.writeMsgInt(this.code);
			__form.writeMsgString(this.description);
			byte[] __mem_data = __form.getBytes();
			if(__mem_data == null) return null;
			int __len__ = __mem_data.length;
			byte[] __ret_buffer = new byte[__head_data.length +4+__len__];
			System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
			StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length, __len__);
			System.arraycopy(__mem_data, 0, __ret_buffer, __head_data.length+4, __len__);
			return __ret_buffer;
		}catch (IOException e) { e.printStackTrace(); }
		return null;
	} 
	/**
	 * Plain accessors. The setters do no range or null checks, so a null string goes straight to
	 * writeMsgString.
	 */
	public int getConfirmStationAddr() { return this.confirmStationAddr;} 
	public String getConfirmSessionID() { return this.confirmSessionID;} 
	public long getAvailableMINSequence() { return this.availableMINSequence;} 
	public long getAvailableMAXSequence() { return this.availableMAXSequence;} 
	public int getCode() { return this.code;} 
	public String getDescription() { return this.description;} 
	public void setConfirmStationAddr(int $value) { this.confirmStationAddr = $value; } 
	public void setConfirmSessionID(String $value) { this.confirmSessionID = $value; } 
	public void setAvailableMINSequence(long $value) { this.availableMINSequence = $value; } 
	public void setAvailableMAXSequence(long $value) { this.availableMAXSequence = $value; } 
	public void setCode(int $value) { this.code = $value; } 
	public void setDescription(String $value) { this.description = $value; } 
}
