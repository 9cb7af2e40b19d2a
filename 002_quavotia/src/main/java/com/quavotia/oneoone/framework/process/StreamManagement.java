/*
 * Carries one message type, stream id 1301, whose body is an int code, a map of arguments and a
 * byte array, and converts it between object and wire form. For sending, get() builds the header,
 * a four-byte body length and the body in memory, while flush() writes the same layout straight to
 * a stream. For receiving, StreamMessage.createMessage picks the registered instance by stream id
 * and calls one of the parse overloads, which fill a fresh object. parse, length, flush and get
 * all use the field order code, arguments, data, and it must stay the same in each of them.
 * putField, field and the map-property methods give name-based access to the same three fields.
 */
package com.quavotia.oneoone.framework.process;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class StreamManagement extends StreamMessage {
	public static final short __stream_message_id__ = 1301;	
 	protected int code;
 	protected Hashtable arguments;
 	protected byte[] data;

	public StreamManagement(){
		super();
		this.messageKey = new StreamMessageKey(__stream_message_id__);
	}

	/**
	 * The given key is not copied: its stream id is overwritten with 1301, so the caller's key
	 * object changes too.
	 */
	public StreamManagement(StreamMessageKey key){
		super();
		this.messageKey = key;
		this.messageKey.setMessageStreamID(__stream_message_id__);
	}

	public static boolean hasHandler(){
		return true;
	}
 	
	public static Short getStreamID(){
		return new Short(__stream_message_id__);
	}

	public Short getHandlerID(){
		return new Short(__stream_message_id__);
	}

 	/**
 	 * Returns false when the name is unknown or the value has the wrong type, and leaves the field
 	 * unchanged; for example "code" with a Long value is rejected.
 	 */
 	public boolean putField(String __name__, Object __value__) {
 		if(__name__.equals("code") && __value__ instanceof Integer){
 			setCode(((Integer)__value__).intValue());
 			return true;
 		}
 		if(__name__.equals("arguments") && __value__ instanceof Hashtable){
 			setArguments((Hashtable)__value__);
 			return true;
 		}
 		if(__name__.equals("data") && __value__ instanceof byte[]){
 			setData((byte[])__value__);
 			return true;
 		}
 		return false;
 	}

	/**
	 * An unknown map name yields an empty string, while a missing key or an unset map yields null,
	 * so callers can tell the two cases apart.
	 */
	public Object getMapProperty(String __map_name__, String __key__){
		if(__map_name__.equals("arguments")){
			return arguments == null ? null : arguments.get(__key__);
		}
		return "";		
	}

 	public Object field(String __name__) {
 		if(__name__.equals("code")){
			return new Integer(code);
 		}
 		if(__name__.equals("arguments")){
			return arguments;
 		}
 		if(__name__.equals("data")){
			return data;
 		}
 		return null;
 	}

	/**
	 * The map is created on first use; calls that name any other map are ignored.
	 */
	public void putMapProperty(String __map_name__, String __key__, Object __value__){
		if(__map_name__.equals("arguments")){
			if(arguments == null){
				arguments = new Hashtable();
			}
			arguments.put(__key__, __value__);
			return;
		}		
	}

 	public void printMessage(){
 		Transformer.printMsgInt("code", code);
 		Transformer.printMsgMap("arguments", arguments);
 		Transformer.printMsgByteArray("data", data);
 	}

	 /**
	  * Builds a new instance rather than filling this one, because the registered instance serves
	  * as a shared prototype; a read failure is printed and reported as null.
	  */
	 public StreamMessage parse(byte[] __data) throws Exception {
		 try{
			 StreamManagement __target_class__ = new StreamManagement();
			 Transformer __form = new Transformer(__data);
			 __target_class__.code = __form.readMsgInt();
			 __target_class__.arguments = __form.readMsgMap();
			 __target_class__.data = __form.readMsgByteArray();
			 return __target_class__;
		 }catch(Exception e){
			 e.printStackTrace();
			 return null;
		 }
	}
	
	/**
	 * Same as the byte-array parse, but reads from a file through the input* reader methods.
	 */
	public StreamMessage parse(RandomAccessFile __data) throws Exception {
		 try{
			 StreamManagement __target_class__ = new StreamManagement();
			 Transformer __form = new Transformer(__data);
			 __target_class__.code = __form.inputMsgInt();
			 __target_class__.arguments = __form.inputMsgMap();
			 __target_class__.data = __form.inputMsgByteArray();
			 return __target_class__;
		 }catch(Exception e){
			 e.printStackTrace();
			 return null;
		 }
	}
	
	/**
	 * Measures the body in the same field order that flush writes, so the length prefix matches
	 * what follows it.
	 */
	private int length(Transformer __form) throws Exception {
 		__form.lengthMsgInt(code);
 		__form.lengthMsgMap(arguments);
 		__form.lengthMsgByteArray(data);
 		return __form.length();
 	}

	/**
	 * The length must be known before any body bytes go out, because the header and four-byte
	 * length are written first and the body is then streamed through a Transformer wrapping out.
	 */
	public void flush(OutputStream out) throws Exception {
 		try{
 			byte[]  __head_data =  Transformer.writeHJMS(__head_fmt, messageKey);
 			Transformer __form = new Transformer(out);
 			int __len__ = length(__form);
 			byte[] __ret_buffer = new byte[ __head_data.length+4 ];
			System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
			Transformer.writeInt(__ret_buffer, __head_data.length, __len__);
			out.write(__ret_buffer, 0, (__head_data.length+4));
 			__form.writeMsgInt(code);
 			__form.writeMsgMap(arguments);
 			__form.writeMsgByteArray(data);
 			__form.getBytes();
 		}catch(IOException e){
 			e.printStackTrace();
 			throw e;
 		}
 	}

	public byte[] get() throws Exception {
	 	try{
	 		// ----------------------------------
			// head area
			// ----------------------------------
	 		byte[]  __head_data =  Transformer.writeHJMS(__head_fmt, messageKey);
			
			// ----------------------------------
			// body area
			// ----------------------------------
	 		Transformer __form = new Transformer();
			
			__form.writeMsgInt(code);
			__form.writeMsgMap(arguments);
			__form.writeMsgByteArray(data);
	 		byte[] __mem_data = __form.getBytes();
	 		// A null body makes the whole result null rather than a header with no body.
	 		if(__mem_data == null){
	 			return null;
	 		}
	 		int __len__ = __mem_data.length;
	 		// ----------------------------------
			// merge head + body
			// ----------------------------------
	 		byte[] __ret_buffer = new byte[ __head_data.length + 4 + __len__ ];
			System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
			// With an h-byte header and a 10-byte body, the buffer is h+14 bytes long, the length
			// sits at offset h and the body starts at h+4.
			Transformer.writeInt(__ret_buffer, __head_data.length, __len__);
			System.arraycopy(__mem_data, 0, __ret_buffer, __head_data.length+4, __len__);			
	 		return __ret_buffer;
	 	}catch(IOException e){
	 		e.printStackTrace();
	 		throw e;
	 	}
 	}

	public int getCode() {
		return code;
	}

	public void setCode(int value) {
		code = value;
	}

	public Hashtable getArguments() {
		return arguments;
	}

	public void setArguments(Hashtable value) {
		arguments = value;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] value) {
		data = value;
	}

}
