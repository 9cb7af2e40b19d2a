/*
 * Serializes values into a ByteBuffer as tagged records: each record starts with one type byte (0
 * null, 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 string, 8 to 14 the typed arrays, 15
 * a mixed Object array, 16 a map), then the value in the buffer's byte order, with an int count
 * before variable-length data. The instance write methods append at the buffer's position, so the
 * call order is the wire layout. writeObject dispatches by runtime type and recurses through
 * nested arrays and maps. The static sizeOf methods mirror each write method byte for byte, so a
 * caller can size a buffer before writing.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no state besides the target buffer, which must have enough remaining space, or
 * ByteBuffer.put throws BufferOverflowException part way through a record.
 */
public class IOIMessageWriter implements DataTypeConstants {
	private java.nio.ByteBuffer out;

	public IOIMessageWriter(java.nio.ByteBuffer out) {
		this.out = out;
	}

	/**
	 * Fixed-width writers put one tag byte and then the value, so an int takes 1 + 4 = 5 bytes,
	 * matching sizeOfInt.
	 */
	public void writeInt(int value) {
		out.put((byte) 3);
		out.putInt(value);
	}

	public void writeShort(short value) {
		out.put((byte) 2);
		out.putShort(value);
	}

	public void writeLong(long value) {
		out.put((byte) 4);
		out.putLong(value);
	}

	public void writeByte(byte value) {
		out.put((byte) 1);
		out.put(value);
	}

	public void writeFloat(float value) {
		out.put((byte) 5);
		out.putFloat(value);
	}

	public void writeDouble(double value) {
		out.put((byte) 6);
		out.putDouble(value);
	}

	/**
	 * A null string becomes the one-byte null record rather than tag 7 with length 0.
	 */
	public void writeString(String value) {
		if (value == null) {
			writeNull();
		} else {
			out.put((byte) 7);
			// getBytes uses the platform default charset, so the length prefix counts encoded
			// bytes, not characters: under UTF-8, "é" writes length 2. sizeOfString makes the same
			// call, keeping the two in step.
			byte[] strBuff = value.getBytes();
			out.putInt(strBuff.length);
			out.put(strBuff);
		}
	}

	public void writeNull() {
		out.put((byte) 0);
	}

	public void writeByteArray(byte[] value) {
		if (value == null) {
			writeNull();
			return;
		}
		out.put((byte) 8);
		out.putInt(value.length);
		out.put(value);
	}

	/**
	 * Writes only the tag and count, so the caller must then put exactly len bytes itself, or a
	 * reader will consume the wrong bytes. sizeOfByteArrayBuffer gives the matching size for a
	 * buffer's remaining bytes.
	 */
	public void writeByteArrayHeader(int len) {
		out.put((byte) 8);
		out.putInt(len);
	}

	/**
	 * The typed arrays share one layout: tag, int element count, then each element at its fixed
	 * width with no per-element tag.
	 */
	public void writeShortArray(short[] value) {
		if (value == null) {
			writeNull();
			return;
		}
		out.put((byte) 9);
		out.putInt(value.length);
		for (int i = 0; i < value.length; i++) {
			out.putShort(value[i]);
		}
	}

	public void writeIntArray(int[] value) {
		if (value == null) {
			writeNull();
			return;
		}
		out.put((byte) 10);
		out.putInt(value.length);
		for (int i = 0; i < value.length; i++) {
			out.putInt(value[i]);
		}
	}

	public void writeLongArray(long[] value) {
		if (value == null) {
			writeNull();
			return;
		}
		out.put((byte) 11);
		out.putInt(value.length);
		for (int i = 0; i < value.length; i++) {
			out.putLong(value[i]);
		}
	}

	public void writeFloatArray(float[] value) {
		if (value == null) {
			writeNull();
			return;
		}
		out.put((byte) 12);
		out.putInt(value.length);
		for (int i = 0; i < value.length; i++) {
			out.putFloat(value[i]);
		}
	}

