/*
 * A message carrying an int code and a string description, with stream and handler id 9999 stamped
 * into its key. Fields are reached by name through putField and field. They are encoded with
 * IOIMessageWriter in code-then-description order and read back in the same order, either from a
 * ByteBuffer or through Transformer from a file.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ResAck extends IOIStreamMessage {
	public final static short __stream_message_id__ = (short) 9999;
	protected int code; /* 4 */
	protected String description;

	public ResAck() {
		super.messageKey = new IOIStreamMessageKey(__stream_message_id__);
	}

	public ResAck(IOIStreamMessageKey key) {
		// The caller's key object is kept and its stream id overwritten to 9999, so the caller
		// sees that change.
		super.messageKey = key;
		super.messageKey.setMessageStreamID(__stream_message_id__);
	}

	public boolean hasHandler() {
		return true;
	}

	public Short getStreamID() {
		return new Short(__stream_message_id__);
	}

	public Short getHandlerID() {
		return new Short(__stream_message_id__);
	}

	public boolean putField(String __name__, Object __value__) {
		// A field is set only when both the name and the value's type match; otherwise nothing
		// changes and false is returned.
		if (__name__.equals("code") && __value__ instanceof Integer) {
			this.setCode(((Integer) __value__).intValue());
			return true;
		}
		if (__name__.equals("description") && __value__ instanceof String) {
			this.setDescription((String) __value__);
			return true;
		}
		return false;
	}

	public Object getMapProperty(String __map_name__, String __key__) {
		// No map properties exist, so every lookup yields an empty string and putMapProperty
		// ignores its input.
		return "";
	}

	public Object field(String __name__) {
		if (__name__.equals("code")) {
			return new Integer(this.code);
		}
		if (__name__.equals("description")) {
			return this.description;
		}
		return null;
	}

	public void putMapProperty(String __map_name__, String __key__, Object __value__) {
	}

	public void printMessage() {
		Transformer.printMsgInt("code", this.code);
		Transformer.printMsgString("description", this.description);
	}

	/**
	 * Returns a new ResAck with a fresh default key, not this instance's key. On any exception the
	 * stack trace is printed and null is returned, so callers must check for null.
	 */
	public IOIStreamMessage parse(java.nio.ByteBuffer in) throws java.io.IOException {
		try {
			ResAck __target_class__ = new ResAck();
			IOIMessageReader reader = new IOIMessageReader(in);
			__target_class__.code = reader.getInt();
			__target_class__.description = reader.getString();
			return __target_class__;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public IOIStreamMessage parse(java.io.RandomAccessFile __data) throws Exception {
		try {
			ResAck __target_class__ = new ResAck();
			Transformer __form = new Transformer(__data);
			__target_class__.code = __form.inputMsgInt();
			__target_class__.description = __form.inputMsgString();
			return __target_class__;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getLength() {
		// Example: a description of "OK" in an ASCII-compatible charset gives 5 + (5 + 2) = 12
		// bytes, and a null description gives 6.
		int len = IOIMessageWriter.sizeOfInt(this.code) + IOIMessageWriter.sizeOfString(this.description);

		return len;
	}

	public void writeTo(java.nio.ByteBuffer out) {
		IOIMessageWriter writer = new IOIMessageWriter(out);
		writer.writeInt(this.code);
		writer.writeString(this.description);
	}

	public int getCode() {
		return this.code;
	}

	public String getDescription() {
		return this.description;
	}

	public void setCode(int value) {
		this.code = value;
	}

	public void setDescription(String value) {
		this.description = value;
	}
}
