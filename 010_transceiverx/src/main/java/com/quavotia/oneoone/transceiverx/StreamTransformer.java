/*
 * A typed binary serializer over a byte buffer. The writeMsg methods add values, getBytes()
 * returns the encoded bytes, and setData() loads bytes that the readMsg methods then consume. The
 * read methods mirror the write methods type for type, including the arrays, the Object[]
 * enumeration, the Hashtable map, the null marker and the generic object.
 */
package com.quavotia.oneoone.transceiverx;

import java.io.IOException;
import java.util.Hashtable;

public interface StreamTransformer {
	/**
	 * getBytes declares only IOException, while every write and read declares Exception. Callers
	 * of the typed methods must therefore catch Exception.
	 */
	public byte[] getBytes() throws IOException;
	public void setData(byte[] data);

	public void writeMsgByte(byte value) throws Exception;
	public void writeMsgChar(char value) throws Exception;
	public void writeMsgShort(short value) throws Exception;
	public void writeMsgInt(int value) throws Exception;
	public void writeMsgLong(long value) throws Exception;
	public void writeMsgFloat(float value) throws Exception;
	public void writeMsgDouble(double value) throws Exception;
	public void writeMsgString(String value) throws Exception;
	public void writeMsgByteArray(byte[] value) throws Exception;
	public void writeMsgShortArray(short[] value) throws Exception;
	public void writeMsgIntArray(int[] value) throws Exception;
	public void writeMsgLongArray(long[] value) throws Exception;
	public void writeMsgFloatArray(float[] value) throws Exception;
	public void writeMsgDoubleArray(double[] value) throws Exception;
	public void writeMsgStringArray(String[] value) throws Exception;
	/**
	 * Enumerations travel as Object[] and maps as Hashtable, and the matching reads return the
	 * same types.
	 */
	public void writeMsgEnumeration(Object[] value) throws Exception;
	public void writeMsgMap(Hashtable value) throws Exception;
	/**
	 * The null marker carries no value, so its read returns void and only consumes the marker.
	 */
	public void writeMsgNull() throws Exception;
	public void writeMsgObject(Object value) throws Exception;

	public byte readMsgByte() throws Exception;
	public char readMsgChar() throws Exception;
	public short readMsgShort() throws Exception;
	public int readMsgInt() throws Exception;
	public long readMsgLong() throws Exception;
	public float readMsgFloat() throws Exception;
	public double readMsgDouble() throws Exception;
	public String readMsgString() throws Exception;
	public byte[] readMsgByteArray() throws Exception;
	public short[] readMsgShortArray() throws Exception;
	public int[] readMsgIntArray() throws Exception;
	public long[] readMsgLongArray() throws Exception;
	public float[] readMsgFloatArray() throws Exception;
	public double[] readMsgDoubleArray() throws Exception;
	public String[] readMsgStringArray() throws Exception;
	public Object[] readMsgEnumeration() throws Exception;
	public Hashtable readMsgMap() throws Exception;
	public void readMsgNull() throws Exception;
	public Object readMsgObject() throws Exception;

	/**
	 * This is the only write with a size limit, and it has no matching read in this interface.
	 */
	public void writeMsgSizedString(String value, int maxSize) throws Exception;
}