	public void writeDoubleArray(double[] value) {
		if (value == null) {
			writeNull();
			return;
		}
		out.put((byte) 13);
		out.putInt(value.length);
		for (int i = 0; i < value.length; i++) {
			out.putDouble(value[i]);
		}
	}

	public void writeStringArray(String[] value) {
		if (value == null) {
			writeNull();
			return;
		}
		out.put((byte) 14);
		out.putInt(value.length);
		for (int i = 0; i < value.length; i++) {
			// A null element is written as length 0 with no bytes, the same encoding as an empty
			// string.
			if (value[i] == null) {
				out.putInt(0);
			} else {
				byte[] strBuff = value[i].getBytes();
				out.putInt(strBuff.length);
				out.put(strBuff);
			}
		}
	}

	/**
	 * Unlike the typed arrays, each element here is a full tagged record, so elements may differ
	 * in type and may nest further arrays or maps. Example: {Integer 7, "ab"} writes tag 15 and
	 * count 2, then tag 3 with int 7, then tag 7, length 2 and the two bytes, 17 bytes in all.
	 */
	public void writeEnumeration(Object[] value) {
		if (value == null) {
			writeNull();
			return;
		}
		out.put((byte) 15);
		out.putInt(value.length);
		for (int i = 0; i < value.length; i++) {
			// String[] must be tested before Object[] because a String[] is also an Object[]. Null
			// elements and unhandled types such as Boolean fall through to a null record.
			if (value[i] instanceof java.lang.Byte)
				writeByte((java.lang.Byte) value[i]);
			else if (value[i] instanceof java.lang.Short)
				writeShort((java.lang.Short) value[i]);
			else if (value[i] instanceof java.lang.Integer)
				writeInt((java.lang.Integer) value[i]);
			else if (value[i] instanceof java.lang.Long)
				writeLong((java.lang.Long) value[i]);
			else if (value[i] instanceof java.lang.Float)
				writeFloat((java.lang.Float) value[i]);
			else if (value[i] instanceof java.lang.Double)
				writeDouble((java.lang.Double) value[i]);
			else if (value[i] instanceof String)
				writeString((String) value[i]);
			else if (value[i] instanceof byte[])
				writeByteArray((byte[]) value[i]);
			else if (value[i] instanceof short[])
				writeShortArray((short[]) value[i]);
			else if (value[i] instanceof int[])
				writeIntArray((int[]) value[i]);
			else if (value[i] instanceof long[])
				writeLongArray((long[]) value[i]);
			else if (value[i] instanceof float[])
				writeFloatArray((float[]) value[i]);
			else if (value[i] instanceof double[])
				writeDoubleArray((double[]) value[i]);
			else if (value[i] instanceof String[])
				writeStringArray((String[]) value[i]);
			else if (value[i] instanceof Object[])
				writeEnumeration((Object[]) value[i]);
			else if (value[i] instanceof Map)
				writeMap((Map) value[i]);
			else
				writeNull();
		}
	}

	/**
	 * The count comes from size(), and each key is written before its value, both as tagged
	 * records, in the map's own iteration order.
	 */
	public void writeMap(Map value) {
		if (value == null) {
			writeNull();
			return;
		}
		out.put((byte) 16);
		out.putInt(value.size());
		for (Iterator ki = value.keySet().iterator(); ki.hasNext();) {
			Object key = ki.next();
			writeObject(key);
			writeObject(value.get(key));
		}
	}

