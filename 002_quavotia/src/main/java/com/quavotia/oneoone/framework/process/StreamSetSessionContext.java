/*
 * Carries message type 1221, whose body is a short mode and a map of information, and converts it
 * between object and wire form in the same way as the other stream messages. For sending, get()
 * returns the header, a four-byte body length and the body as one array, and flush() writes that
 * same layout to a stream. For receiving, StreamMessage.createMessage finds this class's
 * registered instance by stream id and calls a parse overload. parse, length, flush and get share
 * one field order, mode then information. putField, field and the map-property methods expose
 * these two fields by name.
 */
package com.quavotia.oneoone.framework.process;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class StreamSetSessionContext extends StreamMessage {
	public static final short __stream_message_id__ = 1221;	
 	protected short mode;
 	protected Hashtable information;

	public StreamSetSessionContext(){
		super();
		this.messageKey = new StreamMessageKey(__stream_message_id__);
	}

	/**
	 * Sets stream id 1221 on the passed key itself, so the caller sees the change.
	 */
	public StreamSetSessionContext(StreamMessageKey key){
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
 	 * Accepts only a Short for mode, so an Integer such as 3 returns false and leaves mode as it
 	 * was.
 	 */
 	public boolean putField(String __name__, Object __value__) {
 		if(__name__.equals("mode") && __value__ instanceof Short){
 			setMode(((Short)__value__).shortValue());
 			return true;
 		}
 		if(__name__.equals("information") && __value__ instanceof Hashtable){
 			setInformation((Hashtable)__value__);
 			return true;
 		}
 		return false;
 	}

	/**
	 * Returns "" for a map name other than "information", and null for an absent key or an unset
	 * map.
	 */
	public Object getMapProperty(String __map_name__, String __key__){
		if(__map_name__.equals("information")){
			return information == null ? null : information.get(__key__);
		}
		return "";		
	}

 	/**
 	 * mode is boxed into a new Short; unknown names give null.
 	 */
 	public Object field(String __name__) {
 		if(__name__.equals("mode")){
			return new Short(mode);
 		}
 		if(__name__.equals("information")){
			return information;
 		}
 		return null;
 	}

	/**
	 * Creates the information map on first use; other map names have no effect.
	 */
	public void putMapProperty(String __map_name__, String __key__, Object __value__){
		if(__map_name__.equals("information")){
			if(information == null){
				information = new Hashtable();
			}
			information.put(__key__, __value__);
			return;
		}		
	}

 	public void printMessage(){
 		Transformer.printMsgShort("mode", mode);
 		Transformer.printMsgMap("information", information);
 	}

	 /**
	  * Decodes into a fresh instance so the shared registered one stays unchanged; a decoding
	  * failure is printed and null is returned.
	  */
	 public StreamMessage parse(byte[] __data) throws Exception {
		 try{
			 StreamSetSessionContext __target_class__ = new StreamSetSessionContext();
			 Transformer __form = new Transformer(__data);
			 __target_class__.mode = __form.readMsgShort();
			 __target_class__.information = __form.readMsgMap();
			 return __target_class__;
		 }catch(Exception e){
			 e.printStackTrace();
			 return null;
		 }
	}
	
	/**
	 * Reads the same two fields from a file through the input* methods.
	 */
	public StreamMessage parse(RandomAccessFile __data) throws Exception {
		 try{
			 StreamSetSessionContext __target_class__ = new StreamSetSessionContext();
			 Transformer __form = new Transformer(__data);
			 __target_class__.mode = __form.inputMsgShort();
			 __target_class__.information = __form.inputMsgMap();
			 return __target_class__;
		 }catch(Exception e){
			 e.printStackTrace();
			 return null;
		 }
	}
	
	/**
	 * Measures mode and information in write order, so the length that flush sends matches the
	 * body.
	 */
	private int length(Transformer __form) throws Exception {
 		__form.lengthMsgShort(mode);
 		__form.lengthMsgMap(information);
 		return __form.length();
 	}

	/**
	 * The length is computed and sent with the header before the body is written through a
	 * Transformer on out, since the prefix has to come first.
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
 			__form.writeMsgShort(mode);
 			__form.writeMsgMap(information);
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
			
			__form.writeMsgShort(mode);
			__form.writeMsgMap(information);
	 		byte[] __mem_data = __form.getBytes();
	 		// A null body yields null rather than a header-only message.
	 		if(__mem_data == null){
	 			return null;
	 		}
	 		int __len__ = __mem_data.length;
	 		// ----------------------------------
			// merge head + body
			// ----------------------------------
	 		byte[] __ret_buffer = new byte[ __head_data.length + 4 + __len__ ];
			System.arraycopy(__head_data, 0, __ret_buffer, 0, __head_data.length);
			// For an h-byte header and a 6-byte body, the array is h+10 bytes long, with the
			// length at offset h and the body from h+4.
			Transformer.writeInt(__ret_buffer, __head_data.length, __len__);
			System.arraycopy(__mem_data, 0, __ret_buffer, __head_data.length+4, __len__);			
	 		return __ret_buffer;
	 	}catch(IOException e){
	 		e.printStackTrace();
	 		throw e;
	 	}
 	}

	public short getMode() {
		return mode;
	}

	public Hashtable getInformation() {
		return information;
	}

	public void setMode(short value) {
		mode = value;
	}

	public void setInformation(Hashtable value) {
		information = value;
	}

}
