/*
 * Turns a single channel identifier into a message with stream id 1112 and back. parse builds a
 * fresh instance from a byte array or a RandomAccessFile. get assembles the full frame in memory,
 * while flush writes it to a stream. Both frames hold the header from writeHJMS("H25",
 * messageKey), then four bytes carrying the body length, then the channel string.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.io.OutputStream;
import java.io.RandomAccessFile;

public class StreamUntuneUnicast extends IOIStreamMessage {
	/*
	 * message id
	 */
	public static final short __stream_message_id__ = 1112;

	/* data fields */
	protected String channelID;

	public StreamUntuneUnicast() {
		super();
		messageKey = new IOIStreamMessageKey(__stream_message_id__);
	}

	/**
	 * Keeps the caller's key object and overwrites its stream id with 1112, so the change is
	 * visible to the caller; a null key throws.
	 */
	public StreamUntuneUnicast(IOIStreamMessageKey aKey) {
		super();

		messageKey = aKey;
		messageKey.setMessageStreamID(__stream_message_id__);
	}

	public static boolean hasHandler() {
		return true;
	}

	public static Short getStreamID() {
		return new Short(__stream_message_id__);
	}

	public Short getHandlerID() {
		return new Short(__stream_message_id__);
	}

	/**
	 * Only the key "channelID" with a String value is accepted and returns true; null, a
	 * non-String value or another key return false and leave the field as it was.
	 */
	public boolean putField(String key, Object value) {

		if (key.equals("channelID")) {
			if (value instanceof String) {
				setChannelID((String) value);
				return true;
			}
		}

		return false;
	}

	/**
	 * No map properties exist: this always returns an empty string, and putMapProperty below
	 * discards its input.
	 */
	public Object getMapProperty(String key, String mapkey) {
		return "";
	}

	public Object field(String key) {

		if (key.equals("channelID")) {
			return channelID;
		}

		return null;
	}

	public void putMapProperty(String key, String mapkey, Object value) {

	}

	public void printMessage() {

		StreamTransformerImpl.printMsgString("channelID", channelID);
	}

	/**
	 * Returns a new instance with a default key and does not touch this one; any failure while
	 * reading is printed and gives null.
	 */
	public IOIStreamMessage parse(byte[] data) throws Exception {
		try {
			StreamUntuneUnicast target = new StreamUntuneUnicast();
			StreamTransformerImpl form = new StreamTransformerImpl(data);

			target.channelID = form.readMsgString();

			return target;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public IOIStreamMessage parse(RandomAccessFile raf) throws Exception {
		try {
			StreamUntuneUnicast target = new StreamUntuneUnicast();
			StreamTransformerImpl form = new StreamTransformerImpl(raf);

			target.channelID = form.inputMsgString();
			return target;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private int length(StreamTransformerImpl form) throws Exception {
		form.lengthMsgString(channelID);
		return form.length();
	}

	public void flush(OutputStream op) throws Exception {

		try {
			byte[] headData = StreamTransformerImpl.writeHJMS("H25",messageKey);
			StreamTransformerImpl form = new StreamTransformerImpl(op);
			// The length is needed before the body is written, because it precedes the body on the
			// stream.
			int len = length(form);
			byte[] retBuffer = new byte[headData.length + 4];
			System.arraycopy(headData, 0, retBuffer, 0, headData.length);
			StreamTransformerImpl.writeInt(retBuffer, headData.length, len);
			op.write(retBuffer, 0,headData.length + 4);
			form.writeMsgString(channelID);
			form.getBytes();
		} catch (java.io.IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public byte[] get() throws Exception {
		try {
			byte[] headData = StreamTransformerImpl.writeHJMS("H25",messageKey);
			StreamTransformerImpl form = new StreamTransformerImpl();
			form.writeMsgString(channelID);
			byte[] memData = form.getBytes();
			if (memData==null) return null;
			int len = memData.length;
			// Example: a 20-byte header and a 12-byte body give 36 bytes, with the length 12 at
			// offsets 20 to 23 and the body from 24.
			byte[] retBuffer = new byte[headData.length + 4 + len];
			System.arraycopy(headData,0,retBuffer,0,headData.length);
			StreamTransformerImpl.writeInt(retBuffer,headData.length, len);
			System.arraycopy(memData, 0, retBuffer, headData.length + 4, len);
			return retBuffer;
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String aValue) {
		channelID = aValue;
	}

}