	/**
	 * Uses the same dispatch as writeEnumeration's element loop, so a null value or an unsupported
	 * type writes the null tag only.
	 */
	public void writeObject(Object value) {
		if (value instanceof java.lang.Byte)
			writeByte((java.lang.Byte) value);
		else if (value instanceof java.lang.Short)
			writeShort((java.lang.Short) value);
		else if (value instanceof java.lang.Integer)
			writeInt((java.lang.Integer) value);
		else if (value instanceof java.lang.Long)
			writeLong((java.lang.Long) value);
		else if (value instanceof java.lang.Float)
			writeFloat((java.lang.Float) value);
		else if (value instanceof java.lang.Double)
			writeDouble((java.lang.Double) value);
		else if (value instanceof String)
			writeString((String) value);
		else if (value instanceof byte[])
			writeByteArray((byte[]) value);
		else if (value instanceof short[])
			writeShortArray((short[]) value);
		else if (value instanceof int[])
			writeIntArray((int[]) value);
		else if (value instanceof long[])
			writeLongArray((long[]) value);
		else if (value instanceof float[])
			writeFloatArray((float[]) value);
		else if (value instanceof double[])
			writeDoubleArray((double[]) value);
		else if (value instanceof String[])
			writeStringArray((String[]) value);
		else if (value instanceof Object[])
			writeEnumeration((Object[]) value);
		else if (value instanceof Map)
			writeMap((Map) value);
		else
			writeNull();
	}

	/**
	 * Each fixed-width size is the tag byte plus the value's width, and the argument is not read.
	 */
	public static int sizeOfByte(byte value) {
		return 2;
	}

	public static int sizeOfShort(short value) {
		return 3;
	}

	public static int sizeOfInt(int value) {
		return 5;
	}

	public static int sizeOfLong(long value) {
		return 9;
	}

	public static int sizeOfFloat(float value) {
		return 5;
	}

	public static int sizeOfDouble(double value) {
		return 9;
	}

	/**
	 * Null costs just the tag. Otherwise the size is tag + 4-byte length + encoded bytes, so "abc"
	 * under an ASCII-compatible default charset is 1 + 4 + 3 = 8.
	 */
	public static int sizeOfString(String value) {
		if (value == null) {
			return 1;
		} else {
			return (5 + value.getBytes().length);
		}
	}

	public static int sizeOfByteArray(byte[] value) {
		if (value == null) {
			return sizeOfNull();
		}
		return 5 + value.length;
	}

	/**
	 * Counts the bytes between the buffer's position and limit without moving the position, then
	 * adds the 5-byte header that writeByteArrayHeader writes.
	 */
	public static int sizeOfByteArrayBuffer(java.nio.ByteBuffer value) {
		if (value == null) {
			return sizeOfNull();
		}
		return 5 + value.remaining();
	}

	public static int sizeOfShortArray(short[] value) {
		if (value == null) {
			return sizeOfNull();
		}
		// Example: three shorts give 5 + 3 * 2 = 11 bytes.
		return 5 + (value.length * 2);
	}

	public static int sizeOfIntArray(int[] value) {
		if (value == null) {
			return sizeOfNull();
		}
		return 5 + (value.length * 4);
	}

	public static int sizeOfLongArray(long[] value) {
		if (value == null) {
			return sizeOfNull();
		}
		return 5 + (value.length * 8);
	}

	public static int sizeOfFloatArray(float[] value) {
		if (value == null) {
			return sizeOfNull();
		}
		return 5 + (value.length * 4);
	}

	public static int sizeOfDoubleArray(double[] value) {
		if (value == null) {
			return sizeOfNull();
		}
		return 5 + (value.length * 8);
	}
	
	/**
	 * Takes 5 bytes for tag and count, then adds the full tagged size of every key and value,
	 * matching writeMap's walk.
	 */
	public static int sizeOfMap(Map value) {
		if (value == null) {
			return sizeOfNull();
		}
		int size = 5;
		for (Iterator ki = value.keySet().iterator(); ki.hasNext();) {
			Object key = ki.next();
			size += sizeOfObject(key);
			size += sizeOfObject(value.get(key));
		}
		return size;
	}
	
	/**
	 * Entries carry no tag: a null entry costs 4 bytes for its zero length, and any other entry
	 * costs 4 plus its encoded bytes.
	 */
	public static int sizeOfStringArray(String[] value) {
		if (value == null) {
			return sizeOfNull();
		}
		int size = 5;
		for (int i = 0; i < value.length; i++) {
			if (value[i] == null) {
				size += 4;
			} else {
				size += (4 + value[i].getBytes().length);
			}
		}
		return size;
	}
	
