package com.quavotia.oneoone.transceiverx.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Message with stream ID 9999 that carries a result code and a description. The wire order is
 * code, then description. parse, length, flush and get must all follow that order.
 */
public class ResAck extends IOIStreamMessage {
	public static final short __stream_message_id__ = (short) 9999;

	protected int code;

	protected String description;

	/**
	 * ResAck constructor function.
	 */
	public ResAck() {
		// A fresh key carries stream ID 9999, the same value as __stream_message_id__, getStreamID
		// and getHandlerID.
		messageKey = new IOIStreamMessageKey(__stream_message_id__);
	}

	/**
	 * ResAck constructor function.
	 * 
	 * @param key
	 *            message head info.
	 */
	public ResAck(IOIStreamMessageKey key) {
		// The given key is changed in place: its stream ID is overwritten with 9999, so the
		// caller's key object sees the change.
		messageKey = key;
		messageKey.setMessageStreamID(__stream_message_id__);
	}

	/**
	 * has handler or not?
	 * 
	 * @return true or false
	 */
	public static boolean hasHandler() {
		return true;
	}

	/**
	 * This method return the fixed stream ID.
	 * 
	 * @return stream ID.
	 */
	public static Short getStreamID() {
		return new Short(__stream_message_id__);
	}

	/**
	 * This method return the handler ID. The handler ID is always the same as
	 * the stream ID.
	 * 
	 * @return stream ID.
	 */
	public Short getHandlerID() {
		return new Short(__stream_message_id__);
	}

	/**
	 * This method is used to set the property of fields.
	 * 
	 * @param __name__
	 *            field name.
	 * @param __value__
	 *            field value.
	 * @return true - set value, false - id not set value.
	 */
	public boolean putField(String __name__, Object __value__) {
		// Only an Integer sets code and only a String sets description. Any other name or value
		// type leaves the message unchanged and returns false. A null name throws
		// NullPointerException.
		if ((__name__.equals("code")) && (__value__ instanceof Integer)) {
			this.setCode(((Integer) __value__).intValue());
			return true;
		}
		if ((__name__.equals("description")) && (__value__ instanceof String)) {
			this.setDescription((String) __value__);
			return true;
		}

		return false;
	}

	/**
	 * This method is used to get the property of associate field.
	 * 
	 * @param __map_name__
	 *            map field name.
	 * @param __key__
	 *            field map key.
	 * @return Object field property.
	 */
	public Object getMapProperty(String __map_name__, String __key__) {
		// This message has no map fields, so every lookup returns an empty string.
		return "";
	}

	/**
	 * This method is used to get the property of the field.
	 * 
	 * @param __name__
	 *            field name.
	 * @return Object field property.
	 */
	public Object field(String __name__) {
		if (__name__.equals("code"))
			return new Integer(code);

		if (__name__.equals("description"))
			return description;

		return null;
	}

	/**
	 * This method is used to set the property of associate field.
	 * 
	 * @param __map_name__
	 *            map filed name.
	 * @param __key__
	 *            field map key.
	 * @param __value__
	 *            field mapable value.
	 */
	public void putMapProperty(String __map_name__, String __key__,
			Object __value__) {
	}

	/**
	 * This method is used to print the message.
	 */
	public void printMessage() {
		StreamTransformerImpl.printMsgInt("code", code);
		StreamTransformerImpl.printMsgString("description", description);

	}

	/**
	 * This method is used to parse the message.
	 * 
	 * @param __data
	 *            original message stream.
	 * @throws Exception
	 *             an abnormal condition.
	 */
	public IOIStreamMessage parse(byte[] __data) throws Exception {
		// Returns a new ResAck with its own default key and leaves this object untouched. Any
		// error is printed and null is returned, so callers must check for null.
		try {
			ResAck __target_class__ = new ResAck();
			StreamTransformerImpl __form = new StreamTransformerImpl(__data);
			__target_class__.code = __form.readMsgInt();
			__target_class__.description = __form.readMsgString();
			return __target_class__;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the same fields in the same order, starting at the file's current position.
	 */
	public IOIStreamMessage parse(RandomAccessFile __data) throws Exception {
		try {
			ResAck __target_class__ = new ResAck();
			StreamTransformerImpl __form = new StreamTransformerImpl(__data);
			__target_class__.code = __form.inputMsgInt();
			__target_class__.description = __form.inputMsgString();
			return __target_class__;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Adds up the encoded sizes of the fields in __form. The total becomes the body length in the
	 * frame header, so it must cover exactly the fields that flush writes.
	 */
	private int length(StreamTransformerImpl __form) throws Exception {
		__form.lengthMsgInt(code);
		__form.lengthMsgString(description);

		return __form.length();
	}

	/**
	 * This method is used to flush the memory data to the output stream.
	 * 
	 * @param out
	 *            output stream.
	 * @throws Exception
	 *             an abnormal condition.
	 */
	public void flush(OutputStream out) throws Exception {
		// Frame layout: the H25 header built from messageKey, then a 4-byte body length at offset
		// header length, then the body. The header and length are written to out directly; the
		// fields go through __form, which is built on out.
		try {
			byte[] __head_data = StreamTransformerImpl.writeHJMS("H25",
					messageKey);

			StreamTransformerImpl __form = new StreamTransformerImpl(out);
			int __len__ = length(__form);
			// Example: a 20-byte header gives a 24-byte buffer, with the body length in bytes
			// 20-23.
			byte[] __ret_buffer = new byte[__head_data.length + 4];
			System.arraycopy(__head_data, 0, __ret_buffer, 0,
					__head_data.length);
			StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length,
					__len__);
			out.write(__ret_buffer, 0, __head_data.length + 4);
			__form.writeMsgInt(code);
			__form.writeMsgString(description);
			__form.getBytes();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method is used to flush the memory data to the byte array.
	 * 
	 * @return byte array.
	 * @throws Exception
	 *             an abnormal condition.
	 */
	public byte[] get() throws Exception {
		// Builds the same frame as flush, but in memory. Example: a 20-byte header and a 30-byte
		// body give a 54-byte array, with the body starting at offset 24.
		try {
			byte[] __head_data = StreamTransformerImpl.writeHJMS("H25",
					messageKey);
			StreamTransformerImpl __form = new StreamTransformerImpl();
			__form.writeMsgInt(code);
			__form.writeMsgString(description);
			byte[] __mem_data = __form.getBytes();
			// A null body yields null, not a frame that holds only the header.
			if (__mem_data == null)
				return null;
			int __len__ = __mem_data.length;
			byte[] __ret_buffer = new byte[__head_data.length + 4 + __len__];
			System.arraycopy(__head_data, 0, __ret_buffer, 0,
					__head_data.length);
			StreamTransformerImpl.writeInt(__ret_buffer, __head_data.length,
					__len__);
			System.arraycopy(__mem_data, 0, __ret_buffer,
					__head_data.length + 4, __len__);
			return __ret_buffer;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * This method return the field code.
	 * 
	 * @return field code.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * This method return the field description.
	 * 
	 * @return field description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * This method set the value to the field code.
	 * 
	 * @param __code
	 *            field code.
	 */
	public void setCode(int __code) {
		code = __code;
	}

	/**
	 * This method set the value to the field description.
	 * 
	 * @param __description
	 *            field description.
	 */
	public void setDescription(String __description) {
		description = __description;
	}
}
