/*
 * Turns a message into a set of named fields, each holding an int, a String or a byte array, and
 * packs them into the payload with a stream transformer. Fields live in a Hashtable keyed by name
 * until getStreamMessage calls flushFields, which writes the field count and then each name and
 * value into the inherited data. The StreamSendMessage constructor reverses that encoding. The
 * public getData and setData always throw, so the payload can only change through the fields.
 */
package com.quavotia.oneoone.transceiverx.message;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MultipartMessage;
import com.quavotia.oneoone.transceiverx.StreamTransformer;
import com.quavotia.oneoone.transceiverx.TransformFactory;
import com.quavotia.oneoone.transceiverx.Transformer;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;

import java.util.Hashtable;
import java.util.Map;

public class MultipartMessageImpl extends MessageImpl implements MultipartMessage {

	/**
	 * Keyed by field name, so adding an existing name replaces the earlier field; Hashtable also
	 * rejects a null name with NullPointerException.
	 */
	private Map fields = new Hashtable();
	
	class Field { 
		public String name; 
		public Object value; 
		
		public Field(String name, Object value) {
			this.name = name; this.value = value;
		}
		
		public Field(String name, int value) { 
			this(name,new Integer(value)); 
		}
		
		public void setValue(String value) { this.value= value; }
		public void setValue(int value) { this.value= new Integer(value); }
		public void setValue(byte[] value) { this.value= value; }
	
		public int getInt() { return ((Integer)value).intValue(); }
		public String getString() { return ((String)value); }
		public byte[] getByteArray() { return ((byte[])value); }			
	}
	
	/*
	 * make an empty MultipartMessageImpl. 
	 */
	public MultipartMessageImpl() throws TrxException {
	}
	
	/*
	 * convert StreamSendMessage to MultipartMessageImpl 
	 */
	public MultipartMessageImpl(StreamSendMessage message) {
		// Decoding expects an int count followed by that many name/object pairs, and any failure
		// while reading, including a short buffer, is rethrown as IllegalArgumentException.
		super(message);
		try {
			StreamTransformer former = (StreamTransformer)TransformFactory.createTransformer(Transformer.STREAM);
			former.setData(message.getData());
			int countField = former.readMsgInt();
			for(int i=0; i<countField; i++) {
				String name = former.readMsgString();
				Object value = former.readMsgObject();
				this.fields.put(name, new Field(name, value));
			}			
		} catch (Exception e) {
			throw new IllegalArgumentException("invalid data",e);
		}
	}
	
	public MultipartMessageImpl(IOIStreamMessageKey key) throws TrxException {
		super(key);
	}
	
	
	/*
	 * add field
	 */
	public void addField(String name, String value) {
		this.fields.put(name, new Field(name, value));
	}
	
	public void addField(String name, byte[] value) {
		this.fields.put(name, new Field(name, value));		
	}

	public void addField(String name, int value) {
		this.fields.put(name, new Field(name, value));		
	}
	
	/*
	 *  getter for field 
	 */
	public String getStringField(String name) {
		// An unknown name leaves f null and throws NullPointerException, and a field of another
		// type throws ClassCastException; the same holds for the two getters below.
		Field f = (Field)fields.get(name);
		return f.getString();
	}
	
	public int    getIntField(String name){
		Field f = (Field)fields.get(name);
		return f.getInt();
	}
	
	public byte[] getByteArrayField(String name) {
		Field f = (Field)fields.get(name);
		return f.getByteArray();
	}
	
	public int countField() {
		return fields.size();
	}
	
	public String[] getFieldNames(){
		String[] names = new String[countField()];
		// Names come back in Hashtable iteration order, not in the order the fields were added.
		Object[] fs = fields.values().toArray();
		for(int i=0;i<countField();i++) {
			names[i] = ((Field)fs[i]).name;
		}		
		return names;
	}
	
	public Object getData() throws TrxException {
		throw new TrxException(ErrorCode.FAILED_CREATE_MESSAGE);
	}
	
	public void setData(Object value) throws TrxException {
		throw new TrxException(ErrorCode.FAILED_CREATE_MESSAGE);
	}


	//
	//   overridden methods
	//
	
	public IOIStreamMessage getStreamMessage() {
		// Packs the current fields into the data before returning, so callers always see the
		// payload built from the latest fields.
		flushFields();
		return super.getStreamMessage();
	}

	public Message createReply() throws TrxException{
		if(streamMessage==null)throw new TrxException(ErrorCode.INVALID_MESSAGE);
		// The reply is a multipart message with no fields of its own, built from a clone of this
		// message's key.
		MessageImpl reply = new  MultipartMessageImpl((IOIStreamMessageKey)streamMessage.getMessageKey().clone());
		if (DeliveryType.isAsync(reply.getDeliveryMode()))
			reply.putDeliveryMode((short)(DeliveryType.setReply(reply.getDeliveryMode()) | DeliveryType.DT_ASYNC_FLAG));
		else
			reply.putDeliveryMode(DeliveryType.setReply(reply.getDeliveryMode()));
		
		if (StreamSendMessage.getStreamID().shortValue() == StreamSendMessage.__stream_message_id__) {
			reply.streamMessage.setCorrelationMsgSeq(streamMessage.getCorrelationMsgSeq());
			reply.streamMessage.setCorrelationSession(streamMessage.getCorrelationSession());
			reply.streamMessage.setCorrelationStationAddr(streamMessage.getCorrelationStationAddr());
			reply.streamMessage.setMessage_class("00000".getBytes());
			reply.streamMessage.setData("00000".getBytes());
		}
		reply.putChannel(streamMessage.getCorrelationSession());
		reply.putCompressMode(Message.Z_NO_COMPRESSION);
		reply.putTTL(streamMessage.getTtl());
		return reply;
	}
	

	//
	// private methods
	//
	private void flushFields() {
		try {
			// Marks the message as multipart in its information map each time it is flushed.
			setProperty("SYS_MULTIPART_HEADER", "true");

			StreamTransformer former = (StreamTransformer)TransformFactory.createTransformer(Transformer.STREAM);
			// The count is written first because the decoding constructor reads exactly this many
			// name/value pairs after it.
			former.writeMsgInt(countField());
			Object[] fs = fields.values().toArray();
			for(int i=0; i<countField(); i++) {
				Field f = (Field)fs[i];
				former.writeMsgString(f.name);
				if(f.value instanceof Integer) {
					former.writeMsgInt(f.getInt());
				}
				if(f.value instanceof String) {
					former.writeMsgString(f.getString());
				}
				if(f.value instanceof byte[]) {
					former.writeMsgByteArray(f.getByteArray());
				}
			}
			// Calls the inherited setData directly, since this class overrides setData to throw;
			// the inherited version still compresses if compress mode is on.
			super.setData(former.getBytes());
		} catch (Exception e) {
			// A failure is only printed, so the stream message keeps whatever data it held before
			// this flush.
			e.printStackTrace();
		}
	}
}