	/**
	 * Sums each element's full record size, testing types in the same order as writeEnumeration,
	 * so the result equals what that method writes.
	 */
	public static int sizeOfEnumeration(Object[] value) {
		if (value == null) {
			return sizeOfNull();
		}
		int size = 5;
		for (int i = 0; i < value.length; i++) {
			if (value[i] instanceof java.lang.Byte)
				size += sizeOfByte(((java.lang.Byte) value[i]).byteValue());
			else if (value[i] instanceof java.lang.Short)
				size += sizeOfShort(((java.lang.Short) value[i]).shortValue());
			else if (value[i] instanceof java.lang.Integer)
				size += sizeOfInt(((java.lang.Integer) value[i]).intValue());
			else if (value[i] instanceof java.lang.Long)
				size += sizeOfLong(((java.lang.Long) value[i]).longValue());
			else if (value[i] instanceof java.lang.Float)
				size += sizeOfFloat(((java.lang.Float) value[i]).floatValue());
			else if (value[i] instanceof java.lang.Double)
				size += sizeOfDouble(((java.lang.Double) value[i]).doubleValue());
			else if (value[i] instanceof String)
				size += sizeOfString((String) value[i]);
			else if (value[i] instanceof byte[])
				size += sizeOfByteArray((byte[]) value[i]);
			else if (value[i] instanceof short[])
				size += sizeOfShortArray((short[]) value[i]);
			else if (value[i] instanceof int[])
				size += sizeOfIntArray((int[]) value[i]);
			else if (value[i] instanceof long[])
				size += sizeOfLongArray((long[]) value[i]);
			else if (value[i] instanceof float[])
				size += sizeOfFloatArray((float[]) value[i]);
			else if (value[i] instanceof double[])
				size += sizeOfDoubleArray((double[]) value[i]);
			else if (value[i] instanceof String[])
				size += sizeOfStringArray((String[]) value[i]);
			else if (value[i] instanceof Object[])
				size += sizeOfEnumeration((Object[]) value[i]);
			else if (value[i] instanceof Map)
				size += sizeOfMap((Map) value[i]);
			else
				size += sizeOfNull();
		}
		return size;
	}

	/**
	 * Must keep the same branch order as writeObject; a type handled by one but not the other
	 * would make the computed length disagree with the bytes written.
	 */
	public static int sizeOfObject(Object value) {
		if (value instanceof java.lang.Byte)
			return sizeOfByte(((java.lang.Byte) value).byteValue());
		else if (value instanceof java.lang.Short)
			return sizeOfShort(((java.lang.Short) value).shortValue());
		else if (value instanceof java.lang.Integer)
			return sizeOfInt(((java.lang.Integer) value).intValue());
		else if (value instanceof java.lang.Long)
			return sizeOfLong(((java.lang.Long) value).longValue());
		else if (value instanceof java.lang.Float)
			return sizeOfFloat(((java.lang.Float) value).floatValue());
		else if (value instanceof java.lang.Double)
			return sizeOfDouble(((java.lang.Double) value).doubleValue());
		else if (value instanceof String)
			return sizeOfString((String) value);
		else if (value instanceof byte[])
			return sizeOfByteArray((byte[]) value);
		else if (value instanceof short[])
			return sizeOfShortArray((short[]) value);
		else if (value instanceof int[])
			return sizeOfIntArray((int[]) value);
		else if (value instanceof long[])
			return sizeOfLongArray((long[]) value);
		else if (value instanceof float[])
			return sizeOfFloatArray((float[]) value);
		else if (value instanceof double[])
			return sizeOfDoubleArray((double[]) value);
		else if (value instanceof String[])
			return sizeOfStringArray((String[]) value);
		else if (value instanceof Object[])
			return sizeOfEnumeration((Object[]) value);
		else if (value instanceof Map)
			return sizeOfMap((Map) value);
		else
			return sizeOfNull();
	}

	/**
	 * The null record is the tag byte alone.
	 */
	public static int sizeOfNull() {
		return 1;
	}
}
