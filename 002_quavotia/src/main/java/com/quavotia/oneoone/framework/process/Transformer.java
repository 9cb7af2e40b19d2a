/*
 * Encodes typed values into a tagged, big-endian binary format and decodes them again, either from
 * a byte array or from a RandomAccessFile, and frames whole messages behind a marker-and-key
 * header on an InputStream. Each value is one tag byte (the *_TYPE constants) followed by a
 * fixed-width primitive or by a 4-byte element count and its elements, with tag 0 standing for
 * null; Object arrays and Hashtables nest values recursively. The constructor used decides which
 * family of methods can work: write* needs the output stream, read* the byte array and input* the
 * file. The length* family needs only icursor, which sums encoded sizes there and serves as the
 * read offset for read*. Values must be read back in the same order and with the same types they
 * were written, because only the leading tag byte marks what follows. The static helpers do raw
 * big-endian conversion, byte-array comparison, console printing and lookup of per-type method
 * names.
 */
package com.quavotia.oneoone.framework.process;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class Transformer {
	public static final int HJMS_MSG_HEADER_SIZE = 9;
	/**
	 * Bodies of this many bytes or more (10 MiB) are spooled by readMessage to a temporary file
	 * instead of being held in one array.
	 */
	private static final int MAX_JMSX_RECEIVE_SIZE = 10*1024*1024;
	/**
	 * Chunk size (1 MiB) used for each read and write while spooling a large body to the temporary
	 * file.
	 */
	private static final int ONCE_MAX_SIZE= 1024*1024;
	/**
	 * Tag bytes written in front of every value. The read family compares the byte at the cursor
	 * against these and the input family compares the next file byte, so the numbers are part of
	 * the wire format. NULL_TYPE marks a null reference or a value of an unsupported type.
	 */
	private static final int NULL_TYPE			= 0;
	private static final int BYTE_TYPE			= 1;
	private static final int SHORT_TYPE			= 2;
	private static final int INT_TYPE			= 3;
	private static final int LONG_TYPE			= 4;
	private static final int FLOAT_TYPE			= 5;
	private static final int DOUBLE_TYPE		= 6;
	private static final int STRING_TYPE		= 7;
	private static final int BYTE_ARRAY_TYPE	= 8;
	private static final int SHORT_ARRAY_TYPE	= 9;
	private static final int INT_ARRAY_TYPE		= 10;
	private static final int LONG_ARRAY_TYPE	= 11;
	private static final int FLOAT_ARRAY_TYPE	= 12;
	private static final int DOUBLE_ARRAY_TYPE	= 13;
	private static final int STRING_ARRAY_TYPE	= 14;
	private static final int ENUM_TYPE			= 15;
	private static final int MAP_TYPE			= 16;
	
	/**
	 * Five lookup tables filled by the static block below. Each maps a type keyword such as "int"
	 * or "strings" to the name of the method in this class that handles that type for one family.
	 * All five tables hold the same 16 keywords.
	 */
	private static final HashMap readFuncs = new HashMap(20);
	private static final HashMap writeFuncs = new HashMap(20);
	private static final HashMap lengthFuncs = new HashMap(20);
	private static final HashMap inputFuncs = new HashMap(20);
	private static final HashMap printFuncs = new HashMap(20);
	static { 
		// The map of message print function
		printFuncs.put("byte"		,"printMsgByte");
		printFuncs.put("short"		,"printMsgShort");
		printFuncs.put("int"		,"printMsgInt");
		printFuncs.put("long"		,"printMsgLong");
		printFuncs.put("float"		,"printMsgFloat");
		printFuncs.put("double"		,"printMsgDouble");
		printFuncs.put("string"		,"printMsgString");
		printFuncs.put("bytes"		,"printMsgByteArray");
		printFuncs.put("shorts"		,"printMsgShortArray");
		printFuncs.put("ints"		,"printMsgIntArray");
		printFuncs.put("longs"		,"printMsgLongArray");
		printFuncs.put("floats"		,"printMsgFloatArray");
		printFuncs.put("doubles"	,"printMsgDoubleArray");
		printFuncs.put("strings"	,"printMsgStringArray");
		printFuncs.put("enum"		,"printMsgEnumeration");
		printFuncs.put("map"		,"printMsgMap");

		// The map of message length function
		lengthFuncs.put("byte"		,"lengthMsgByte");
		lengthFuncs.put("short"		,"lengthMsgShort");
		lengthFuncs.put("int"		,"lengthMsgInt");
		lengthFuncs.put("long"		,"lengthMsgLong");
		lengthFuncs.put("float"		,"lengthMsgFloat");
		lengthFuncs.put("double"	,"lengthMsgDouble");
		lengthFuncs.put("string"	,"lengthMsgString");
		lengthFuncs.put("bytes"		,"lengthMsgByteArray");
		lengthFuncs.put("shorts"	,"lengthMsgShortArray");
		lengthFuncs.put("ints"		,"lengthMsgIntArray");
		lengthFuncs.put("longs"		,"lengthMsgLongArray");
		lengthFuncs.put("floats"	,"lengthMsgFloatArray");
		lengthFuncs.put("doubles"	,"lengthMsgDoubleArray");
		lengthFuncs.put("strings"	,"lengthMsgStringArray");
		lengthFuncs.put("enum"		,"lengthMsgEnumeration");
		lengthFuncs.put("map"		,"lengthMsgMap");

		// The map of stream read from file function
		inputFuncs.put("byte"		,"inputMsgByte");
		inputFuncs.put("short"		,"inputMsgShort");
		inputFuncs.put("int"		,"inputMsgInt");
		inputFuncs.put("long"		,"inputMsgLong");
		inputFuncs.put("float"		,"inputMsgFloat");
		inputFuncs.put("double"		,"inputMsgDouble");
		inputFuncs.put("string"		,"inputMsgString");
		inputFuncs.put("bytes"		,"inputMsgByteArray");
		inputFuncs.put("shorts"		,"inputMsgShortArray");
		inputFuncs.put("ints"		,"inputMsgIntArray");
		inputFuncs.put("longs"		,"inputMsgLongArray");
		inputFuncs.put("floats"		,"inputMsgFloatArray");
		inputFuncs.put("doubles"	,"inputMsgDoubleArray");
		inputFuncs.put("strings"	,"inputMsgStringArray");
		inputFuncs.put("enum"		,"inputMsgEnumeration");
		inputFuncs.put("map"		,"inputMsgMap");

		// The map of stream read from memory function
		readFuncs.put("byte"		,"readMsgByte");
		readFuncs.put("short"		,"readMsgShort");
		readFuncs.put("int"			,"readMsgInt");
		readFuncs.put("long"		,"readMsgLong");
		readFuncs.put("float"		,"readMsgFloat");
		readFuncs.put("double"		,"readMsgDouble");
		readFuncs.put("string"		,"readMsgString");
		readFuncs.put("bytes"		,"readMsgByteArray");
		readFuncs.put("shorts"		,"readMsgShortArray");
		readFuncs.put("ints"		,"readMsgIntArray");
		readFuncs.put("longs"		,"readMsgLongArray");
		readFuncs.put("floats"		,"readMsgFloatArray");
		readFuncs.put("doubles"		,"readMsgDoubleArray");
		readFuncs.put("strings"		,"readMsgStringArray");
		readFuncs.put("enum"		,"readMsgEnumeration");
		readFuncs.put("map"			,"readMsgMap");

		// The map of stream write to memory function
		writeFuncs.put("byte"		,"writeMsgByte");
		writeFuncs.put("short"		,"writeMsgShort");
		writeFuncs.put("int"		,"writeMsgInt");
		writeFuncs.put("long"		,"writeMsgLong");
		writeFuncs.put("float"		,"writeMsgFloat");
		writeFuncs.put("double"		,"writeMsgDouble");
		writeFuncs.put("string"		,"writeMsgString");
		writeFuncs.put("bytes"		,"writeMsgByteArray");
		writeFuncs.put("shorts"		,"writeMsgShortArray");
		writeFuncs.put("ints"		,"writeMsgIntArray");
		writeFuncs.put("longs"		,"writeMsgLongArray");
		writeFuncs.put("floats"		,"writeMsgFloatArray");
		writeFuncs.put("doubles"	,"writeMsgDoubleArray");
		writeFuncs.put("strings"	,"writeMsgStringArray");
		writeFuncs.put("enum"		,"writeMsgEnumeration");
		writeFuncs.put("map"		,"writeMsgMap");
	}

	/**
	 * Destination of the write family; it is set only by the two output constructors, so write*
	 * calls need an instance built by one of them.
	 */
	private OutputStream out_buffer;
	/**
	 * Source of the read family; icursor indexes into it.
	 */
	private byte[] data_buffer;
	/**
	 * Source of the input family. Its own file pointer, not icursor, tracks the position;
	 * inputMsgByte additionally checks and advances icursor.
	 */
	private RandomAccessFile in_file;
	/**
	 * Shared cursor. In length mode it is the running total of encoded bytes, and in read mode it
	 * is the index of the next unread byte in data_buffer. Every constructor starts it at 0.
	 */
	private int icursor;
	/**
	 * One exception object created per instance and rethrown by the bounds checks, so its stack
	 * trace points at construction of the Transformer, not at the failing read.
	 */
	private Exception ecp = new Exception("transformer exception");
	/**
	 * Scratch space for big-endian encoding. Each write_* helper and array writer fills its first
	 * 2, 4 or 8 bytes and then copies them to out_buffer, so one instance must not be written from
	 * two threads at once.
	 */
	private byte[] stack_size_buffer = new byte[8]; // 4 + 4
	
	/**
	 * In-memory writer; getBytes later returns everything written so far.
	 */
	public Transformer() {
		out_buffer = new ByteArrayOutputStream();
		icursor = 0;
	}
	/**
	 * Writer onto a caller-supplied stream; getBytes only flushes it and returns null.
	 */
	public Transformer(OutputStream out_stream_buffer) {
		out_buffer = out_stream_buffer;
		icursor = 0;
	}

	/**
	 * Reader for the input family; values are taken from the file's current position onward.
	 */
	public Transformer(RandomAccessFile file) {
		in_file = file;
		icursor = 0;
	}

	/**
	 * Reader for the read family over an existing array, starting at index 0. The reference is
	 * stored directly, so the array is not copied and later changes to it are seen by the reader.
	 */
	public Transformer(byte[] data) {
		data_buffer = data;
		icursor = 0;
	}
	
	/**
	 * Returns the method name registered for a type keyword, e.g. "ints" gives "writeMsgIntArray";
	 * an unknown keyword gives null. The other four getters below work the same way on their own
	 * tables.
	 */
	public static String getWriteFunc(final String type_str) {
		return (String)writeFuncs.get(type_str);
	}
	
	public static String getReadFunc(final String type_str) {
		return (String)readFuncs.get(type_str);
	}

	public static String getlengthFunc(final String type_str) {
		return (String)lengthFuncs.get(type_str);
	}

	public static String getInputFunc(final String type_str) {
		return (String)inputFuncs.get(type_str);
	}

	public static String getPrintFunc(final String type_str) {
		return (String)printFuncs.get(type_str);
	}

	/**
	 * Yields the encoded bytes only for the in-memory writer, as a fresh copy from toByteArray.
	 * For any other stream it flushes and returns null, and an instance built for reading returns
	 * null.
	 */
	public byte[] getBytes() throws IOException {
		if ( out_buffer == null)
			return null;
		if ( out_buffer instanceof ByteArrayOutputStream ) {
			return ((ByteArrayOutputStream)out_buffer).toByteArray();
		} else if ( out_buffer instanceof OutputStream ) {
			out_buffer.flush();
			return null;
		} else
			return null;
	}
	
	// message length functions
	
	public void lengthMsgByte(final byte value) {
		// Each length method adds to icursor exactly the number of bytes the matching write method
		// produces; here that is one tag byte plus one value byte. To size a message, call reset
		// first, then one length call per value, then length() for the total.
		icursor += 2;
	}

	public void lengthMsgShort(final short value) {
		// Tag plus two big-endian bytes, as written by writeMsgShort.
		icursor += 3;
	}
	
	public void lengthMsgInt(final int value)  {
		// Tag plus four bytes; lengthMsgFloat below adds the same 5 because a float is written as
		// its 4-byte bit pattern.
		icursor += 5;
	}

	public void lengthMsgLong(final long value) {
		// Tag plus eight bytes; lengthMsgDouble adds the same 9.
		icursor += 9;
	}

	public void lengthMsgFloat(final float value) {
		icursor += 5;
	}

	public void lengthMsgDouble(final double value) {
		icursor += 9;
	}

	public void lengthMsgString(final String value) throws Exception {
		if ( value == null) {
			lengthMsgNull();
			return;
		}
		// Counts the bytes from getBytes, the same default-charset encoding that writeMsgString
		// sends, so non-ASCII text is sized by its encoded length rather than its character count.
		// The 5 covers the tag and the 4-byte size.
		icursor += 5 + value.getBytes().length;
	}

	public void lengthMsgByteArray(final byte[] value) throws Exception {
		if ( value == null) {
			lengthMsgNull();
			return;
		}
		// Tag, 4-byte count, then one byte per element; e.g. a 3-byte array adds 8. A null array
		// costs only the single null tag byte.
		icursor += 5 + value.length;
	}
	
	public void lengthMsgShortArray(final short[] value) throws Exception {
		if ( value == null) {
			lengthMsgNull();
			return;
		}
		// Elements are 2 bytes each, so 4 shorts add 5 + 8 = 13.
		icursor += 5 + value.length * 2;
	}

	public void lengthMsgIntArray(final int[] value) throws Exception {
		if ( value == null) {
			lengthMsgNull();
			return;
		}
		// Four bytes per int; the long, float and double versions use 8, 4 and 8 in the same way.
		icursor += 5 + value.length * 4;
	}

	public void lengthMsgLongArray(final long[] value) throws Exception {
		if ( value == null) {
			lengthMsgNull();
			return;
		}
		icursor += 5 + value.length * 8;
	}
	
	public void lengthMsgFloatArray(final float[] value) throws Exception {
		if ( value == null) {
			lengthMsgNull();
			return;
		}
		icursor += 5 + value.length * 4;
	}
	
	public void lengthMsgDoubleArray(final double[] value) throws Exception {
		if ( value == null) {
			lengthMsgNull();
			return;
		}
		icursor += 5 + value.length * 8;
	}
	
	public void lengthMsgStringArray(final String[] value) throws Exception {
		if ( value == null) {
			lengthMsgNull();
			return;
		}
		// The 5 covers the tag and element count. Each element then costs a 4-byte size plus its
		// encoded bytes, and a null element costs only the size, since writeMsgStringArray writes
		// size 0 for it. Example {"ab", null}: 5 + (4 + 2) + 4 = 15.
		icursor += 5;
		int i;
		for ( i=0; i<value.length; i++) {
			if ( value[i] == null) {
				icursor += 4;
			} else {
				icursor += 4 + value[i].getBytes().length;
			}
		}
	}
	
	public void lengthMsgEnumeration(final Object[] value) throws Exception {
		if ( value == null) {
			lengthMsgNull();
			return;
		}
		// Tag plus count, then each element's full tagged size, recursing for nested arrays. The
		// branch order mirrors writeMsgEnumeration, so both pick the same encoding for every
		// element.
		icursor += 5;
		for ( int i=0; i<value.length; i++) {
			if ( (value[i] instanceof Byte) ) {
				lengthMsgByte(((Byte)value[i]).byteValue());
			} else if ( (value[i] instanceof Short)) {
				lengthMsgShort(((Short) value[i]).shortValue());
			} else if ( (value[i] instanceof Integer)) {
				lengthMsgInt(((Integer) value[i]).intValue());
			} else if ( (value[i] instanceof Long)) {
				lengthMsgLong(((Long) value[i]).longValue());
			} else if ( (value[i] instanceof Float)) {
				lengthMsgFloat(((Float) value[i]).floatValue());
			} else if ( (value[i] instanceof Double)) {
				lengthMsgDouble(((Double) value[i]).doubleValue());
			} else if ( (value[i] instanceof String)) {
				lengthMsgString((String)value[i]);
			} else if ( (value[i] instanceof byte[])) {
				lengthMsgByteArray((byte[])value[i]);
			} else if ( (value[i] instanceof short[])) {
				lengthMsgShortArray((short[])value[i]);
			} else if ( (value[i] instanceof int[])) {
				lengthMsgIntArray((int[])value[i]);
			} else if ( (value[i] instanceof long[])) {
				lengthMsgLongArray((long[])value[i]);
			} else if ( (value[i] instanceof float[])) {
				lengthMsgFloatArray((float[])value[i]);
			} else if ( (value[i] instanceof double[])) {
				lengthMsgDoubleArray((double[])value[i]);
			} else if ( (value[i] instanceof String[])) {
				lengthMsgStringArray((String[])value[i]);
			} else if ( (value[i] instanceof Object[])) {
				lengthMsgEnumeration((Object[])value[i]);
			} else {
				// Remaining cases, including null elements and Hashtable elements, are sized by
				// lengthMsgObject, which counts unknown types as a single null byte, as
				// writeMsgObject writes them.
				lengthMsgObject(value[i]);
			}
		}
	}
	
	public void lengthMsgMap(final Hashtable value) throws Exception {
		if ( value == null) {
			lengthMsgNull();
			return;
		} 
		// Tag plus entry count, then the tagged size of every key and value. The countdown stops
		// after size() entries, matching the loop in writeMsgMap.
		icursor += 5;
		int count = value.size();
		Object key;
		Object val;
		Set set = value.keySet();
		Iterator iter = set.iterator();
		while(iter.hasNext()) {
			key = iter.next();
			val = value.get(key);
			lengthMsgObject(key);
			lengthMsgObject(val);
			if ( --count <= 0)
				break;
		}
	}

	public void lengthMsgNull() throws Exception {
		// One tag byte, the same size writeMsgNull emits.
		icursor += 1;
	}
	
	/**
	 * Sizes any value by its runtime type in the same branch order as writeMsgObject; null and
	 * unsupported types count as the one-byte null marker.
	 */
	public void lengthMsgObject(final Object value) throws Exception {
		if ( (value instanceof Byte) ) {
			lengthMsgByte(((Byte)value).byteValue());
		} else if ( (value instanceof Short)) {
			lengthMsgShort(((Short) value).shortValue());
		} else if ( (value instanceof Integer)) {
			lengthMsgInt(((Integer) value).intValue());
		} else if ( (value instanceof Long)) {
			lengthMsgLong(((Long) value).longValue());
		} else if ( (value instanceof Float)) {
			lengthMsgFloat(((Float) value).floatValue());
		} else if ( (value instanceof Double)) {
			lengthMsgDouble(((Double) value).doubleValue());
		} else if ( (value instanceof String)) {
			lengthMsgString((String)value);
		} else if ( (value instanceof byte[])) {
			lengthMsgByteArray((byte[])value);
		} else if ( (value instanceof short[])) {
			lengthMsgShortArray((short[])value);
		} else if ( (value instanceof int[])) {
			lengthMsgIntArray((int[])value);
		} else if ( (value instanceof long[])) {
			lengthMsgLongArray((long[])value);
		} else if ( (value instanceof float[])) {
			lengthMsgFloatArray((float[])value);
		} else if ( (value instanceof double[])) {
			lengthMsgDoubleArray((double[])value);
		} else if ( (value instanceof String[])) {
			lengthMsgStringArray((String[])value);
		} else if ( (value instanceof Object[])) {
			lengthMsgEnumeration((Object[])value);
		} else if ( (value instanceof Hashtable) ) {
			lengthMsgMap((Hashtable)value);
		} else {
			lengthMsgNull();
		}
	}

	/**
	 * Total accumulated by the length calls since the last reset; after read calls it is the read
	 * offset instead.
	 */
	public int length() {
		return icursor;
	}

	/**
	 * Clears the cursor so a new length sum, or a re-read from the start of data_buffer, can
	 * begin.
	 */
	public void reset() {
		icursor = 0;
	}
	
	// message write functions
	
	public void writeMsgByte(final byte value) throws Exception {
		// Writes the tag and then the raw byte; OutputStream.write(int) keeps only the low 8 bits,
		// so negative bytes survive the round trip.
		out_buffer.write(BYTE_TYPE);
		out_buffer.write(value);		
	}

	public void writeMsgShort(final short value) throws Exception {
		out_buffer.write(SHORT_TYPE);
		// Tag, then the two big-endian bytes produced through the scratch buffer.
		write_short(value);		
	}
	
	public void writeMsgInt(final int value) throws Exception {
		out_buffer.write(INT_TYPE);
		// Tag, then four big-endian bytes; writeMsgLong, writeMsgFloat and writeMsgDouble follow
		// the same pattern with their own widths.
		write_int(value);
	}

	public void writeMsgLong(final long value) throws Exception {
		out_buffer.write(LONG_TYPE);
		write_long(value);
	}

	public void writeMsgFloat(final float value) throws Exception {
		out_buffer.write(FLOAT_TYPE);
		write_float(value);
	}

	public void writeMsgDouble(final double value) throws Exception {
		out_buffer.write(DOUBLE_TYPE);
		write_double(value);
	}

	/**
	 * Writes a 4-byte big-endian count; every string, array and map length prefix goes through
	 * here, e.g. 300 becomes 00 00 01 2C.
	 */
	public void write_size(final int size) throws Exception {
		Transformer.writeInt(this.stack_size_buffer, 0, size);
		out_buffer.write(this.stack_size_buffer, 0, 4);		
	}

	public void write_short(final short v) throws Exception {
		Transformer.writeShort(this.stack_size_buffer, 0, v);
		out_buffer.write(this.stack_size_buffer, 0, 2);		
	}


	public void write_int(final int v) throws Exception {
		Transformer.writeInt(this.stack_size_buffer, 0, v);
		out_buffer.write(this.stack_size_buffer, 0, 4);		
	}

	public void write_long(final long v) throws Exception {
		Transformer.writeLong(this.stack_size_buffer, 0, v);
		out_buffer.write(this.stack_size_buffer, 0, 8);		
	}

	public void write_float(final float v) throws Exception {
		// Float and double are written as their IEEE bit patterns, which readFloat, readDouble and
		// the RandomAccessFile read methods turn back into the same values.
		Transformer.writeFloat(this.stack_size_buffer, 0, v);
		out_buffer.write(this.stack_size_buffer, 0, 4);
	}

	public void write_double(final double v) throws Exception {
		Transformer.writeDouble(this.stack_size_buffer, 0, v);
		out_buffer.write(this.stack_size_buffer, 0, 8);		
	}

	public void writeMsgString(final String value) throws Exception {
		if ( value == null) {
			writeMsgNull();
			return;
		} 
		out_buffer.write(STRING_TYPE);
		// Encodes with the platform default charset, and readMsgString decodes with the same
		// default, so writer and reader must share it. Example "hi" becomes tag 7, size 00 00 00
		// 02, then two bytes: 7 bytes in all, matching lengthMsgString.
		byte[] bytes = value.getBytes();
		write_size(bytes.length);
		out_buffer.write(bytes, 0, bytes.length);		
	}

	public void writeMsgByteArray(final byte[] value) throws Exception {
		if ( value == null) {
			writeMsgNull();
			return;
		} 
		// A zero-length array is still written as tag plus count 0, but readMsgByteArray turns
		// that count into null, so empty and null arrays read back the same.
		out_buffer.write(BYTE_ARRAY_TYPE);
		write_size(value.length);
		out_buffer.write(value, 0, value.length);
	}
	
	public void writeMsgShortArray(final short[] value) throws Exception {
		if ( value == null) {
			writeMsgNull();
			return;
		} 
		out_buffer.write(SHORT_ARRAY_TYPE);
		write_size(value.length);
		int i;
		// Each element is encoded into the scratch buffer and then copied out, 2 bytes per short,
		// so the payload is count * 2 bytes after the prefix.
		for ( i=0; i<value.length; i++) {
			Transformer.writeShort(this.stack_size_buffer, 0, value[i]);
			out_buffer.write(this.stack_size_buffer, 0, 2);
		}
	}
	
	public void writeMsgIntArray(final int[] value) throws Exception {
		if ( value == null) {
			writeMsgNull();
			return;
		} 
		out_buffer.write(INT_ARRAY_TYPE);
		write_size(value.length);
		int i;
		for ( i=0; i<value.length; i++) {
			Transformer.writeInt(this.stack_size_buffer, 0, value[i]);
			out_buffer.write(this.stack_size_buffer, 0, 4);
		}
	}

	public void writeMsgLongArray(final long[] value) throws Exception {
		if ( value == null) {
			writeMsgNull();
			return;
		} 
		out_buffer.write(LONG_ARRAY_TYPE);
		write_size(value.length);
		int i;
		for ( i=0; i<value.length; i++) {
			Transformer.writeLong(this.stack_size_buffer, 0, value[i]);
			out_buffer.write(this.stack_size_buffer, 0, 8);
		}
	}
	
	public void writeMsgFloatArray(final float[] value) throws Exception {
		if ( value == null) {
			writeMsgNull();
			return;
		} 
		out_buffer.write(FLOAT_ARRAY_TYPE);
		write_size(value.length);
		int i;
		for ( i=0; i<value.length; i++) {
			Transformer.writeFloat(this.stack_size_buffer, 0, value[i]);
			out_buffer.write(this.stack_size_buffer, 0, 4);
		}
	}
	
	public void writeMsgDoubleArray(final double[] value) throws Exception {
		if ( value == null) {
			writeMsgNull();
			return;
		} 
		out_buffer.write(DOUBLE_ARRAY_TYPE);
		write_size(value.length);
		int i;
		for ( i=0; i<value.length; i++) {
			Transformer.writeDouble(this.stack_size_buffer, 0, value[i]);
			out_buffer.write(this.stack_size_buffer, 0, 8);
		}
	}
	
	public void writeMsgStringArray(final String[] value) throws Exception {
		if ( value == null) {
			writeMsgNull();
			return;
		} 
		out_buffer.write(STRING_ARRAY_TYPE);
		// The count is the number of elements, not bytes; each element then carries its own 4-byte
		// byte size.
		write_size(value.length);
		String str;
		int i;
		for ( i=0; i<value.length; i++) {
			if ( value[i] == null) {
				// A null element is written as size 0 with no bytes, which the readers leave as a
				// null slot; an empty string produces exactly the same bytes.
				write_size(0);
			} else {
				str = value[i];
				byte[] bytes = str.getBytes();
				write_size(bytes.length);
				if ( bytes.length > 0 ) {
					out_buffer.write(bytes, 0, bytes.length);
				}
			}
		}
	}
	
	public void writeMsgEnumeration(final Object[] value) throws Exception {
		if ( value == null) {
			writeMsgNull();
			return;
		} 
		// Tag and element count, then each element fully tagged so the reader can dispatch on it;
		// nested Object arrays recurse as further ENUM values.
		out_buffer.write(ENUM_TYPE);
		write_size(value.length);
		int i;
		for ( i=0; i<value.length; i++) {
			if ( (value[i] instanceof Byte) ) {
				writeMsgByte(((Byte)value[i]).byteValue());
			} else if ( (value[i] instanceof Short)) {
				writeMsgShort(((Short) value[i]).shortValue());
			} else if ( (value[i] instanceof Integer)) {
				writeMsgInt(((Integer) value[i]).intValue());
			} else if ( (value[i] instanceof Long)) {
				writeMsgLong(((Long) value[i]).longValue());
			} else if ( (value[i] instanceof Float)) {
				writeMsgFloat(((Float) value[i]).floatValue());
			} else if ( (value[i] instanceof Double)) {
				writeMsgDouble(((Double) value[i]).doubleValue());
			} else if ( (value[i] instanceof String)) {
				writeMsgString((String)value[i]);
			} else if ( (value[i] instanceof byte[])) {
				writeMsgByteArray((byte[])value[i]);
			} else if ( (value[i] instanceof short[])) {
				writeMsgShortArray((short[])value[i]);
			} else if ( (value[i] instanceof int[])) {
				writeMsgIntArray((int[])value[i]);
			} else if ( (value[i] instanceof long[])) {
				writeMsgLongArray((long[])value[i]);
			} else if ( (value[i] instanceof float[])) {
				writeMsgFloatArray((float[])value[i]);
			} else if ( (value[i] instanceof double[])) {
				writeMsgDoubleArray((double[])value[i]);
			} else if ( (value[i] instanceof String[])) {
				writeMsgStringArray((String[])value[i]);
			} else if ( (value[i] instanceof Object[])) {
				writeMsgEnumeration((Object[])value[i]);
			} else {
				// Remaining cases, including null elements and Hashtable elements, go through
				// writeMsgObject.
				writeMsgObject(value[i]);
			}
		}
	}
	
	public void writeMsgMap(final Hashtable value) throws Exception {
		if ( value == null) {
			writeMsgNull();
			return;
		} 
		out_buffer.write(MAP_TYPE);
		if ( value instanceof Hashtable ) {
			Object key;
			Object val;
			int count = value.size();
			// The entry count is written before the pairs; the loop below writes key then value
			// for each entry and stops after that many pairs.
			write_size(count);
			Set set = value.keySet();
			Iterator iter = set.iterator();
			while(iter.hasNext()) {
				key = iter.next();
				val = value.get(key);
				// Keys and values go through writeMsgObject, so an unsupported key or value type
				// becomes a null tag; readMsgMap later drops entries whose key reads as null.
				writeMsgObject(key);
				writeMsgObject(val);
				if ( --count <= 0)
					break;
			}
		} else {
			write_size(0);
		}
	}

	public void writeMsgNull() throws Exception {
		// A single zero byte.
		out_buffer.write(NULL_TYPE);
	}
	
	/**
	 * Dispatches on runtime type. Order matters because String[] is also an Object[], so the
	 * String[] check must come before the Object[] check. Null and unsupported types become a null
	 * tag.
	 */
	public void writeMsgObject(final Object value) throws Exception {
		if ( (value instanceof Byte) ) {
			writeMsgByte(((Byte)value).byteValue());
		} else if ( (value instanceof Short)) {
			writeMsgShort(((Short) value).shortValue());
		} else if ( (value instanceof Integer)) {
			writeMsgInt(((Integer) value).intValue());
		} else if ( (value instanceof Long)) {
			writeMsgLong(((Long) value).longValue());
		} else if ( (value instanceof Float)) {
			writeMsgFloat(((Float) value).floatValue());
		} else if ( (value instanceof Double)) {
			writeMsgDouble(((Double) value).doubleValue());
		} else if ( (value instanceof String)) {
			writeMsgString((String)value);
		} else if ( (value instanceof byte[])) {
			writeMsgByteArray((byte[])value);
		} else if ( (value instanceof short[])) {
			writeMsgShortArray((short[])value);
		} else if ( (value instanceof int[])) {
			writeMsgIntArray((int[])value);
		} else if ( (value instanceof long[])) {
			writeMsgLongArray((long[])value);
		} else if ( (value instanceof float[])) {
			writeMsgFloatArray((float[])value);
		} else if ( (value instanceof double[])) {
			writeMsgDoubleArray((double[])value);
		} else if ( (value instanceof String[])) {
			writeMsgStringArray((String[])value);
		} else if ( (value instanceof Object[])) {
			writeMsgEnumeration((Object[])value);
		} else if ( (value instanceof Hashtable)) {
			writeMsgMap((Hashtable)value);
		} else {
			writeMsgNull();
		}
	}
	
	/**
	 * Throws ecp when count elements of unit bytes would run past the end of data_buffer. The
	 * product is taken in long, so a huge count from corrupt data cannot wrap to a small int.
	 * Example: 1000 ints need 4000 bytes, so with 100 bytes left it throws before any array is
	 * allocated.
	 */
	private void checkAvailable(final int count, final int unit) throws Exception {
		if ( (long)count * unit > (long)this.data_buffer.length - this.icursor )
			throw this.ecp;
	}

	// message read functions
	
	public byte readMsgByte() throws Exception {
		// Check the stream length
		if ( this.data_buffer.length < this.icursor + 2)
			throw this.ecp;
		
		byte ret;
		// The size check above makes sure the tag and value bytes exist. The tag byte is consumed
		// before it is compared, so on a mismatch the cursor has already moved one byte forward
		// when the exception is thrown.
		if ( this.data_buffer[this.icursor++] == BYTE_TYPE ) {
			ret = this.data_buffer[this.icursor++];
			return ret;
		}
		throw new Exception("fail to read a long bytes");
	}

	public short readMsgShort() throws Exception {
		// Check the stream length
		if ( this.data_buffer.length < this.icursor + 3)
			throw this.ecp;
		
		short ret;
		if ( this.data_buffer[this.icursor++] == SHORT_TYPE ) {
			// Decodes the two big-endian bytes after the tag, then advances past them; readMsgInt,
			// readMsgLong, readMsgFloat and readMsgDouble follow the same pattern with 4 or 8
			// bytes.
			ret = Transformer.readShort(this.data_buffer, this.icursor);			
			this.icursor += 2;
			return ret;
		}
		throw new Exception("fail to read a long bytes");
	}
	
	public int readMsgInt() throws Exception {
		// Check the stream length
		if ( this.data_buffer.length < this.icursor + 5)
			throw this.ecp;
		
		int ret;
		if ( this.data_buffer[this.icursor++] == INT_TYPE ) {
			ret = Transformer.readInt(this.data_buffer, this.icursor);			
			this.icursor += 4;
			return ret;
		}
		throw new Exception("fail to read a int bytes");
	}

	public long readMsgLong() throws Exception {
		// Check the stream length
		if ( this.data_buffer.length < this.icursor + 9)
			throw this.ecp;
		
		long ret;
		if ( this.data_buffer[this.icursor++] == LONG_TYPE ) {
			ret = Transformer.readLong(this.data_buffer, this.icursor);			
			this.icursor += 8;
			return ret;
		}
		throw new Exception("fail to read a long bytes");
	}

	public float readMsgFloat() throws Exception {
		// Check the stream length
		if ( this.data_buffer.length < this.icursor + 5)
			throw this.ecp;
		
		float ret;
		if ( this.data_buffer[this.icursor++] == FLOAT_TYPE ) {
			ret = Transformer.readFloat(this.data_buffer, this.icursor);			
			this.icursor += 4;
			return ret;
		}
		throw new Exception("fail to read a long bytes");
	}

	public double readMsgDouble() throws Exception {
		// Check the stream length
		if ( this.data_buffer.length < this.icursor + 9)
			throw this.ecp;
		
		double ret;
		if ( this.data_buffer[this.icursor++] == DOUBLE_TYPE ) {
			ret = Transformer.readDouble(this.data_buffer, this.icursor);			
			this.icursor += 8;
			return ret;
		}
		throw new Exception("fail to read a long bytes");
	}

	public String readMsgString() throws Exception {
		// A null tag here means a null string was written; readMsgNull consumes it so the cursor
		// moves past it.
		if ( this.data_buffer[this.icursor] == NULL_TYPE ) {
			this.readMsgNull();
			return null;
		}
		String ret;
		if ( this.data_buffer[this.icursor++] == STRING_TYPE ) {
			int len = Transformer.readInt(this.data_buffer, this.icursor);			
			this.icursor += 4;
			// A count of 0 or less yields null after skipping the 4-byte count, so an empty string
			// written by writeMsgString reads back as null.
			if ( len <= 0 )
				return null;
			// Bounds check before decoding, so a count larger than what remains throws ecp instead
			// of reading past the array.
			checkAvailable(len, 1);
			// Decodes with the platform default charset, as the writer encoded.
			ret = new String(this.data_buffer, this.icursor, len);
			this.icursor += len;
			return ret;
		}
		throw new Exception("fail to read a string");
	}

	public byte[] readMsgByteArray() throws Exception {
		if ( this.data_buffer[this.icursor] == NULL_TYPE ) {
			this.readMsgNull();
			return null;
		}
		byte[] ret;
		if ( this.data_buffer[this.icursor++] == BYTE_ARRAY_TYPE ) {
			int len = Transformer.readInt(this.data_buffer, this.icursor);			
			this.icursor += 4;
			// As with strings, a count of 0 gives null, and the 4-byte count has already been
			// consumed.
			if ( len <= 0 )
				return null;
			checkAvailable(len, 1);
			ret = new byte[len];
			System.arraycopy(this.data_buffer, this.icursor, ret, 0, len);
			this.icursor += len;
			return ret;
		}
		throw new Exception("fail to read a long bytes");
	}
	
	public short[] readMsgShortArray() throws Exception {
		if ( this.data_buffer[this.icursor] == NULL_TYPE ) {
			this.readMsgNull();
			return null;
		}
		short[] ret;
		if ( this.data_buffer[this.icursor++] == SHORT_ARRAY_TYPE ) {
			int i;
			int len = Transformer.readInt(this.data_buffer, this.icursor);
			this.icursor += 4;
			if ( len <= 0 )
				return null;
			// Each short needs 2 bytes, so the check uses unit 2 before allocating len shorts.
			checkAvailable(len, 2);
			ret = new short[len];
			for (i=0; i<len; i++) {
				ret[i] = Transformer.readShort(this.data_buffer, this.icursor);
				this.icursor += 2;
			}
			return ret;
		}
		throw new Exception("fail to read a long bytes");
	}
	
	public int[] readMsgIntArray() throws Exception {
		if ( this.data_buffer[this.icursor] == NULL_TYPE ) {
			this.readMsgNull();
			return null;
		}
		int[] ret;
		if ( this.data_buffer[this.icursor++] == INT_ARRAY_TYPE ) {
			int i;
			int len = Transformer.readInt(this.data_buffer, this.icursor);
			this.icursor += 4;
			if ( len <= 0 )
				return null;
			// Four bytes per int; the long, float and double readers check with 8, 4 and 8
			// respectively.
			checkAvailable(len, 4);
			ret = new int[len];
			for (i=0; i<len; i++) {
				ret[i] = Transformer.readInt(this.data_buffer, this.icursor);
				this.icursor += 4;
			}
			return ret;
		}
		throw new Exception("fail to read a long bytes");
	}

	public long[] readMsgLongArray() throws Exception {
		if ( this.data_buffer[this.icursor] == NULL_TYPE ) {
			this.readMsgNull();
			return null;
		}
		long[] ret;
		if ( this.data_buffer[this.icursor++] == LONG_ARRAY_TYPE ) {
			int i;
			int len = Transformer.readInt(this.data_buffer, this.icursor);
			this.icursor += 4;
			if ( len <= 0 )
				return null;
			checkAvailable(len, 8);
			ret = new long[len];
			for (i=0; i<len; i++) {
				ret[i] = Transformer.readLong(this.data_buffer, this.icursor);
				this.icursor += 8;
			}
			return ret;
		}
		throw new Exception("fail to read a long bytes");
	}
	
	public float[] readMsgFloatArray() throws Exception {
		if ( this.data_buffer[this.icursor] == NULL_TYPE ) {
			this.readMsgNull();
			return null;
		}
		float[] ret;
		if ( this.data_buffer[this.icursor++] == FLOAT_ARRAY_TYPE ) {
			int i;
			int len = Transformer.readInt(this.data_buffer, this.icursor);
			this.icursor += 4;
			if ( len <= 0 )
				return null;
			checkAvailable(len, 4);
			ret = new float[len];
			for (i=0; i<len; i++) {
				ret[i] = Transformer.readFloat(this.data_buffer, this.icursor);
				this.icursor += 4;
			}
			return ret;
		}
		throw new Exception("fail to read a long bytes");
	}
	
	public double[] readMsgDoubleArray() throws Exception {
		if ( this.data_buffer[this.icursor] == NULL_TYPE ) {
			this.readMsgNull();
			return null;
		}
		double[] ret;
		if ( this.data_buffer[this.icursor++] == DOUBLE_ARRAY_TYPE ) {
			int i;
			int len = Transformer.readInt(this.data_buffer, this.icursor);
			this.icursor += 4;
			if ( len <= 0 )
				return null;
			checkAvailable(len, 8);
			ret = new double[len];
			for (i=0; i<len; i++) {
				ret[i] = Transformer.readDouble(this.data_buffer, this.icursor);
				this.icursor += 8;
			}
			return ret;
		}
		throw new Exception("fail to read a long bytes");
	}
	
	public String[] readMsgStringArray() throws Exception {
		if ( this.data_buffer[this.icursor] == NULL_TYPE ) {
			this.readMsgNull();
			return null;
		}
		String[] ret;
		if ( this.data_buffer[this.icursor++] == STRING_ARRAY_TYPE ) {
			int i;
			int len = Transformer.readInt(this.data_buffer, this.icursor);
			this.icursor += 4;
			if ( len <= 0 )
				return null;
			// Unit 4 is the minimum per element, because every string has at least its 4-byte size
			// prefix.
			checkAvailable(len, 4);
			ret = new String[len];
			int isize;
			for (i=0; i<len; i++) {
				isize = Transformer.readInt(this.data_buffer, this.icursor);
				this.icursor += 4;
				// Size 0 leaves the slot null, so null elements and empty strings both read back
				// as null.
				if ( isize > 0) {
					ret[i] = new String(this.data_buffer, this.icursor , isize);
					this.icursor += isize;
				}
			}
			return ret;
		}
		throw new Exception("fail to read a long bytes");
	}

	public Object[] readMsgEnumeration() throws Exception {
		if ( this.data_buffer[this.icursor] == NULL_TYPE ) {
			this.readMsgNull();
			return null;
		}
		Object[] ret;
		if ( this.data_buffer[this.icursor++] == ENUM_TYPE ) {
			int i;
			int len = Transformer.readInt(this.data_buffer, this.icursor);
			this.icursor += 4;
			if ( len <= 0 )
				return null;
			// Each element takes at least its tag byte, hence unit 1.
			checkAvailable(len, 1);
			ret = new Object[len];
			for (i=0; i<len; i++) {
				// Dispatches on the tag at the cursor without consuming it; the called reader
				// consumes and checks it. Tags not listed here, such as MAP_TYPE or NULL_TYPE,
				// fall through to readMsgObject.
				if ( this.data_buffer[this.icursor] == BYTE_TYPE) {
					ret[i] = new Byte(this.readMsgByte());
				} else if ( this.data_buffer[this.icursor] == SHORT_TYPE) {
					ret[i] = new Short(this.readMsgShort());
				} else if ( this.data_buffer[this.icursor] == INT_TYPE) {
					ret[i] = new Integer(this.readMsgInt());
				} else if ( this.data_buffer[this.icursor] == LONG_TYPE) {
					ret[i] = new Long(this.readMsgLong());
				} else if ( this.data_buffer[this.icursor] == FLOAT_TYPE) {
					ret[i] = new Float(this.readMsgFloat());
				} else if ( this.data_buffer[this.icursor] == DOUBLE_TYPE) {
					ret[i] = new Double(this.readMsgDouble());
				} else if ( this.data_buffer[this.icursor] == STRING_TYPE) {
					ret[i] = this.readMsgString();
				} else if ( this.data_buffer[this.icursor] == BYTE_ARRAY_TYPE) {
					ret[i] = this.readMsgByteArray();
				} else if ( this.data_buffer[this.icursor] == SHORT_ARRAY_TYPE) {
					ret[i] = this.readMsgShortArray();
				} else if ( this.data_buffer[this.icursor] == INT_ARRAY_TYPE) {
					ret[i] = this.readMsgIntArray();
				} else if ( this.data_buffer[this.icursor] == LONG_ARRAY_TYPE) {
					ret[i] = this.readMsgLongArray();
				} else if ( this.data_buffer[this.icursor] == FLOAT_ARRAY_TYPE) {
					ret[i] = this.readMsgFloatArray();
				} else if ( this.data_buffer[this.icursor] == DOUBLE_ARRAY_TYPE) {
					ret[i] = this.readMsgDoubleArray();
				} else if ( this.data_buffer[this.icursor] == STRING_ARRAY_TYPE) {
					ret[i] = this.readMsgStringArray();
				} else if ( this.data_buffer[this.icursor] == ENUM_TYPE) {
					ret[i] = this.readMsgEnumeration();
				} else {
					ret[i] = this.readMsgObject();
				}
			}
			return ret;
		}
		throw new Exception("fail to read a long bytes");
	}

	public Hashtable readMsgMap() throws Exception {
		if ( this.data_buffer[this.icursor] == NULL_TYPE ) {
			this.readMsgNull();
			return null;
		}
		Hashtable table;
		if ( this.data_buffer[this.icursor++] == MAP_TYPE ) {
			int i;
			int len = Transformer.readInt(this.data_buffer, this.icursor);
			this.icursor += 4;
			// A non-positive count gives an empty table rather than null, unlike the array
			// readers.
			if ( len <= 0 )
				return new Hashtable(1);
			// Each entry is at least two tag bytes (key and value), hence unit 2.
			checkAvailable(len, 2);
			table = new Hashtable(2*len);
			Object key;
			Object val;
			for (i=0; i<len; i++) {
				key = this.readMsgObject();
				val = this.readMsgObject();
				// Hashtable rejects null keys and values, so entries with a null key are skipped
				// and a null value is stored as an empty string. A value written as a null tag,
				// such as an unsupported object, therefore comes back as "".
				if ( key != null) {
					if ( val == null)
						table.put(key, new String(""));
					else
						table.put(key, val);
				}
			}
			return table;
		}
		throw new Exception("fail to read a long bytes");
	}
	
	public void readMsgNull() throws Exception {
		// Consumes one byte and throws unless it is the null tag; readMsgObject relies on this to
		// reject unknown tags.
		if ( this.data_buffer[this.icursor++] != NULL_TYPE ) {
			throw new Exception("fail to read a null object");
		}
	}
	
	/**
	 * Looks at the tag at icursor and hands off to the matching reader, boxing primitives. A null
	 * tag yields null, and any unknown tag byte reaches readMsgNull and throws.
	 */
	public Object readMsgObject() throws Exception {
		Object obj = null;
		if ( this.data_buffer[this.icursor] == BYTE_TYPE) {
			obj = new Byte(this.readMsgByte());
		} else if ( this.data_buffer[this.icursor] == SHORT_TYPE) {
			obj = new Short(this.readMsgShort());
		} else if ( this.data_buffer[this.icursor] == INT_TYPE) {
			obj = new Integer(this.readMsgInt());
		} else if ( this.data_buffer[this.icursor] == LONG_TYPE) {
			obj = new Long(this.readMsgLong());
		} else if ( this.data_buffer[this.icursor] == FLOAT_TYPE) {
			obj = new Float(this.readMsgFloat());
		} else if ( this.data_buffer[this.icursor] == DOUBLE_TYPE) {
			obj = new Double(this.readMsgDouble());
		} else if ( this.data_buffer[this.icursor] == STRING_TYPE) {
			obj = this.readMsgString();
		} else if ( this.data_buffer[this.icursor] == BYTE_ARRAY_TYPE) {
			obj = this.readMsgByteArray();
		} else if ( this.data_buffer[this.icursor] == SHORT_ARRAY_TYPE) {
			obj = this.readMsgShortArray();
		} else if ( this.data_buffer[this.icursor] == INT_ARRAY_TYPE) {
			obj = this.readMsgIntArray();
		} else if ( this.data_buffer[this.icursor] == LONG_ARRAY_TYPE) {
			obj = this.readMsgLongArray();
		} else if ( this.data_buffer[this.icursor] == FLOAT_ARRAY_TYPE) {
			obj = this.readMsgFloatArray();
		} else if ( this.data_buffer[this.icursor] == DOUBLE_ARRAY_TYPE) {
			obj = this.readMsgDoubleArray();
		} else if ( this.data_buffer[this.icursor] == STRING_ARRAY_TYPE) {
			obj = this.readMsgStringArray();
		} else if ( this.data_buffer[this.icursor] == ENUM_TYPE) {
			obj = this.readMsgEnumeration();
		} else if ( this.data_buffer[this.icursor] == MAP_TYPE) {
			obj = this.readMsgMap();
		} else {
			this.readMsgNull();
		}		
		return obj;
	}
	
	private void checkInputAvailable(final long count, final int unit) throws Exception {
		// Same check as checkAvailable but against the bytes left after the file pointer; count is
		// a long, so the product does not overflow for any int count.
		if ( count * unit > this.in_file.length() - this.in_file.getFilePointer() )
			throw this.ecp;
	}

	// message input functions
	public byte inputMsgByte() throws Exception {
		// Check the stream length
		if ( this.in_file.length() < this.icursor + 2)
			throw this.ecp;
		
		byte ret;
		// Tag and value are consumed through the file pointer. icursor is checked against the file
		// length above and advanced by one here, which the other input methods do not do.
		if ( this.in_file.read() == BYTE_TYPE ) {
			ret = (byte)this.in_file.read();
			this.icursor++;
			return ret;
		}
		throw new Exception("fail to input a long bytes");
	}

	public short inputMsgShort() throws Exception {
		if ( this.in_file.read() == SHORT_TYPE ) {
			// RandomAccessFile.readShort reads 2 bytes in big-endian order, the same order
			// writeMsgShort uses; readInt, readLong, readFloat and readDouble below match their
			// writers in the same way.
			return this.in_file.readShort();
		}
		throw new Exception("fail to input a long bytes");
	}
	
	public int inputMsgInt() throws Exception {
		if ( this.in_file.read() == INT_TYPE ) {
			return this.in_file.readInt();
		}
		throw new Exception("fail to input a int bytes");
	}

	public long inputMsgLong() throws Exception {
		if ( this.in_file.read() == LONG_TYPE ) {
			return this.in_file.readLong();
		}
		throw new Exception("fail to input a long bytes");
	}

	public float inputMsgFloat() throws Exception {
		if ( this.in_file.read() == FLOAT_TYPE ) {
			return this.in_file.readFloat();
		}
		throw new Exception("fail to input a long bytes");
	}

	public double inputMsgDouble() throws Exception {
		if ( this.in_file.read() == DOUBLE_TYPE ) {
			return this.in_file.readDouble();
		}
		throw new Exception("fail to input a long bytes");
	}

	public String inputMsgString() throws Exception {
		// The type byte is consumed up front, so a null tag returns null directly, without a
		// separate inputMsgNull call.
		int type = this.in_file.read();
		if ( type == NULL_TYPE )
			return null;
		String ret;
		if (  type == STRING_TYPE ) {
			int len = this.in_file.readInt();
			// A count of 0 or less gives null, as in readMsgString.
			if ( len <= 0 )
				return null;
			checkInputAvailable(len, 1);
			byte[] b = new byte[len];
			// Reads the string bytes into a new buffer, which is then decoded with the default
			// charset.
			this.in_file.read(b, 0, len);
			ret = new String(b, 0, len);
			return ret;
		}
		throw new Exception("fail to input a string");
	}

	public byte[] inputMsgByteArray() throws Exception {
		int type = this.in_file.read();
		if ( type == NULL_TYPE )
			return null;
		byte[] ret;
		if ( type == BYTE_ARRAY_TYPE ) {
			int len = this.in_file.readInt();
			if ( len <= 0 )
				return null;
			checkInputAvailable(len, 1);
			ret = new byte[len];
			this.in_file.read(ret, 0, len);
			return ret;
		}
		throw new Exception("fail to input a long bytes");
	}
	
	public short[] inputMsgShortArray() throws Exception {
		int type = this.in_file.read();
		if ( type == NULL_TYPE ) {
			return null;
		}
		short[] ret;
		if ( type == SHORT_ARRAY_TYPE ) {
			int i;
			int len = this.in_file.readInt();
			if ( len <= 0 )
				return null;
			// Each short needs 2 bytes from the file; the int, long, float and double variants
			// check with 4, 8, 4 and 8.
			checkInputAvailable(len, 2);
			ret = new short[len];
			for (i=0; i<len; i++) {
				ret[i] = this.in_file.readShort();
			}
			return ret;
		}
		throw new Exception("fail to input a long bytes");
	}
	
	public int[] inputMsgIntArray() throws Exception {
		int type = this.in_file.read();
		if ( type == NULL_TYPE ) {
			return null;
		}
		int[] ret;
		if ( type == INT_ARRAY_TYPE ) {
			int i;
			int len = this.in_file.readInt();
			if ( len <= 0 )
				return null;
			checkInputAvailable(len, 4);
			ret = new int[len];
			for (i=0; i<len; i++) {
				ret[i] = this.in_file.readInt();
			}
			return ret;
		}
		throw new Exception("fail to input a long bytes");
	}

	public long[] inputMsgLongArray() throws Exception {
		int type = this.in_file.read();
		if ( type == NULL_TYPE ) {
			return null;
		}
		long[] ret;
		if ( type == LONG_ARRAY_TYPE ) {
			int i;
			int len = this.in_file.readInt();
			if ( len <= 0 )
				return null;
			checkInputAvailable(len, 8);
			ret = new long[len];
			for (i=0; i<len; i++) {
				ret[i] = this.in_file.readLong();
			}
			return ret;
		}
		throw new Exception("fail to input a long bytes");
	}
	
	public float[] inputMsgFloatArray() throws Exception {
		int type = this.in_file.read();
		if ( type == NULL_TYPE ) {
			return null;
		}
		float[] ret;
		if ( type == FLOAT_ARRAY_TYPE ) {
			int i;
			int len = this.in_file.readInt();
			if ( len <= 0 )
				return null;
			checkInputAvailable(len, 4);
			ret = new float[len];
			for (i=0; i<len; i++) {
				ret[i] = this.in_file.readFloat();
			}
			return ret;
		}
		throw new Exception("fail to input a long bytes");
	}
	
	public double[] inputMsgDoubleArray() throws Exception {
		int type = this.in_file.read();
		if ( type == NULL_TYPE ) {
			return null;
		}
		double[] ret;
		if ( type == DOUBLE_ARRAY_TYPE ) {
			int i;
			int len = this.in_file.readInt();
			if ( len <= 0 )
				return null;
			checkInputAvailable(len, 8);
			ret = new double[len];
			for (i=0; i<len; i++) {
				ret[i] = this.in_file.readDouble();
			}
			return ret;
		}
		throw new Exception("fail to input a long bytes");
	}
	
	public String[] inputMsgStringArray() throws Exception {
		int type = this.in_file.read();
		if ( type == NULL_TYPE ) {
			return null;
		}
		String[] ret;
		if ( type == STRING_ARRAY_TYPE ) {
			int i;
			int len = this.in_file.readInt();
			if ( len <= 0 )
				return null;
			// Unit 4 covers each element's size prefix; each non-empty string is then checked
			// again for its own byte count before its buffer is allocated.
			checkInputAvailable(len, 4);
			ret = new String[len];
			int isize;
			byte[] b;
			for (i=0; i<len; i++) {
				isize = this.in_file.readInt();
				if ( isize > 0) {
					checkInputAvailable(isize, 1);
					b = new byte[isize];
					this.in_file.read(b, 0, isize);
					ret[i] = new String(b, 0, isize);
				}
			}
			return ret;
		}
		throw new Exception("fail to input a long bytes");
	}

	public Object[] inputMsgEnumeration() throws Exception {
		int type = this.in_file.read();
		if ( type == NULL_TYPE ) {
			return null;
		}
		Object[] ret;
		if ( type == ENUM_TYPE ) {
			int i;
			int len = this.in_file.readInt();
			if ( len <= 0 )
				return null;
			// Each element needs at least its tag byte, hence unit 1.
			checkInputAvailable(len, 1);
			ret = new Object[len];
			long pointer;
			for (i=0; i<len; i++) {
				// peek the element type without consuming it
				pointer = this.in_file.getFilePointer();
				// Seeking back means the dispatched input method reads and checks the tag itself;
				// without the seek each element would lose its tag byte.
				type = this.in_file.read();
				this.in_file.seek(pointer);
				if ( type == BYTE_TYPE) {
					ret[i] = new Byte(this.inputMsgByte());
				} else if ( type == SHORT_TYPE) {
					ret[i] = new Short(this.inputMsgShort());
				} else if ( type == INT_TYPE) {
					ret[i] = new Integer(this.inputMsgInt());
				} else if ( type == LONG_TYPE) {
					ret[i] = new Long(this.inputMsgLong());
				} else if ( type == FLOAT_TYPE) {
					ret[i] = new Float(this.inputMsgFloat());
				} else if ( type == DOUBLE_TYPE) {
					ret[i] = new Double(this.inputMsgDouble());
				} else if ( type == STRING_TYPE) {
					ret[i] = this.inputMsgString();
				} else if ( type == BYTE_ARRAY_TYPE) {
					ret[i] = this.inputMsgByteArray();
				} else if ( type == SHORT_ARRAY_TYPE) {
					ret[i] = this.inputMsgShortArray();
				} else if ( type == INT_ARRAY_TYPE) {
					ret[i] = this.inputMsgIntArray();
				} else if ( type == LONG_ARRAY_TYPE) {
					ret[i] = this.inputMsgLongArray();
				} else if ( type == FLOAT_ARRAY_TYPE) {
					ret[i] = this.inputMsgFloatArray();
				} else if ( type == DOUBLE_ARRAY_TYPE) {
					ret[i] = this.inputMsgDoubleArray();
				} else if ( type == STRING_ARRAY_TYPE) {
					ret[i] = this.inputMsgStringArray();
				} else if ( type == ENUM_TYPE) {
					ret[i] = this.inputMsgEnumeration();
				} else {
					ret[i] = this.inputMsgObject();
				}
			}
			return ret;
		}
		throw new Exception("fail to input a long bytes");
	}

	public Hashtable inputMsgMap() throws Exception {
		int type = this.in_file.read();
		if ( type == NULL_TYPE ) {
			return null;
		}
		Hashtable table;
		if ( type == MAP_TYPE ) {
			int i;
			int len = this.in_file.readInt();
			// Empty table for a non-positive count, as in readMsgMap.
			if ( len <= 0 )
				return new Hashtable(1);
			// Each entry needs at least two tag bytes, hence unit 2.
			checkInputAvailable(len, 2);
			table = new Hashtable(2*len);
			Object key;
			Object val;
			for (i=0; i<len; i++) {
				key = this.inputMsgObject();
				val = this.inputMsgObject();
				// Unlike readMsgMap, pairs are inserted exactly as read, with no substitution for
				// null keys or values.
				table.put(key, val);
			}
			return table;
		}
		throw new Exception("fail to input a long bytes");
	}
	
	public void inputMsgNull() throws Exception {
		// At end of file, read returns -1, which is not the null tag, so this also throws on
		// truncated input.
		if ( this.in_file.read() != NULL_TYPE ) {
			throw new Exception("fail to input a null object");
		}
	}
	
	public Object inputMsgObject() throws Exception {
		Object obj = null;
		// peek the type byte without consuming it
		long pointer = this.in_file.getFilePointer();
		// An end-of-file read gives -1 here, which matches no tag, so the final branch calls
		// inputMsgNull and throws.
		int type = this.in_file.read();
		this.in_file.seek(pointer);
		if ( type == BYTE_TYPE) {
			obj = new Byte(this.inputMsgByte());
		} else if ( type == SHORT_TYPE) {
			obj = new Short(this.inputMsgShort());
		} else if ( type == INT_TYPE) {
			obj = new Integer(this.inputMsgInt());
		} else if ( type == LONG_TYPE) {
			obj = new Long(this.inputMsgLong());
		} else if ( type == FLOAT_TYPE) {
			obj = new Float(this.inputMsgFloat());
		} else if ( type == DOUBLE_TYPE) {
			obj = new Double(this.inputMsgDouble());
		} else if ( type == STRING_TYPE) {
			obj = this.inputMsgString();
		} else if ( type == BYTE_ARRAY_TYPE) {
			obj = this.inputMsgByteArray();
		} else if ( type == SHORT_ARRAY_TYPE) {
			obj = this.inputMsgShortArray();
		} else if ( type == INT_ARRAY_TYPE) {
			obj = this.inputMsgIntArray();
		} else if ( type == LONG_ARRAY_TYPE) {
			obj = this.inputMsgLongArray();
		} else if ( type == FLOAT_ARRAY_TYPE) {
			obj = this.inputMsgFloatArray();
		} else if ( type == DOUBLE_ARRAY_TYPE) {
			obj = this.inputMsgDoubleArray();
		} else if ( type == STRING_ARRAY_TYPE) {
			obj = this.inputMsgStringArray();
		} else if ( type == ENUM_TYPE) {
			obj = this.inputMsgEnumeration();
		} else if ( type == MAP_TYPE) {
			obj = this.inputMsgMap();
		} else {
			this.inputMsgNull();
		}		
		return obj;
	}
	
	/**
	 * Fills the first size bytes of bin with init_value and returns the length of the array that
	 * was filled.
	 */
	public static long initBytes(byte[] bin, final int size, final int init_value) {
		if ( bin == null) {
			bin = new byte[size];
		} else if ( bin.length < size ){
			bin = new byte[size];
		}
		int dst_pos = 0;
		bin[dst_pos] = (byte)init_value;
		// fill by doubling the already initialized prefix
		for ( dst_pos = 1; (dst_pos * 2)<=size; dst_pos = dst_pos * 2) {
			System.arraycopy(bin, 0, bin, dst_pos, dst_pos);
		}
		// Copies the remaining size - dst_pos bytes. Example size 10: the filled prefix grows 1,
		// 2, 4, 8, the loop stops because 16 > 10, and this copy fills the last 2 bytes starting
		// at index 8.
		System.arraycopy(bin, 0, bin, dst_pos, size - dst_pos);
		return bin.length;
	}
	
	/**
	 * Builds the message header: the first 3 bytes of the marker string, a 2-byte big-endian key
	 * length at offset 3, then the key bytes from offset 5. readHJMS additionally expects a 4-byte
	 * body length right after the key, which this method does not append.
	 */
	public static byte[] writeHJMS(final String hjms, final StreamMessageKey key) throws Exception {
		byte[] bytesKey = key.getBytes();
		byte[] bytesHeader = new byte[hjms.length()+2+bytesKey.length];
		System.arraycopy(hjms.getBytes(), 0, bytesHeader, 0, 3);
		writeShort(bytesHeader, 3, (short)bytesKey.length);
		System.arraycopy(bytesKey, 0, bytesHeader, 5, bytesKey.length);

		return bytesHeader;
	}
	
	/**
	 * Reads one framed message: the 5-byte marker-plus-key-length prefix, then the key and a
	 * 4-byte body length, then the body through readMessage. Throws if the first 3 bytes, decoded
	 * as text, differ from hjms.
	 */
	public static Object readHJMS(final InputStream input, final String hjms, StreamMessageKey key) throws Exception {
		byte[] head_stream = new byte[3+2];
		int irecive = 0;
		int remain = head_stream.length;
		int len = head_stream.length;
		int iread = 0;
		// InputStream.read may return fewer bytes than asked, so the loop repeats until the prefix
		// is filled; at end of stream it stops early, leaving the unread bytes zero.
		while(remain>0) {
			iread = input.read(head_stream, irecive, remain);
			if ( iread <= 0 )
				break;
			irecive += iread;
			remain = len - irecive;
		}
		
		String str = new String(head_stream, 0, 3);
		if ( str.compareTo(hjms) != 0)
			throw new Exception("invalid message head mark");
		// Key length, big-endian, from offset 3 of the prefix.
		short key_len = readShort(head_stream, 3);		
		
		// The second block is the key followed by the 4-byte body length, so the length sits at
		// offset key_len; e.g. a 6-byte key gives a 10-byte block with the length in bytes 6 to 9.
		head_stream = new byte[4 + key_len];
		irecive = 0;
		remain = head_stream.length;
		len = head_stream.length;
		iread = 0;
		while(remain>0) {
			iread = input.read(head_stream, irecive, remain);
			if ( iread <= 0 )
				break;
			irecive += iread;
			remain = len - irecive;
		}
		
		// The whole block, length bytes included, is passed to key.parse.
		key.parse(head_stream);
		len = readInt(head_stream, key_len);
		
		// The result is either a byte[] or a RandomAccessFile, depending on the body size, so
		// callers must check which one they got.
		return readMessage(input, len);
	}
	
	/**
	 * Reads exactly len body bytes. Below MAX_JMSX_RECEIVE_SIZE the body comes back as a byte[];
	 * at or above it, the body is written to a temporary file and returned as a read-only
	 * RandomAccessFile positioned at 0, so a large body never needs a single array.
	 */
	public static Object readMessage(final InputStream input, final int len) throws Exception {
		if ( len < 0 ) {
			throw new Exception("invalid message size");
		}
		int irecive = 0;
		int remain = len;
		int iread = 0;
		if ( len >= MAX_JMSX_RECEIVE_SIZE ) {
			// The temporary file is left for the caller to close and remove; the failure path
			// below is the only place here that deletes it.
			File file = File.createTempFile("_jmsx","vmem");
			FileOutputStream out = new FileOutputStream(file);
			byte[] data;
			remain = len;
			irecive = 0;
			data = new byte[ONCE_MAX_SIZE];
			try {
				while ( remain > 0) {
					// At most 1 MiB per call, and exactly the bytes read are written, so a 25 MiB
					// body takes at least 25 reads.
					irecive = input.read(data, 0, Math.min(remain, ONCE_MAX_SIZE));
					out.write(data, 0, irecive);
					remain -= irecive;
				}
				out.flush();
			} catch (Exception e) {
				out.close();
				file.delete();
				throw e;
			}
			out.close();
			RandomAccessFile ra_file = new RandomAccessFile(file,"r");
			ra_file.seek(0);
			return ra_file;
		} else {
			byte[] data;
			remain = len;
			irecive = 0;
			data = new byte[len];
			while ( remain > 0) {
				// Accumulates partial reads into data until len bytes have arrived.
				irecive += input.read(data, irecive, remain);
				remain = len - irecive;
			}
			return data;
		}
	}
	
	/**
	 * Parses the same header as readHJMS but returns the body length instead of reading the body,
	 * leaving the stream positioned at the first body byte, which readMessage can then consume.
	 */
	public static int scanHJMS(final InputStream input, final String hjms, StreamMessageKey key) throws Exception {
		byte[] head_stream = new byte[3+2];
		int irecive = 0;
		int remain = head_stream.length;
		int len = head_stream.length;
		int iread = 0;
		while(remain>0) {
			iread = input.read(head_stream, irecive, remain);
			if ( iread <= 0 )
				break;
			irecive += iread;
			remain = len - irecive;
		}
		
		String str = new String(head_stream, 0, 3);
		if ( str.compareTo(hjms) != 0) {
			throw new Exception("invalid message head mark");
		}
		short key_len = readShort(head_stream, 3);		
		
		head_stream = new byte[4 + key_len];
		irecive = 0;
		remain = head_stream.length;
		len = head_stream.length;
		iread = 0;
		while(remain>0) {
			iread = input.read(head_stream, irecive, remain);
			if ( iread <= 0 )
				break;
			irecive += iread;
			remain = len - irecive;
		}
		
		key.parse(head_stream);
		len = readInt(head_stream, key_len);
		
		// The value returned is the 4-byte length read from just after the key.
		return len;
	}
	
	/**
	 * Assembles 8 bytes most significant first; masking each with 0xFF undoes the sign extension
	 * of the byte. Example: 00 00 00 00 00 00 01 00 gives 256. Throws if fewer than 8 bytes are
	 * available from offset.
	 */
	public static long readLong(final byte[] bin, final int offset) throws Exception {
		long l = 0;
		if ( bin.length >= offset + 8) {
			l = ((0x00000000000000FFL & (long)bin[offset+0]) << 56) | 
					((0x00000000000000FFL & (long)bin[offset+1]) << 48) |
					((0x00000000000000FFL & (long)bin[offset+2]) << 40) | 
					((0x00000000000000FFL & (long)bin[offset+3]) << 32) | 
					((0x00000000000000FFL & (long)bin[offset+4]) << 24) | 
					((0x00000000000000FFL & (long)bin[offset+5]) << 16) | 
					((0x00000000000000FFL & (long)bin[offset+6]) << 8)  |
					 (0x00000000000000FFL & (long)bin[offset+7]);
		} else
			throw new Exception("ByteFormat : Invalid Length-readLong()");
		
		return l;
	}

	
	/**
	 * Big-endian 4-byte decode; bytes FF FF FF FE give -2, because the top byte lands in the sign
	 * bit.
	 */
	public static int readInt(final byte[] bin, final int offset) throws Exception {
		int l = 0;
		if ( bin.length >= offset + 4) {
			l = ((0x000000FF & (int)bin[offset+0]) << 24) | 
				((0x000000FF & (int)bin[offset+1]) << 16) |
				((0x000000FF & (int)bin[offset+2]) << 8)  |
				 (0x000000FF & (int)bin[offset+3]);
		} else
			throw new Exception("ByteFormat : Invalid Length");
		
		return l;
	}
	
	/**
	 * Same assembly as readLong, then reinterpreted as IEEE double bits.
	 */
	public static double readDouble(final byte[] bin, final int offset) throws Exception {
		long l = 0;
		if ( bin.length >= offset + 8) {
			l = ((0x00000000000000FFL & (long)bin[offset+0]) << 56) | 
					((0x00000000000000FFL & (long)bin[offset+1]) << 48) |
					((0x00000000000000FFL & (long)bin[offset+2]) << 40) | 
					((0x00000000000000FFL & (long)bin[offset+3]) << 32) | 
					((0x00000000000000FFL & (long)bin[offset+4]) << 24) | 
					((0x00000000000000FFL & (long)bin[offset+5]) << 16) | 
					((0x00000000000000FFL & (long)bin[offset+6]) << 8)  |
					 (0x00000000000000FFL & (long)bin[offset+7]);
		} else
			throw new Exception("ByteFormat : Invalid Length-readDouble");
		
		return Double.longBitsToDouble(l);
	}
	
	/**
	 * Same assembly as readInt, then reinterpreted as IEEE float bits.
	 */
	public static float readFloat(final byte[] bin, final int offset) throws Exception {
		int l = 0;
		if ( bin.length >= offset + 4) {
			l = ((0x000000FF & (int)bin[offset+0]) << 24) | 
				 ((0x000000FF & (int)bin[offset+1]) << 16) |
				 ((0x000000FF & (int)bin[offset+2]) << 8)  |
				  (0x000000FF & (int)bin[offset+3]);
		} else
			throw new Exception("ByteFormat : Invalid Length-readFloat");
		
		return Float.intBitsToFloat(l);
	}
	
	/**
	 * Two bytes big-endian, cast to short, so 80 00 gives -32768.
	 */
	public static short readShort(final byte[] bin, final int offset) throws Exception {
		short l = 0;
		if ( bin.length >= offset + 2) {
			l = (short)(
				 ((0x000000FF & (int)bin[offset+0]) << 8)  |
				  (0x000000FF & (int)bin[offset+1]));
		} else
			throw new Exception("ByteFormat : Invalid Length");
		
		return l;
	}
	
	/**
	 * Stores value most significant byte first, the inverse of readLong; throws if fewer than 8
	 * bytes are available from offset.
	 */
	public static void writeLong(final byte[] bout, final int offset, final long value) throws Exception {
		if ( bout.length >= offset + 8) {
			bout[offset+0 ] = (byte)((value & 0xFF00000000000000L) >> 56);
			bout[offset+1 ] = (byte)((value & 0x00FF000000000000L) >> 48);
			bout[offset+2 ] = (byte)((value & 0x0000FF0000000000L) >> 40);
			bout[offset+3 ] = (byte)((value & 0x000000FF00000000L) >> 32);
			bout[offset+4 ] = (byte)((value & 0x00000000FF000000L) >> 24);
			bout[offset+5] = (byte)((value & 0x0000000000FF0000L) >> 16);
			bout[offset+6] = (byte)((value & 0x000000000000FF00L) >> 8);
			bout[offset+7] = (byte)(value &  0x00000000000000FFL);
		} else
			throw new Exception("ByteFormat : Invalid Length");
	}
	
	/**
	 * The int is widened to long for the masks, so negative values keep their bits; e.g. -2
	 * becomes FF FF FF FE.
	 */
	public static void writeInt(final byte[] bout, final int offset, final int value) throws Exception {
		if ( bout.length >= offset + 4) {
			bout[offset+0] = (byte)((value & 0xFF000000L) >> 24);
			bout[offset+1] = (byte)((value & 0x00FF0000L) >> 16);
			bout[offset+2] = (byte)((value & 0x0000FF00L) >> 8);
			bout[offset+3] = (byte)( value & 0x000000FFL);
		} else 
			throw new Exception("ByteFormat : Invalid Length");
	}

	/**
	 * Writes the IEEE bit pattern of dvalue in the same byte order as writeLong.
	 */
	public static void writeDouble(final byte[] bout, final int offset, final double dvalue) throws Exception {
		if ( bout.length >= offset + 8) {
			long value = Double.doubleToLongBits(dvalue);
			
			bout[offset+0 ] = (byte)((value & 0xFF00000000000000L) >> 56);
			bout[offset+1 ] = (byte)((value & 0x00FF000000000000L) >> 48);
			bout[offset+2 ] = (byte)((value & 0x0000FF0000000000L) >> 40);
			bout[offset+3 ] = (byte)((value & 0x000000FF00000000L) >> 32);
			bout[offset+4 ] = (byte)((value & 0x00000000FF000000L) >> 24);
			bout[offset+5] = (byte)((value & 0x0000000000FF0000L) >> 16);
			bout[offset+6] = (byte)((value & 0x000000000000FF00L) >> 8);
			bout[offset+7] = (byte)(value &  0x00000000000000FFL);
		} else
			throw new Exception("ByteFormat : Invalid Length");
	}

	/**
	 * Writes the IEEE bit pattern of fvalue in the same byte order as writeInt.
	 */
	public static void writeFloat(final byte[] bout, final int offset, final float fvalue) throws Exception {
		if ( bout.length >= offset + 4) {
			int value = Float.floatToIntBits(fvalue);
			bout[offset+0] = (byte)((value & 0xFF000000L) >> 24);
			bout[offset+1] = (byte)((value & 0x00FF0000L) >> 16);
			bout[offset+2] = (byte)((value & 0x0000FF00L) >> 8);
			bout[offset+3] = (byte)( value & 0x000000FFL);
		} else 
			throw new Exception("ByteFormat : Invalid Length");
	}
	
	/**
	 * High byte first: 0x1234 becomes 12 34.
	 */
	public static void writeShort(final byte[] bout, final int offset, final short value) throws Exception {
		if ( bout.length >= offset + 2) {
			bout[offset+0] = (byte)(((value) & 0x0000FF00L) >> 8);
			bout[offset+1] = (byte)( (value) & 0x000000FFL);
		} else 
			throw new Exception("ByteFormat : Invalid Length");
	}
	
	/**
	 * Compares two byte arrays, optionally ignoring leading and trailing spaces, tabs, CR and LF
	 * (byte values 32, 9, 13, 10). A null or empty input always gives false, even when both inputs
	 * are empty.
	 */
	public static boolean equals(final byte[] src, final byte[] trg, final boolean btrim_allow) {
		if ( (src == null) || (trg == null) || (src.length <= 0) || (trg.length <= 0) ) {
			return false;
		}
		int src_start = 0;
		int trg_start = 0;
		int src_end = src.length - 1;
		int trg_end = trg.length - 1;

		// Leading whitespace moves the start index forward. The trailing loops stop one short of
		// the start index, so at least one byte of a non-blank array remains. Example: " ab\n"
		// against "ab" trims to indices 1..2 and 0..1 and compares equal.
		if ( btrim_allow ) {
			for ( int i=0; i<src.length; i++) {
				if ( ((src[i] == 32) || (src[i] == 10) || (src[i] == 13) || (src[i] == 9)) ) {
					src_start++;
				} else
					break;
			}
			for ( int i=0; i<trg.length; i++) {
				if ( ((trg[i] == 32) || (trg[i] == 10) || (trg[i] == 13) || (trg[i] == 9)) ) {
					trg_start++;
				} else
					break;
			}
			for ( int i=src_end; i>src_start; i--) {
				if ( ((src[i] == 32) || (src[i] == 10) || (src[i] == 13) || (src[i] == 9)) ) {
					src_end--;
				} else
					break;
			}
			for ( int i=trg_end; i>trg_start; i--) {
				if ( ((trg[i] == 32) || (trg[i] == 10) || (trg[i] == 13) || (trg[i] == 9)) ) {
					trg_end--;
				} else
					break;
			}
		}
		// Different trimmed lengths mean unequal without looking at any byte.
		if ((trg_end - trg_start) != (src_end - src_start))
			return false;
			
		while (src_start <= src_end) {
			if ( src[src_start++] != trg[trg_start++] )
				return false;
		}
		
		return true;
	}
	
	/**
	 * Orders two byte arrays with the same optional trimming as equals. The first differing byte
	 * decides, as the difference of the two signed byte values; if one trimmed range is a prefix
	 * of the other, the shorter one sorts first. Null or empty input returns 0.
	 */
	static public int compare(final byte s1[], final byte s2[], final boolean btrim_allow) 
    {
        if ( (s1 == null) || (s2 == null) || (s1.length <= 0) || (s2.length <= 0) ) {
			return 0;
		}
		
		int ret = 0;
		int src_start = 0;
		int trg_start = 0;
		int src_end = s1.length - 1;
		int trg_end = s2.length - 1;

		if ( btrim_allow ) {
			for ( int i=0; i<s1.length; i++) {
				if ( ((s1[i] == 32) || (s1[i] == 10) || (s1[i] == 13) || (s1[i] == 9)) ) {
					src_start++;
				} else
					break;
			}
			for ( int i=0; i<s2.length; i++) {
				if ( ((s2[i] == 32) || (s2[i] == 10) || (s2[i] == 13) || (s2[i] == 9)) ) {
					trg_start++;
				} else
					break;
			}
			for ( int i=src_end; i>src_start; i--) {
				if ( ((s1[i] == 32) || (s1[i] == 10) || (s1[i] == 13) || (s1[i] == 9)) ) {
					src_end--;
				} else
					break;
			}
			for ( int i=trg_end; i>trg_start; i--) {
				if ( ((s2[i] == 32) || (s2[i] == 10) || (s2[i] == 13) || (s2[i] == 9)) ) {
					trg_end--;
				} else
					break;
			}
		}
		// The length difference is only a fallback, returned when the loop below finds no
		// differing byte. Example: "ab" against "abc" gives -1, and "abc" against "abd" gives 'c'
		// - 'd' = -1.
		if ((trg_end - trg_start) > (src_end - src_start))
			ret = -1;
		else if ((trg_end - trg_start) < (src_end - src_start))
			ret = 1;
			
		int d;
		while (src_start <= src_end && trg_start <= trg_end) {
			// Bytes are compared as signed values, so a byte above 127 sorts before ASCII
			// characters.
			d = ((int)s1[src_start++]) - ((int)s2[trg_start++]);
			if ( d != 0 )
				return d;
		}
		return ret;
	}
	

	/**
	 * With a name, prints "name : value" and ends the line. With a null name, prints ",value"
	 * without a newline, which the array printers use to join elements after the first. The other
	 * scalar printers follow the same convention.
	 */
	public static void printMsgByte(final String name, final byte value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
			
		if ( name != null)
			System.out.println(value);
		else
			System.out.print(value);
	}
	
	public static void printMsgShort(final String name, final short value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}

		if ( name != null)
			System.out.println(value);
		else
			System.out.print(value);
	}

	public static void printMsgInt(final String name, final int value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		if ( name != null)
			System.out.println(value);
		else
			System.out.print(value);
	}
	
	public static void printMsgLong(final String name, final long value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		if ( name != null)
			System.out.println(value);
		else
			System.out.print(value);
	}
	
	public static void printMsgFloat(final String name, final float value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		if ( name != null)
			System.out.println(value);
		else
			System.out.print(value);
	}

	public static void printMsgDouble(final String name, final double value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		if ( name != null)
			System.out.println(value);
		else
			System.out.print(value);
	}

	public static void printMsgString(final String name, final String value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		// A null value prints as NULL; the newline is added only when a name was given.
		if ( value == null) {
			System.out.print("NULL");
		} else
			System.out.print(value);

		if ( name != null)
			System.out.println();
	}
	
	/**
	 * The bytes are printed as text decoded with the default charset, followed by a newline.
	 */
	public static void printMsgByteArray(final String name, final byte[] value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		if ( value == null) {
			System.out.print("NULL");
		} else
			System.out.print(new String(value));
		System.out.println();
	}

	public static void printMsgShortArray(final String name, final short[] value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		if ( value == null) {
			System.out.print("NULL");
		} else {
			// The first element is printed bare and later ones through printMsgShort with a null
			// name, giving a comma-joined list: {1, 2, 3} named s prints "s : 1,2,3".
			for ( int i=0; i<value.length; i++) {
				if ( i == 0)
					System.out.print(value[0]);
				else
					Transformer.printMsgShort(null, value[i]);
			}
		}
		System.out.println();
	}
	
	/**
	 * Same comma-joined layout as printMsgShortArray, using printMsgInt for elements after the
	 * first.
	 */
	public static void printMsgIntArray(final String name, final int[] value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		if ( value == null) {
			System.out.println("NULL");
		} else {
			for ( int i=0; i<value.length; i++) {
				if ( i == 0)
					System.out.print(value[0]);
				else
					Transformer.printMsgInt(null, value[i]);
			}
		}
		System.out.println();
	}

	public static void printMsgLongArray(final String name, final long[] value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		if ( value == null) {
			System.out.println("NULL");
		} else {
			for ( int i=0; i<value.length; i++) {
				if ( i == 0)
					System.out.println(value[0]);
				else
					Transformer.printMsgLong(null, value[i]);
			}
		}
		System.out.println();
	}
	
	/**
	 * Same comma-joined layout as printMsgShortArray, using printMsgFloat for elements after the
	 * first.
	 */
	public static void printMsgFloatArray(final String name, final float[] value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		if ( value == null) {
			System.out.println("NULL");
		} else {
			for ( int i=0; i<value.length; i++) {
				if ( i == 0)
					System.out.print(value[0]);
				else
					Transformer.printMsgFloat(null, value[i]);
			}
		}
		System.out.println();
	}
	
	/**
	 * Same comma-joined layout as printMsgShortArray, using printMsgDouble for elements after the
	 * first.
	 */
	public static void printMsgDoubleArray(final String name, final double[] value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		if ( value == null) {
			System.out.println("NULL");
		} else {
			for ( int i=0; i<value.length; i++) {
				if ( i == 0)
					System.out.print(value[0]);
				else
					Transformer.printMsgDouble(null, value[i]);
			}
		}
		System.out.println();
	}
	
	public static void printMsgStringArray(final String name, final String[] value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		if ( value == null) {
			System.out.println("NULL");
		} else {
			// Elements after the first go through printMsgString with a null name, so each gets a
			// leading comma and a null element prints as NULL.
			for ( int i=0; i<value.length; i++) {
				if ( i == 0)
					System.out.print(value[0]);
				else
					Transformer.printMsgString(null, value[i]);
			}
		}
		System.out.println();
	}
	
	public static void printMsgEnumeration(final String name, final Object[] value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		if ( value == null) {
			System.out.print("NULL");
		} else {
			for ( int i=0; i<value.length; i++) {
				// Elements are printed through their toString; a null element prints as null.
				if ( value[i] == null) {
					System.out.print("null");
				} else if ( i == 0)
					System.out.println(value[0]);
				else {
					System.out.print(",");
					System.out.print(value[i]);
				}
			}
		}
		System.out.println();
	}
	
	public static void printMsgMap(final String name, final Hashtable value) {
		if ( name == null)
			System.out.print(",");
		else {
			System.out.print(name);
			System.out.print(" : ");
		}
		if ( value == null) {
			System.out.println("NULL");
			return;
		} 
		// Prints the table with Hashtable.toString, which gives the {key=value, ...} form.
		System.out.println(value);
	}
}
