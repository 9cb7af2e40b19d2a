/*
 * Encodes and decodes typed values in a compact tagged binary format: each value is one type-tag
 * byte followed by a big-endian payload, with a 4-byte count ahead of every string, array, object
 * array and map body. The writeMsg methods append to an OutputStream, the readMsg methods walk a
 * byte array from a cursor, and the inputMsg methods decode the same layout from a
 * RandomAccessFile. The lengthMsg methods run the same type dispatch without writing, adding each
 * value's encoded size to the cursor so a caller can size a message first. Each constructor sets
 * only the stream, file or array one family needs, so the constructor chosen decides which methods
 * can run. Static helpers convert primitives to and from big-endian bytes, read a whole message
 * from a stream, compare and fill byte arrays, print values to standard output, and keep five
 * tables mapping type keywords to method names.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An instance holds one cursor, shared by the read and length methods, plus whichever sink or
 * source its constructor supplied; the static helpers need no instance at all.
 */
public class Transformer {
  public static final int HJMS_MSG_HEADER_SIZE = 9;

  /**
   * readMessage rejects any size at or above this, 100 × 1024 × 1024 = 104,857,600 bytes.
   */
  private static final int MAX_JMSX_RECEIVE_SIZE = 100 * 1024 * 1024; // 100M
  private static final int ONCE_MAX_SIZE = 1024 * 1024;

  // properties
  protected static final int NULL_TYPE = 0;
  /**
   * Each tag below is the first byte of an encoded value and is what every reader dispatches on;
   * the value 0 above marks a null value, written as that single byte with no payload.
   */
  protected static final int BYTE_TYPE = 1;
  protected static final int SHORT_TYPE = 2;
  protected static final int INT_TYPE = 3;
  protected static final int LONG_TYPE = 4;
  protected static final int FLOAT_TYPE = 5;
  protected static final int DOUBLE_TYPE = 6;
  protected static final int STRING_TYPE = 7;
  protected static final int BYTE_ARRAY_TYPE = 8;
  protected static final int SHORT_ARRAY_TYPE = 9;
  protected static final int INT_ARRAY_TYPE = 10;
  protected static final int LONG_ARRAY_TYPE = 11;
  protected static final int FLOAT_ARRAY_TYPE = 12;
  protected static final int DOUBLE_ARRAY_TYPE = 13;
  /**
   * Strings inside a string array carry no tags of their own, only a 4-byte length each.
   */
  protected static final int STRING_ARRAY_TYPE = 14;
  /**
   * Tags an Object[] whose elements are each written as complete tagged values, so element types
   * may differ and arrays may nest.
   */
  protected static final int ENUM_TYPE = 15;
  /**
   * Tags a Hashtable, written as an entry count followed by alternating tagged keys and values.
   */
  protected static final int MAP_TYPE = 16;

  /**
   * Name tables filled once by the static blocks below and only read afterwards; each maps a type
   * keyword to the name of a method of this class.
   */
  private static final HashMap readFuncs;
  private static final HashMap writeFuncs;

  private static final HashMap lengthFuncs;
  private static final HashMap inputFuncs;
  /**
   * Unlike the other four tables, this one is created here and filled by the first static block.
   */
  private static final HashMap printFuncs = new HashMap(20);

  /**
   * Source for the readMsg methods; set only by the two byte-array constructors and held by
   * reference, so the caller's array is read in place.
   */
  protected byte[] data_buffer;
  /**
   * Read position in data_buffer for the readMsg methods, and the running total of encoded bytes
   * for the lengthMsg methods; inputMsgByte also increments it.
   */
  protected int icursor;
  /**
   * One instance, created with each Transformer and rethrown by the bounds checks, so its stack
   * trace points at construction rather than at the failing read.
   */
  private Exception ecp = new Exception("transformer exception");

  /**
   * Sink for the writeMsg methods; null unless one of the first two constructors ran.
   */
  private OutputStream out_buffer;
  /**
   * Source for the inputMsg methods; its file pointer, not icursor, tracks the position.
   */
  private RandomAccessFile in_file;
  /**
   * Scratch space for one value before it is written to out_buffer; 8 bytes holds the widest
   * primitive, long or double, and every write_* and array writer reuses it.
   */
  private byte[] stack_size_buffer = new byte[8];

  static {
    // Keywords are singular for scalars and plural for arrays, plus "enum" and "map"; the same
    // sixteen keywords appear in all five tables, so a keyword found in one has an entry in each.
    printFuncs.put("byte", "printMsgByte");
    printFuncs.put("short", "printMsgShort");
    printFuncs.put("int", "printMsgInt");
    printFuncs.put("long", "printMsgLong");
    printFuncs.put("float", "printMsgFloat");
    printFuncs.put("double", "printMsgDouble");
    printFuncs.put("string", "printMsgString");
    printFuncs.put("bytes", "printMsgByteArray");
    printFuncs.put("shorts", "printMsgShortArray");
    printFuncs.put("ints", "printMsgIntArray");
    printFuncs.put("longs", "printMsgLongArray");
    printFuncs.put("floats", "printMsgFloatArray");
    printFuncs.put("doubles", "printMsgDoubleArray");
    printFuncs.put("strings", "printMsgStringArray");
    printFuncs.put("enum", "printMsgEnumeration");
    printFuncs.put("map", "printMsgMap");
  }

  static {
    /* Length function names */
    lengthFuncs = new HashMap(20);
    lengthFuncs.put("byte", "lengthMsgByte");
    lengthFuncs.put("short", "lengthMsgShort");
    lengthFuncs.put("int", "lengthMsgInt");
    lengthFuncs.put("long", "lengthMsgLong");
    lengthFuncs.put("float", "lengthMsgFloat");
    lengthFuncs.put("double", "lengthMsgDouble");
    lengthFuncs.put("string", "lengthMsgString");
    lengthFuncs.put("bytes", "lengthMsgByteArray");
    lengthFuncs.put("shorts", "lengthMsgShortArray");
    lengthFuncs.put("ints", "lengthMsgIntArray");
    lengthFuncs.put("longs", "lengthMsgLongArray");
    lengthFuncs.put("floats", "lengthMsgFloatArray");
    lengthFuncs.put("doubles", "lengthMsgDoubleArray");
    lengthFuncs.put("strings", "lengthMsgStringArray");
    lengthFuncs.put("enum", "lengthMsgEnumeration");
    lengthFuncs.put("map", "lengthMsgMap");
  }

  static {
    /* Input function names */
    inputFuncs = new HashMap(20);
    // The input names pair with the read names below: both families decode the same layout, one
    // from the file and one from the byte array.
    inputFuncs.put("byte", "inputMsgByte");
    inputFuncs.put("short", "inputMsgShort");
    inputFuncs.put("int", "inputMsgInt");
    inputFuncs.put("long", "inputMsgLong");
    inputFuncs.put("float", "inputMsgFloat");
    inputFuncs.put("double", "inputMsgDouble");
    inputFuncs.put("string", "inputMsgString");
    inputFuncs.put("bytes", "inputMsgByteArray");
    inputFuncs.put("shorts", "inputMsgShortArray");
    inputFuncs.put("ints", "inputMsgIntArray");
    inputFuncs.put("longs", "inputMsgLongArray");
    inputFuncs.put("floats", "inputMsgFloatArray");
    inputFuncs.put("doubles", "inputMsgDoubleArray");
    inputFuncs.put("strings", "inputMsgStringArray");
    inputFuncs.put("enum", "inputMsgEnumeration");
    inputFuncs.put("map", "inputMsgMap");
  }

  static {
    /* Read function names */
    readFuncs = new HashMap(20);
    readFuncs.put("byte", "readMsgByte");
    readFuncs.put("short", "readMsgShort");
    readFuncs.put("int", "readMsgInt");
    readFuncs.put("long", "readMsgLong");
    readFuncs.put("float", "readMsgFloat");
    readFuncs.put("double", "readMsgDouble");
    readFuncs.put("string", "readMsgString");
    readFuncs.put("bytes", "readMsgByteArray");
    readFuncs.put("shorts", "readMsgShortArray");
    readFuncs.put("ints", "readMsgIntArray");
    readFuncs.put("longs", "readMsgLongArray");
    readFuncs.put("floats", "readMsgFloatArray");
    readFuncs.put("doubles", "readMsgDoubleArray");
    readFuncs.put("strings", "readMsgStringArray");
    readFuncs.put("enum", "readMsgEnumeration");
    readFuncs.put("map", "readMsgMap");
  }

  static {
    /* Write function names */
    writeFuncs = new HashMap(20);
    writeFuncs.put("byte", "writeMsgByte");
    writeFuncs.put("short", "writeMsgShort");
    writeFuncs.put("int", "writeMsgInt");
    writeFuncs.put("long", "writeMsgLong");
    writeFuncs.put("float", "writeMsgFloat");
    writeFuncs.put("double", "writeMsgDouble");
    writeFuncs.put("string", "writeMsgString");
    writeFuncs.put("bytes", "writeMsgByteArray");
    writeFuncs.put("shorts", "writeMsgShortArray");
    writeFuncs.put("ints", "writeMsgIntArray");
    writeFuncs.put("longs", "writeMsgLongArray");
    writeFuncs.put("floats", "writeMsgFloatArray");
    writeFuncs.put("doubles", "writeMsgDoubleArray");
    writeFuncs.put("strings", "writeMsgStringArray");
    writeFuncs.put("enum", "writeMsgEnumeration");
    writeFuncs.put("map", "writeMsgMap");
  }

  /**
   * Writes collect in an internal ByteArrayOutputStream, whose contents getBytes returns.
   */
  public Transformer() {
    out_buffer = new ByteArrayOutputStream();
    icursor = 0;
  }

  /**
   * Writes go straight to the caller's stream; getBytes then only flushes it.
   */
  public Transformer(OutputStream out_stream_buffer) {
    out_buffer = out_stream_buffer;
    icursor = 0;
  }

  /**
   * Only the inputMsg methods can be used with this instance, since out_buffer and data_buffer
   * stay null.
   */
  public Transformer(RandomAccessFile file) {
    in_file = file;
    icursor = 0;
  }

  /**
   * Reads start at the first byte of data.
   */
  public Transformer(byte[] data) {
    this(data, 0);
  }

  /**
   * Reads start at offset; bytes before it are never looked at.
   */
  public Transformer(byte[] data, int offset) {
    data_buffer = data;
    icursor = offset;
  }

  /**
   * Returns the writer name for a keyword, e.g. "ints" gives "writeMsgIntArray"; a keyword not in
   * the table gives null, as HashMap.get does for any missing key.
   */
  public static String getWriteFunc(String type_str) {
    return (String) writeFuncs.get(type_str);
  }

  public static String getReadFunc(String type_str) {
    return (String) readFuncs.get(type_str);
  }

  public static String getlengthFunc(String type_str) {
    return (String) lengthFuncs.get(type_str);
  }

  public static String getInputFunc(String type_str) {
    return (String) inputFuncs.get(type_str);
  }

  public static String getPrintFunc(String type_str) {
    return (String) printFuncs.get(type_str);
  }

  /**
   * With the default constructor this returns a new array holding everything written so far; for a
   * caller's stream it flushes and returns null, and with the file or byte-array constructors,
   * where out_buffer is null, it returns null at once.
   */
  public byte[] getBytes() throws IOException {
    if (out_buffer == null)
      return null;
    if (out_buffer instanceof ByteArrayOutputStream) {
      return ((ByteArrayOutputStream) out_buffer).toByteArray();
    } else if (out_buffer instanceof OutputStream) {
      out_buffer.flush();
      return null;
    } else {
      return null;
    }
  }

  /**
   * The lengthMsg methods write nothing; each adds its value's encoded size to icursor, so after
   * reset() and a run of calls length() gives the total message size. A byte costs 2: the tag plus
   * one payload byte.
   */
  public void lengthMsgByte(byte value) {
    icursor += 2;
  }

  /**
   * Tag plus a 2-byte payload.
   */
  public void lengthMsgShort(short value) {
    icursor += 3;
  }

  /**
   * Int and float cost the tag plus 4 bytes, long and double the tag plus 8, matching the payload
   * widths the writers use.
   */
  public void lengthMsgInt(int value) {
    icursor += 5;
  }

  public void lengthMsgLong(long value) {
    icursor += 9;
  }

  public void lengthMsgFloat(float value) {
    icursor += 5;
  }

  public void lengthMsgDouble(double value) {
    icursor += 9;
  }

  /**
   * Counts default-charset bytes, as writeMsgString writes them, so text outside ASCII can exceed
   * its character count; a 3-letter ASCII string costs 1 + 4 + 3 = 8, and null costs the single
   * null tag.
   */
  public void lengthMsgString(String value) throws Exception {
    if (value == null) {
      lengthMsgNull();
      return;
    }
    icursor += 5 + value.getBytes().length;
  }

  public void lengthMsgByteArray(byte[] value) throws Exception {
    if (value == null) {
      lengthMsgNull();
      return;
    }
    // 5 is the tag plus the 4-byte count; a 10-byte array costs 15.
    icursor += 5 + value.length;
  }

  public void lengthMsgShortArray(short[] value) throws Exception {
    if (value == null) {
      lengthMsgNull();
      return;
    }
    // E.g. 3 shorts cost 5 + 3 × 2 = 11.
    icursor += 5 + value.length * 2;
  }

  public void lengthMsgIntArray(int[] value) throws Exception {
    if (value == null) {
      lengthMsgNull();
      return;
    }
    icursor += 5 + value.length * 4;
  }

  public void lengthMsgLongArray(long[] value) throws Exception {
    if (value == null) {
      lengthMsgNull();
      return;
    }
    icursor += 5 + value.length * 8;
  }

  public void lengthMsgFloatArray(float[] value) throws Exception {
    if (value == null) {
      lengthMsgNull();
      return;
    }
    icursor += 5 + value.length * 4;
  }

  public void lengthMsgDoubleArray(double[] value) throws Exception {
    if (value == null) {
      lengthMsgNull();
      return;
    }
    icursor += 5 + value.length * 8;
  }

  /**
   * Each element adds its own 4-byte length and its bytes, with no tag.
   */
  public void lengthMsgStringArray(String[] value) throws Exception {
    if (value == null) {
      lengthMsgNull();
      return;
    }
    icursor += 5; // type + element count
    for (int i = 0; i < value.length; i++) {
      // writeMsgStringArray writes a null element as length 0, so it costs just those 4 bytes;
      // e.g. {"ab", null} costs 5 + (4 + 2) + 4 = 15.
      if (value[i] == null) {
        icursor += 4;
      } else {
        icursor += 4 + value[i].getBytes().length;
      }
    }
  }

  /**
   * Elements are tagged values, so each adds its full encoded size through the scalar and array
   * sizers, recursing for nested Object[]; anything else, a Hashtable or a null element for
   * instance, goes through lengthMsgObject.
   */
  public void lengthMsgEnumeration(Object[] value) throws Exception {
    if (value == null) {
      lengthMsgNull();
      return;
    }
    icursor += 5;
    for (int i = 0; i < value.length; i++) {
      if (value[i] instanceof Byte) {
        lengthMsgByte(((Byte) value[i]).byteValue());
      } else if (value[i] instanceof Short) {
        lengthMsgShort(((Short) value[i]).shortValue());
      } else if (value[i] instanceof Integer) {
        lengthMsgInt(((Integer) value[i]).intValue());
      } else if (value[i] instanceof Long) {
        lengthMsgLong(((Long) value[i]).longValue());
      } else if (value[i] instanceof Float) {
        lengthMsgFloat(((Float) value[i]).floatValue());
      } else if (value[i] instanceof Double) {
        lengthMsgDouble(((Double) value[i]).doubleValue());
      } else if (value[i] instanceof String) {
        lengthMsgString((String) value[i]);
      } else if (value[i] instanceof byte[]) {
        lengthMsgByteArray((byte[]) value[i]);
      } else if (value[i] instanceof short[]) {
        lengthMsgShortArray((short[]) value[i]);
      } else if (value[i] instanceof int[]) {
        lengthMsgIntArray((int[]) value[i]);
      } else if (value[i] instanceof long[]) {
        lengthMsgLongArray((long[]) value[i]);
      } else if (value[i] instanceof float[]) {
        lengthMsgFloatArray((float[]) value[i]);
      } else if (value[i] instanceof double[]) {
        lengthMsgDoubleArray((double[]) value[i]);
      } else if (value[i] instanceof String[]) {
        lengthMsgStringArray((String[]) value[i]);
      } else if (value[i] instanceof Object[]) {
        lengthMsgEnumeration((Object[]) value[i]);
      } else {
        lengthMsgObject(value[i]);
      }
    }
  }

  /**
   * Sizes each entry as its key then its value through lengthMsgObject, the same order writeMsgMap
   * writes them.
   */
  public void lengthMsgMap(Hashtable value) throws Exception {
    if (value == null) {
      lengthMsgNull();
      return;
    }
    icursor += 5; // type + entry count

    Object key = null;
    Object val = null;
    int count = value.size();
    Set set = value.keySet();
    for (Iterator iter = set.iterator(); iter.hasNext();) {
      key = iter.next();
      val = value.get(key);
      lengthMsgObject(key);
      lengthMsgObject(val);
      // count starts at size() and the loop leaves once it reaches zero, the same bound
      // writeMsgMap applies to its loop.
      if (--count <= 0) {
        break;
      }
    }
  }

  /**
   * The null tag has no payload, so it costs one byte.
   */
  public void lengthMsgNull() throws Exception {
    icursor += 1;
  }

  /**
   * Picks the sizer by runtime type in the same order as writeMsgObject; anything unmatched, null
   * included, is sized as the 1-byte null tag, which is exactly what writeMsgObject writes for it.
   */
  public void lengthMsgObject(Object value) throws Exception {
    if (value instanceof Byte) {
      lengthMsgByte(((Byte) value).byteValue());
    } else if (value instanceof Short) {
      lengthMsgShort(((Short) value).shortValue());
    } else if (value instanceof Integer) {
      lengthMsgInt(((Integer) value).intValue());
    } else if (value instanceof Long) {
      lengthMsgLong(((Long) value).longValue());
    } else if (value instanceof Float) {
      lengthMsgFloat(((Float) value).floatValue());
    } else if (value instanceof Double) {
      lengthMsgDouble(((Double) value).doubleValue());
    } else if (value instanceof String) {
      lengthMsgString((String) value);
    } else if (value instanceof byte[]) {
      lengthMsgByteArray((byte[]) value);
    } else if (value instanceof short[]) {
      lengthMsgShortArray((short[]) value);
    } else if (value instanceof int[]) {
      lengthMsgIntArray((int[]) value);
    } else if (value instanceof long[]) {
      lengthMsgLongArray((long[]) value);
    } else if (value instanceof float[]) {
      lengthMsgFloatArray((float[]) value);
    } else if (value instanceof double[]) {
      lengthMsgDoubleArray((double[]) value);
    } else if (value instanceof String[]) {
      lengthMsgStringArray((String[]) value);
    } else if (value instanceof Object[]) {
      lengthMsgEnumeration((Object[]) value);
    } else if (value instanceof Hashtable) {
      lengthMsgMap((Hashtable) value);
    } else {
      lengthMsgNull();
    }
  }

  /**
   * After lengthMsg calls this is the total encoded size; after readMsg calls it is the current
   * read position in data_buffer.
   */
  public int length() {
    return icursor;
  }

  /**
   * Needed before a fresh run of lengthMsg calls, since they only ever add to icursor.
   */
  public void reset() {
    icursor = 0;
  }

  /**
   * Throws ecp when count items of unit bytes each would run past the end of data_buffer. Dividing
   * the remaining bytes by unit, rather than multiplying count, keeps a huge count from
   * overflowing; e.g. 10 bytes left, unit 4, count 3: 10 / 4 = 2 < 3, so it throws.
   */
  private void checkCount(int count, int unit) throws Exception {
    if (count > (data_buffer.length - icursor) / unit) {
      throw ecp;
    }
  }

  /**
   * Same test against the bytes left between the file pointer and the end of the file, computed as
   * a long so large files do not overflow.
   */
  private void checkInputCount(int count, int unit) throws Exception {
    long remain = in_file.length() - in_file.getFilePointer();
    if (count > remain / unit) {
      throw ecp;
    }
  }

  /**
   * Each scalar writer emits its tag, then the big-endian payload.
   */
  public void writeMsgByte(byte value) throws Exception {
    out_buffer.write(BYTE_TYPE);
    out_buffer.write(value);
  }

  public void writeMsgShort(short value) throws Exception {
    out_buffer.write(SHORT_TYPE);
    write_short(value);
  }

  public void writeMsgInt(int value) throws Exception {
    out_buffer.write(INT_TYPE);
    write_int(value);
  }

  public void writeMsgLong(long value) throws Exception {
    out_buffer.write(LONG_TYPE);
    write_long(value);
  }

  public void writeMsgFloat(float value) throws Exception {
    out_buffer.write(FLOAT_TYPE);
    write_float(value);
  }

  public void writeMsgDouble(double value) throws Exception {
    out_buffer.write(DOUBLE_TYPE);
    write_double(value);
  }

  /**
   * Writes one raw byte with no tag.
   */
  public void write_byte(int v) throws Exception {
    out_buffer.write(v);
  }

  /**
   * Writes a 4-byte big-endian count with no tag; it precedes every string, array and map body,
   * e.g. 258 goes out as 00 00 01 02.
   */
  public void write_size(int size) throws Exception {
    writeInt(stack_size_buffer, 0, size);
    out_buffer.write(stack_size_buffer, 0, 4);
  }

  /**
   * Encodes into the scratch buffer and writes only its first v_size bytes; the rest of the buffer
   * is left over from earlier writes and ignored.
   */
  public void write_short(short v) throws Exception {
    int v_size = 2;
    writeShort(stack_size_buffer, 0, v);
    out_buffer.write(stack_size_buffer, 0, v_size);
  }

  public void write_int(int v) throws Exception {
    int v_size = 4;
    writeInt(stack_size_buffer, 0, v);
    out_buffer.write(stack_size_buffer, 0, v_size);
  }

  public void write_long(long v) throws Exception {
    int v_size = 8;
    writeLong(stack_size_buffer, 0, v);
    out_buffer.write(stack_size_buffer, 0, v_size);
  }

  public void write_float(float v) throws Exception {
    int v_size = 4;
    writeFloat(stack_size_buffer, 0, v);
    out_buffer.write(stack_size_buffer, 0, v_size);
  }

  public void write_double(double v) throws Exception {
    int v_size = 8;
    writeDouble(stack_size_buffer, 0, v);
    out_buffer.write(stack_size_buffer, 0, v_size);
  }

  /**
   * The count written is the byte count of the default-charset encoding, not the character count,
   * which is what readers expect before the bytes.
   */
  public void writeMsgString(String value) throws Exception {
    if (value == null) {
      writeMsgNull();
      return;
    }

    out_buffer.write(STRING_TYPE);
    byte[] bytes = value.getBytes();

    write_size(bytes.length);
    out_buffer.write(bytes, 0, bytes.length);
  }

  public void writeMsgByteArray(byte[] value) throws Exception {
    if (value == null) {
      writeMsgNull();
      return;
    }

    // The body is the array's bytes as they stand, so its length equals the count.
    out_buffer.write(BYTE_ARRAY_TYPE);
    write_size(value.length);
    out_buffer.write(value, 0, value.length);
  }

  public void writeMsgShortArray(short[] value) throws Exception {
    if (value == null) {
      writeMsgNull();
      return;
    }

    out_buffer.write(SHORT_ARRAY_TYPE);
    write_size(value.length);

    // Each element passes through the 8-byte scratch buffer and only its first 2 bytes go out,
    // giving 2 bytes per element after the count.
    for (int i = 0; i < value.length; i++) {
      writeShort(stack_size_buffer, 0, value[i]);
      out_buffer.write(stack_size_buffer, 0, 2);
    }
  }

  public void writeMsgIntArray(int[] value) throws Exception {
    if (value == null) {
      writeMsgNull();
      return;
    }

    out_buffer.write(INT_ARRAY_TYPE);
    write_size(value.length);

    for (int i = 0; i < value.length; i++) {
      writeInt(stack_size_buffer, 0, value[i]);
      out_buffer.write(stack_size_buffer, 0, 4);
    }
  }

  public void writeMsgLongArray(long[] value) throws Exception {
    if (value == null) {
      writeMsgNull();
      return;
    }

    out_buffer.write(LONG_ARRAY_TYPE);
    write_size(value.length);

    for (int i = 0; i < value.length; i++) {
      writeLong(stack_size_buffer, 0, value[i]);
      out_buffer.write(stack_size_buffer, 0, 8);
    }
  }

  public void writeMsgFloatArray(float[] value) throws Exception {
    if (value == null) {
      writeMsgNull();
      return;
    }
    out_buffer.write(FLOAT_ARRAY_TYPE);
    write_size(value.length);

    for (int i = 0; i < value.length; i++) {
      writeFloat(stack_size_buffer, 0, value[i]);
      out_buffer.write(stack_size_buffer, 0, 4);
    }
  }

  public void writeMsgDoubleArray(double[] value) throws Exception {
    if (value == null) {
      writeMsgNull();
      return;
    }
    out_buffer.write(DOUBLE_ARRAY_TYPE);
    write_size(value.length);

    for (int i = 0; i < value.length; i++) {
      writeDouble(stack_size_buffer, 0, value[i]);
      out_buffer.write(stack_size_buffer, 0, 8);
    }
  }

  /**
   * Elements carry no tags: each is a 4-byte length followed by its bytes.
   */
  public void writeMsgStringArray(String[] value) throws Exception {
    if (value == null) {
      writeMsgNull();
      return;
    }
    out_buffer.write(STRING_ARRAY_TYPE);
    write_size(value.length);

    for (int i = 0; i < value.length; i++) {
      // A null element becomes length 0, so it reads back the same way an empty string does.
      if (value[i] == null) {
        write_size(0);
      } else {
        String str = value[i];
        byte[] bytes = str.getBytes();
        write_size(bytes.length);
        if (bytes.length > 0) {
          out_buffer.write(bytes, 0, bytes.length);
        }
      }
    }
  }

  /**
   * Every element is written as a complete tagged value, so readers can tell element types apart
   * and nested Object[] recurse here.
   */
  public void writeMsgEnumeration(Object[] value) throws Exception {
    if (value == null) {
      writeMsgNull();
      return;
    }
    out_buffer.write(ENUM_TYPE);
    write_size(value.length);

    for (int i = 0; i < value.length; i++) {
      if (value[i] instanceof Byte) {
        writeMsgByte(((Byte) value[i]).byteValue());
      } else if (value[i] instanceof Short) {
        writeMsgShort(((Short) value[i]).shortValue());
      } else if (value[i] instanceof Integer) {
        writeMsgInt(((Integer) value[i]).intValue());
      } else if (value[i] instanceof Long) {
        writeMsgLong(((Long) value[i]).longValue());
      } else if (value[i] instanceof Float) {
        writeMsgFloat(((Float) value[i]).floatValue());
      } else if (value[i] instanceof Double) {
        writeMsgDouble(((Double) value[i]).doubleValue());
      } else if (value[i] instanceof String) {
        writeMsgString((String) value[i]);
      } else if (value[i] instanceof byte[]) {
        writeMsgByteArray((byte[]) value[i]);
      } else if (value[i] instanceof short[]) {
        writeMsgShortArray((short[]) value[i]);
      } else if (value[i] instanceof int[]) {
        writeMsgIntArray((int[]) value[i]);
      } else if (value[i] instanceof long[]) {
        writeMsgLongArray((long[]) value[i]);
      } else if (value[i] instanceof float[]) {
        writeMsgFloatArray((float[]) value[i]);
      } else if (value[i] instanceof double[]) {
        writeMsgDoubleArray((double[]) value[i]);
      } else if (value[i] instanceof String[]) {
        // String[] is tested before Object[], since every String[] is also an Object[].
        writeMsgStringArray((String[]) value[i]);
      } else if (value[i] instanceof Object[]) {
        writeMsgEnumeration((Object[]) value[i]);
      } else {
        writeMsgObject(value[i]);
      }
    }
  }

  /**
   * Writes the entry count, then each key and its value as tagged values through writeMsgObject;
   * the readers rebuild a Hashtable, so the iteration order here carries no meaning.
   */
  public void writeMsgMap(Hashtable value) throws Exception {
    if (value == null) {
      writeMsgNull();
      return;
    }
    out_buffer.write(MAP_TYPE);

    if (value instanceof Hashtable) {
      int count = value.size();
      write_size(count);

      Object key = null;
      Object val = null;
      Set set = value.keySet();
      for (Iterator iter = set.iterator(); iter.hasNext();) {
        key = iter.next();
        val = value.get(key);

        writeMsgObject(key);
        writeMsgObject(val);
        // The loop stops after the number of entries announced in the count, so the body never
        // holds more pairs than the count says.
        if (--count <= 0) {
          break;
        }
      }
    } else {
      write_size(0);
    }
  }

  /**
   * A single zero byte with no payload.
   */
  public void writeMsgNull() throws Exception {
    out_buffer.write(NULL_TYPE);
  }

  /**
   * Picks the writer by runtime type; any type not listed, a Boolean for instance, and null itself
   * are written as the null tag and read back as null.
   */
  public void writeMsgObject(Object value) throws Exception {
    if (value instanceof Byte) {
      writeMsgByte(((Byte) value).byteValue());
    } else if (value instanceof Short) {
      writeMsgShort(((Short) value).shortValue());
    } else if (value instanceof Integer) {
      writeMsgInt(((Integer) value).intValue());
    } else if (value instanceof Long) {
      writeMsgLong(((Long) value).longValue());
    } else if (value instanceof Float) {
      writeMsgFloat(((Float) value).floatValue());
    } else if (value instanceof Double) {
      writeMsgDouble(((Double) value).doubleValue());
    } else if (value instanceof String) {
      writeMsgString((String) value);
    } else if (value instanceof byte[]) {
      writeMsgByteArray((byte[]) value);
    } else if (value instanceof short[]) {
      writeMsgShortArray((short[]) value);
    } else if (value instanceof int[]) {
      writeMsgIntArray((int[]) value);
    } else if (value instanceof long[]) {
      writeMsgLongArray((long[]) value);
    } else if (value instanceof float[]) {
      writeMsgFloatArray((float[]) value);
    } else if (value instanceof double[]) {
      writeMsgDoubleArray((double[]) value);
    } else if (value instanceof String[]) {
      writeMsgStringArray((String[]) value);
    } else if (value instanceof Object[]) {
      writeMsgEnumeration((Object[]) value);
    } else if (value instanceof Hashtable) {
      writeMsgMap((Hashtable) value);
    } else {
      writeMsgNull();
    }
  }

  /**
   * Read a <code>byte</code> property from the stream message.
   * 
   * @return a byte property value
   * @throws Exception
   */
  public byte readMsgByte() throws Exception {
    // Checks that the tag and payload both fit before touching the buffer, then consumes the tag;
    // on a wrong tag it throws with the cursor already past that tag.
    if (data_buffer.length < icursor + 2) {
      throw ecp;
    }
    if (data_buffer[icursor++] == BYTE_TYPE) {
      byte ret = data_buffer[icursor++];
      return ret;
    } else {
      throw new Exception("fail to read a byte");
    }
  }

  /**
   * Read a <code>short</code> property from the stream message.
   * 
   * @return a short property value
   * @throws Exception
   */
  public short readMsgShort() throws Exception {
    // Needs 3 bytes: the tag plus the 2-byte payload.
    if (data_buffer.length < icursor + 3) {
      throw ecp;
    }
    if (data_buffer[icursor++] == SHORT_TYPE) {
      short ret = readShort(data_buffer, icursor);
      icursor += 2;
      return ret;
    } else {
      throw new Exception("fail to read a short");
    }
  }

  /**
   * Read an <code>int</code> property from the stream message.
   * 
   * @return an int property value
   * @throws Exception
   */
  public int readMsgInt() throws Exception {
    // Needs 5 bytes: the tag plus 4 payload bytes, decoded big-endian by readInt.
    if (data_buffer.length < icursor + 5) {
      throw ecp;
    }
    if (data_buffer[icursor++] == INT_TYPE) {
      int ret = readInt(data_buffer, icursor);
      icursor += 4;
      return ret;
    } else {
      throw new Exception("fail to read a int");
    }
  }

  /**
   * Read a <code>long</code> property from the stream message.
   * 
   * @return a long property value
   * @throws Exception
   */
  public long readMsgLong() throws Exception {
    // Needs 9 bytes: the tag plus 8 payload bytes.
    if (data_buffer.length < icursor + 9) {
      throw ecp;
    }
    if (data_buffer[icursor++] == LONG_TYPE) {
      long ret = readLong(data_buffer, icursor);
      icursor += 8;
      return ret;
    } else {
      throw new Exception("fail to read a long");
    }
  }

  /**
   * Read a <code>float</code> property from the stream message.
   * 
   * @return a float property value
   * @throws Exception
   */
  public float readMsgFloat() throws Exception {
    // Needs 5 bytes; the 4 payload bytes are raw float bits.
    if (data_buffer.length < icursor + 5) {
      throw ecp;
    }
    if (data_buffer[icursor++] == FLOAT_TYPE) {
      float ret = readFloat(data_buffer, icursor);
      icursor += 4;
      return ret;
    } else {
      throw new Exception("fail to read a float");
    }
  }

  /**
   * Read a <code>double</code> property from the stream message.
   * 
   * @return a double property value
   * @throws Exception
   */
  public double readMsgDouble() throws Exception {
    // Needs 9 bytes; the 8 payload bytes are raw double bits.
    if (data_buffer.length < icursor + 9) {
      throw ecp;
    }
    if (data_buffer[icursor++] == DOUBLE_TYPE) {
      double ret = readDouble(data_buffer, icursor);
      icursor += 8;
      return ret;
    } else {
      throw new Exception("fail to read a double");
    }
  }

  /**
   * Read a <code>String</code> property from the stream message.
   * 
   * @return a String property value
   * @throws Exception
   */
  public String readMsgString() throws Exception {
    // The tag is peeked without advancing so a null tag can be consumed by readMsgNull, which
    // returns null.
    if (data_buffer[icursor] == NULL_TYPE) {
      readMsgNull();
      return null;
    }

    if (data_buffer[icursor++] == STRING_TYPE) {
      int len = readInt(data_buffer, icursor);
      icursor += 4;
      // A length of zero or less gives null, so an empty string written by writeMsgString reads
      // back as null.
      if (len <= 0)
        return null;
      // Ensures len bytes remain before they are decoded with the default charset.
      checkCount(len, 1);

      String ret = new String(data_buffer,
          icursor, len);
      icursor += len;
      return ret;
    } else {
      throw new Exception("fail to read a string");
    }
  }

  /**
   * Read a <code>byte</code> array property from the stream message.
   * 
   * @return a byte array property value
   * @throws Exception
   */
  public byte[] readMsgByteArray() throws Exception {
    // Same layout as a string: peek for null, then tag, 4-byte length and the raw bytes.
    if (data_buffer[icursor] == NULL_TYPE) {
      readMsgNull();
      return null;
    }

    if (data_buffer[icursor++] == BYTE_ARRAY_TYPE) {
      int len = readInt(data_buffer, icursor);
      icursor += 4;
      if (len <= 0)
        return null;
      checkCount(len, 1);

      byte[] ret = new byte[len];
      // The payload is copied, so the returned array does not share storage with data_buffer.
      System.arraycopy(data_buffer, icursor, ret, 0, len);
      icursor += len;

      return ret;
    } else {
      throw new Exception("fail to read a bytes");
    }
  }

  /**
   * Read a <code>short</code> array property from the stream message.
   * 
   * @return a short array property value
   * @throws Exception
   */
  public short[] readMsgShortArray() throws Exception {
    if (data_buffer[icursor] == NULL_TYPE) {
      readMsgNull();
      return null;
    }

    if (data_buffer[icursor++] == SHORT_ARRAY_TYPE) {
      int len = readInt(data_buffer, icursor);
      icursor += 4;
      if (len <= 0)
        return null;
      // Ensures 2 × len bytes remain, so each readShort in the loop stays in range.
      checkCount(len, 2);

      short[] ret = new short[len];
      for (int i = 0; i < len; i++) {
        ret[i] = readShort(data_buffer, icursor);
        icursor += 2;
      }
      return ret;
    } else {
      throw new Exception("fail to read a short array");
    }
  }

  /**
   * Read an <code>Int</code> array property from the stream message.
   * 
   * @return an <code>Int</code> array property value
   * @throws Exception
   */
  public int[] readMsgIntArray() throws Exception {
    if (data_buffer[icursor] == NULL_TYPE) {
      readMsgNull();
      return null;
    }

    if (data_buffer[icursor++] == INT_ARRAY_TYPE) {
      int len = readInt(data_buffer, icursor);
      icursor += 4;
      if (len <= 0)
        return null;
      // Ensures 4 × len bytes remain before the loop reads them.
      checkCount(len, 4);

      int[] ret = new int[len];
      for (int i = 0; i < len; i++) {
        ret[i] = readInt(data_buffer, icursor);
        icursor += 4;
      }
      return ret;
    } else {
      throw new Exception("fail to read a int array");
    }
  }

  /**
   * Read a <code>Long</code> array property from the stream message.
   * 
   * @return a <code>Long</code> array property value
   * @throws Exception
   */
  public long[] readMsgLongArray() throws Exception {
    if (data_buffer[icursor] == NULL_TYPE) {
      readMsgNull();
      return null;
    }

    if (data_buffer[icursor++] == LONG_ARRAY_TYPE) {
      int len = readInt(data_buffer, icursor);
      icursor += 4;
      if (len <= 0)
        return null;
      // Ensures 8 × len bytes remain before the loop reads them.
      checkCount(len, 8);

      long[] ret = new long[len];
      for (int i = 0; i < len; i++) {
        ret[i] = readLong(data_buffer, icursor);
        icursor += 8;
      }
      return ret;
    } else {
      throw new Exception("fail to read a long array");
    }
  }

  /**
   * Read a <code>Float</code> array property from the stream message.
   * 
   * @return a <code>Float</code> array property value
   * @throws Exception
   */
  public float[] readMsgFloatArray() throws Exception {
    if (data_buffer[icursor] == NULL_TYPE) {
      readMsgNull();
      return null;
    }

    if (data_buffer[icursor++] == FLOAT_ARRAY_TYPE) {
      int len = readInt(data_buffer, icursor);
      icursor += 4;
      if (len <= 0)
        return null;
      // Ensures 4 × len bytes remain before the loop reads them.
      checkCount(len, 4);

      float[] ret = new float[len];
      for (int i = 0; i < len; i++) {
        ret[i] = readFloat(data_buffer, icursor);
        icursor += 4;
      }
      return ret;
    } else {
      throw new Exception("fail to read a float array");
    }
  }

  /**
   * Read a <code>Double</code> array property from the stream message.
   * 
   * @return a <code>Double</code> array property value
   * @throws Exception
   */
  public double[] readMsgDoubleArray() throws Exception {
    if (data_buffer[icursor] == NULL_TYPE) {
      readMsgNull();
      return null;
    }

    if (data_buffer[icursor++] == DOUBLE_ARRAY_TYPE) {
      int len = readInt(data_buffer, icursor);
      icursor += 4;
      if (len <= 0)
        return null;
      // Ensures 8 × len bytes remain before the loop reads them.
      checkCount(len, 8);

      double[] ret = new double[len];
      for (int i = 0; i < len; i++) {
        ret[i] = readDouble(data_buffer, icursor);
        icursor += 8;
      }
      return ret;
    } else {
      throw new Exception("fail to read a double array");
    }
  }

  /**
   * Read a <code>String</code> array property from the stream message.
   * 
   * @return a <code>String</code> array property value
   * @throws Exception
   */
  public String[] readMsgStringArray() throws Exception {
    if (data_buffer[icursor] == NULL_TYPE) {
      readMsgNull();
      return null;
    }

    if (data_buffer[icursor++] == STRING_ARRAY_TYPE) {
      int len = readInt(data_buffer, icursor);
      icursor += 4;
      if (len <= 0)
        return null;
      // Each element takes at least its 4-byte length, so fewer than 4 × len bytes left means the
      // count cannot be met.
      checkCount(len, 4);

      String[] ret = new String[len];
      for (int i = 0; i < len; i++) {
        int isize = readInt(data_buffer, icursor);
        icursor += 4;
        // A length of 0 leaves the slot null, so null and empty elements both read back as null.
        if (isize > 0) {
          ret[i] = new String(data_buffer, icursor, isize);
          icursor += isize;
        }
      }
      return ret;
    } else {
      throw new Exception("fail to read a string array");
    }
  }

  /**
   * Read a <code>Object</code> array property from the stream message.
   * 
   * @return a <code>Object</code> array property value
   * @throws Exception
   */
  public Object[] readMsgEnumeration() throws Exception {
    if (data_buffer[icursor] == NULL_TYPE) {
      readMsgNull();
      return null;
    }

    if (data_buffer[icursor++] == ENUM_TYPE) {
      int len = readInt(data_buffer, icursor);
      icursor += 4;
      if (len <= 0)
        return null;
      // Each element takes at least its one tag byte, which bounds how large len can be.
      checkCount(len, 1);

      Object[] ret = new Object[len];
      for (int i = 0; i < len; i++) {
        // The element's tag is peeked here and consumed by the reader it selects; primitives are
        // boxed to match the types writeMsgEnumeration accepts.
        if (data_buffer[icursor] == BYTE_TYPE) {
          ret[i] = new Byte(readMsgByte());

        } else if (data_buffer[icursor] == SHORT_TYPE) {
          ret[i] = new Short(readMsgShort());

        } else if (data_buffer[icursor] == INT_TYPE) {
          ret[i] = new Integer(readMsgInt());

        } else if (data_buffer[icursor] == LONG_TYPE) {
          ret[i] = new Long(readMsgLong());

        } else if (data_buffer[icursor] == FLOAT_TYPE) {
          ret[i] = new Float(readMsgFloat());

        } else if (data_buffer[icursor] == DOUBLE_TYPE) {
          ret[i] = new Double(readMsgDouble());

        } else if (data_buffer[icursor] == STRING_TYPE) {
          ret[i] = readMsgString();

        } else if (data_buffer[icursor] == BYTE_ARRAY_TYPE) {
          ret[i] = readMsgByteArray();

        } else if (data_buffer[icursor] == SHORT_ARRAY_TYPE) {
          ret[i] = readMsgShortArray();

        } else if (data_buffer[icursor] == INT_ARRAY_TYPE) {
          ret[i] = readMsgIntArray();

        } else if (data_buffer[icursor] == LONG_ARRAY_TYPE) {
          ret[i] = readMsgLongArray();

        } else if (data_buffer[icursor] == FLOAT_ARRAY_TYPE) {
          ret[i] = readMsgFloatArray();

        } else if (data_buffer[icursor] == DOUBLE_ARRAY_TYPE) {
          ret[i] = readMsgDoubleArray();

        } else if (data_buffer[icursor] == STRING_ARRAY_TYPE) {
          ret[i] = readMsgStringArray();

        } else if (data_buffer[icursor] == ENUM_TYPE) {
          ret[i] = readMsgEnumeration();
        } else {
          // Any other tag, MAP_TYPE and the null tag included, is left to readMsgObject.
          ret[i] = readMsgObject();
        }
      }
      return ret;
    } else {
      throw new Exception("fail to read a enumeration");
    }
  }

  /**
   * Read a <code>Hashtable</code> property from the stream message.
   * 
   * @return a <code>Hashtable</code> property value
   * @throws Exception
   */
  public Hashtable readMsgMap() throws Exception {
    if (data_buffer[icursor] == NULL_TYPE) {
      readMsgNull();
      return null;
    }

    // A length of zero or less yields an empty table rather than null.
    if (data_buffer[icursor++] == MAP_TYPE) {
      int len = readInt(data_buffer, icursor);
      icursor += 4;
      if (len <= 0)
        return new Hashtable(1);
      // Each entry needs at least a key tag and a value tag, hence 2 bytes per entry.
      checkCount(len, 2);

      Hashtable table = new Hashtable(len * 2);
      for (int i = 0; i < len; i++) {
        Object key = readMsgObject();
        Object val = readMsgObject();
        // Hashtable refuses null values, so a value written as the null tag is stored as the empty
        // string; e.g. key "a" with a null value reads back as "a" → "".
        if (val == null) {
          val = "";
        }
        table.put(key, val);
      }
      return table;
    } else {
      throw new Exception("fail to read a map");
    }
  }

  /**
   * Consumes one byte, which must be the null tag.
   */
  public void readMsgNull() throws Exception {
    if (data_buffer[icursor++] == NULL_TYPE) {
      // ok,it was NULL_TYPE :-)
    } else {
      throw new Exception("fail to read a null object");
    }
  }

  /**
   * Read an object from stream message.
   * 
   * @return an object property
   * @throws Exception
   */
  public Object readMsgObject() throws Exception {
    // Peeks the tag and lets the matching reader consume it, boxing primitives. A tag not listed
    // falls to readMsgNull, which returns normally only for the null tag, leaving obj null, and
    // otherwise throws.
    Object obj = null;
    if (data_buffer[icursor] == BYTE_TYPE) {
      obj = new Byte(readMsgByte());

    } else if (data_buffer[icursor] == SHORT_TYPE) {
      obj = new Short(readMsgShort());

    } else if (data_buffer[icursor] == INT_TYPE) {
      obj = new Integer(readMsgInt());

    } else if (data_buffer[icursor] == LONG_TYPE) {
      obj = new Long(readMsgLong());

    } else if (data_buffer[icursor] == FLOAT_TYPE) {
      obj = new Float(readMsgFloat());

    } else if (data_buffer[icursor] == DOUBLE_TYPE) {
      obj = new Double(readMsgDouble());

    } else if (data_buffer[icursor] == STRING_TYPE) {
      obj = readMsgString();

    } else if (data_buffer[icursor] == BYTE_ARRAY_TYPE) {
      obj = readMsgByteArray();

    } else if (data_buffer[icursor] == SHORT_ARRAY_TYPE) {
      obj = readMsgShortArray();

    } else if (data_buffer[icursor] == INT_ARRAY_TYPE) {
      obj = readMsgIntArray();

    } else if (data_buffer[icursor] == LONG_ARRAY_TYPE) {
      obj = readMsgLongArray();

    } else if (data_buffer[icursor] == FLOAT_ARRAY_TYPE) {
      obj = readMsgFloatArray();

    } else if (data_buffer[icursor] == DOUBLE_ARRAY_TYPE) {
      obj = readMsgDoubleArray();

    } else if (data_buffer[icursor] == STRING_ARRAY_TYPE) {
      obj = readMsgStringArray();

    } else if (data_buffer[icursor] == ENUM_TYPE) {
      obj = readMsgEnumeration();

    } else if (data_buffer[icursor] == MAP_TYPE) {
      obj = readMsgMap();

    } else {
      readMsgNull();
    }
    return obj;
  }

  public byte inputMsgByte() throws Exception {
    // Checks that the tag and its payload byte are still in the file before reading either.
    if (in_file.length() < in_file.getFilePointer() + 2) {
      throw ecp;
    }
    if (in_file.read() == BYTE_TYPE) {
      byte ret = (byte) in_file.read();
      icursor++;
      return ret;
    } else {
      throw new Exception("fail to input a byte");
    }
  }

  public short inputMsgShort() throws Exception {
    // RandomAccessFile.readShort reads 2 big-endian bytes, the order write_short produces, and
    // throws EOFException if the file ends first.
    if (in_file.read() == SHORT_TYPE) {
      return in_file.readShort();
    } else {
      throw new Exception("fail to input a short");
    }
  }

  public int inputMsgInt() throws Exception {
    // readInt reads 4 big-endian bytes, matching write_int.
    if (in_file.read() == INT_TYPE) {
      return in_file.readInt();
    } else {
      throw new Exception("fail to input a int");
    }
  }

  public long inputMsgLong() throws Exception {
    // readLong reads 8 big-endian bytes, matching write_long.
    if (in_file.read() == LONG_TYPE) {
      return in_file.readLong();
    } else {
      throw new Exception("fail to input a long");
    }
  }

  public float inputMsgFloat() throws Exception {
    // readFloat reads 4 bytes as raw float bits, matching write_float.
    if (in_file.read() == FLOAT_TYPE) {
      return in_file.readFloat();
    } else {
      throw new Exception("fail to input a float");
    }
  }

  public double inputMsgDouble() throws Exception {
    // readDouble reads 8 bytes as raw double bits, matching write_double.
    if (in_file.read() == DOUBLE_TYPE) {
      return in_file.readDouble();
    } else {
      throw new Exception("fail to input a double");
    }
  }

  public String inputMsgString() throws Exception {
    // Unlike readMsgString, the tag is consumed straight away, and a null tag returns null here
    // without a separate null read.
    int type = in_file.read();

    if (type == NULL_TYPE) {
      return null;
    } else if (type == STRING_TYPE) {
      int len = in_file.readInt();
      if (len <= 0)
        return null;
      // Confirms len bytes remain in the file before the buffer is allocated.
      checkInputCount(len, 1);
      byte[] b = new byte[len];
      in_file.read(b, 0, len);
      return new String(b, 0, len);
    } else {
      throw new Exception("fail to input a string");
    }
  }

  public byte[] inputMsgByteArray() throws Exception {
    int type = in_file.read();

    if (type == NULL_TYPE) {
      return null;
    } else if (type == BYTE_ARRAY_TYPE) {
      int len = in_file.readInt();
      if (len <= 0)
        return null;
      // Confirms len bytes remain before allocating, so a large count cannot force an oversized
      // array.
      checkInputCount(len, 1);

      byte[] b = new byte[len];
      in_file.read(b, 0, len);
      return b;
    } else {
      throw new Exception("fail to input a bytes");
    }
  }

  public short[] inputMsgShortArray() throws Exception {
    int type = in_file.read();

    if (type == NULL_TYPE) {
      return null;
    } else if (type == SHORT_ARRAY_TYPE) {
      int len = in_file.readInt();
      if (len <= 0)
        return null;
      // Confirms 2 × len bytes remain before the loop reads them.
      checkInputCount(len, 2);

      short[] ret = new short[len];
      for (int i = 0; i < len; i++) {
        ret[i] = in_file.readShort();
      }
      return ret;
    } else {
      throw new Exception("fail to input a short array");
    }
  }

  public int[] inputMsgIntArray() throws Exception {
    int type = in_file.read();

    if (type == NULL_TYPE) {
      return null;
    } else if (type == INT_ARRAY_TYPE) {
      int len = in_file.readInt();
      if (len <= 0)
        return null;
      // Confirms 4 × len bytes remain before the loop reads them.
      checkInputCount(len, 4);

      int[] ret = new int[len];
      for (int i = 0; i < len; i++) {
        ret[i] = in_file.readInt();
      }
      return ret;
    } else {
      throw new Exception("fail to input a long array");
    }
  }

  public long[] inputMsgLongArray() throws Exception {
    int type = in_file.read();

    if (type == NULL_TYPE) {
      return null;
    } else if (type == LONG_ARRAY_TYPE) {
      int len = in_file.readInt();
      if (len <= 0)
        return null;
      // Confirms 8 × len bytes remain before the loop reads them.
      checkInputCount(len, 8);

      long[] ret = new long[len];
      for (int i = 0; i < len; i++) {
        ret[i] = in_file.readLong();
      }
      return ret;
    } else {
      throw new Exception("fail to input a long array");
    }
  }

  public float[] inputMsgFloatArray() throws Exception {
    int type = in_file.read();

    if (type == NULL_TYPE) {
      return null;
    } else if (type == FLOAT_ARRAY_TYPE) {
      int len = in_file.readInt();
      if (len <= 0)
        return null;
      // Confirms 4 × len bytes remain before the loop reads them.
      checkInputCount(len, 4);

      float[] ret = new float[len];
      for (int i = 0; i < len; i++) {
        ret[i] = in_file.readFloat();
      }
      return ret;
    } else {
      throw new Exception("fail to input a float array");
    }
  }

  public double[] inputMsgDoubleArray() throws Exception {
    int type = in_file.read();

    if (type == NULL_TYPE) {
      return null;
    } else if (type == DOUBLE_ARRAY_TYPE) {
      int len = in_file.readInt();
      if (len <= 0)
        return null;
      // Confirms 8 × len bytes remain before the loop reads them.
      checkInputCount(len, 8);

      double[] ret = new double[len];
      for (int i = 0; i < len; i++) {
        ret[i] = in_file.readDouble();
      }
      return ret;
    } else {
      throw new Exception("fail to input a double array");
    }
  }

  public String[] inputMsgStringArray() throws Exception {
    int type = in_file.read();

    if (type == NULL_TYPE) {
      return null;
    } else if (type == STRING_ARRAY_TYPE) {
      int len = in_file.readInt();
      if (len <= 0)
        return null;
      // Each element needs at least its 4-byte length; each element's own length is checked again
      // before its bytes are read.
      checkInputCount(len, 4);

      String[] ret = new String[len];
      for (int i = 0; i < len; i++) {
        int isize = in_file.readInt();
        if (isize > 0) {
          checkInputCount(isize, 1);
          byte[] b = new byte[isize];
          in_file.read(b, 0, isize);
          ret[i] = new String(b, 0, isize);
        }
      }
      return ret;
    } else {
      throw new Exception("fail to input a string array");
    }
  }

  public Object[] inputMsgEnumeration() throws Exception {
    int type = in_file.read();

    if (type == NULL_TYPE) {
      return null;
    } else if (type == ENUM_TYPE) {
      int len = in_file.readInt();
      if (len <= 0)
        return null;
      // Each element takes at least its one tag byte.
      checkInputCount(len, 1);

      Object[] ret = new Object[len];

      for (int i = 0; i < len; i++) {
        // peek the element type without consuming it
        long pointer = in_file.getFilePointer();
        type = in_file.read();
        in_file.seek(pointer);

        // Each selected reader then consumes the tag itself, as the seek above put it back.
        if (type == BYTE_TYPE) {
          ret[i] = new Byte(inputMsgByte());
        } else if (type == SHORT_TYPE) {
          ret[i] = new Short(inputMsgShort());
        } else if (type == INT_TYPE) {
          ret[i] = new Integer(inputMsgInt());
        } else if (type == LONG_TYPE) {
          ret[i] = new Long(inputMsgLong());
        } else if (type == FLOAT_TYPE) {
          ret[i] = new Float(inputMsgFloat());
        } else if (type == DOUBLE_TYPE) {
          ret[i] = new Double(inputMsgDouble());
        } else if (type == STRING_TYPE) {
          ret[i] = inputMsgString();
        } else if (type == BYTE_ARRAY_TYPE) {
          ret[i] = inputMsgByteArray();
        } else if (type == SHORT_ARRAY_TYPE) {
          ret[i] = inputMsgShortArray();
        } else if (type == INT_ARRAY_TYPE) {
          ret[i] = inputMsgIntArray();
        } else if (type == LONG_ARRAY_TYPE) {
          ret[i] = inputMsgLongArray();
        } else if (type == FLOAT_ARRAY_TYPE) {
          ret[i] = inputMsgFloatArray();
        } else if (type == DOUBLE_ARRAY_TYPE) {
          ret[i] = inputMsgDoubleArray();
        } else if (type == STRING_ARRAY_TYPE) {
          ret[i] = inputMsgStringArray();
        } else if (type == ENUM_TYPE) {
          ret[i] = inputMsgEnumeration();
        } else {
          // Maps and null tags, not listed above, are handled by inputMsgObject.
          ret[i] = inputMsgObject();
        }
      }
      return ret;
    } else {
      throw new Exception("fail to input a enumeration");
    }
  }

  public Hashtable inputMsgMap() throws Exception {
    int type = in_file.read();

    if (type == NULL_TYPE) {
      return null;
    } else if (type == MAP_TYPE) {
      int len = in_file.readInt();
      // A length of zero or less yields an empty table rather than null.
      if (len <= 0)
        return new Hashtable(1);
      // Each entry needs at least a key tag and a value tag, hence 2 bytes per entry.
      checkInputCount(len, 2);

      Hashtable table = new Hashtable(len * 2);
      for (int i = 0; i < len; i++) {
        Object key = inputMsgObject();
        Object val = inputMsgObject();
        table.put(key, val);
      }
      return table;
    } else {
      throw new Exception("fail to input a map");
    }
  }

  public void inputMsgNull() throws Exception {
    // Consumes one byte, which must be the null tag.
    if (in_file.read() == NULL_TYPE) {
      // ok,it was NULL :-)
    } else {
      throw new Exception("fail to input a null object");
    }
  }

  /**
   * Read an object from the input file.
   * 
   * @return an object property
   * @throws Exception
   */
  public Object inputMsgObject() throws Exception {
    Object obj = null;
    // Reads the tag and seeks back, so the chosen reader consumes the tag itself.
    long pointer = in_file.getFilePointer();
    int type = in_file.read();
    in_file.seek(pointer);

    if (type == BYTE_TYPE) {
      obj = new Byte(inputMsgByte());

    } else if (type == SHORT_TYPE) {
      obj = new Short(inputMsgShort());

    } else if (type == INT_TYPE) {
      obj = new Integer(inputMsgInt());

    } else if (type == LONG_TYPE) {
      obj = new Long(inputMsgLong());

    } else if (type == FLOAT_TYPE) {
      obj = new Float(inputMsgFloat());

    } else if (type == DOUBLE_TYPE) {
      obj = new Double(inputMsgDouble());

    } else if (type == STRING_TYPE) {
      obj = inputMsgString();

    } else if (type == BYTE_ARRAY_TYPE) {
      obj = inputMsgByteArray();

    } else if (type == SHORT_ARRAY_TYPE) {
      obj = inputMsgShortArray();

    } else if (type == INT_ARRAY_TYPE) {
      obj = inputMsgIntArray();

    } else if (type == LONG_ARRAY_TYPE) {
      obj = inputMsgLongArray();

    } else if (type == FLOAT_ARRAY_TYPE) {
      obj = inputMsgFloatArray();

    } else if (type == DOUBLE_ARRAY_TYPE) {
      obj = inputMsgDoubleArray();

    } else if (type == STRING_ARRAY_TYPE) {
      obj = inputMsgStringArray();

    } else if (type == ENUM_TYPE) {
      obj = inputMsgEnumeration();

    } else if (type == MAP_TYPE) {
      obj = inputMsgMap();

    } else {
      inputMsgNull();
    }
    return obj;
  }

  /**
   * Fills the first size bytes with init_value by doubling: it sets one byte, then copies the
   * filled prefix onto the next stretch of equal length. E.g. size 10: 1 byte copied gives 2, 2
   * give 4, 4 give 8, then the last 2 bytes are copied from the start. Returns bin.length, which
   * can exceed size when the array passed in was longer.
   */
  public static long initBytes(byte[] bin, int size, int init_value) {
    if (bin == null) {
      bin = new byte[size];
    } else if (bin.length < size) {
      bin = new byte[size];
    }
    bin[0] = (byte) init_value;
    int dst_pos = 1;
    while (dst_pos * 2 <= size) {
      System.arraycopy(bin, 0, bin, dst_pos, dst_pos);
      dst_pos = dst_pos * 2;
    }
    // After the loop dst_pos ≤ size < 2 × dst_pos, so the remainder is shorter than the filled
    // prefix it is copied from.
    System.arraycopy(bin, 0, bin, dst_pos, size - dst_pos);
    return bin.length;
  }

  /**
   * Reads exactly len bytes from input into a new array and returns it; a len of 0 returns an
   * empty array without reading.
   */
  public static Object readMessage(InputStream input, int len) throws Exception {
    if (len < 0) {
      throw new Exception("invalid message size");
    }
    int irecive = 0;
    int remain = len;
    int iread = 0;
    if (len >= MAX_JMSX_RECEIVE_SIZE) { // 100M
      throw new Exception("Too Big size message : " + Integer.toString(len));
    }
    byte[] data = new byte[remain = len];
    irecive = 0;
    // InputStream.read may return fewer bytes than asked for, so the loop keeps reading into the
    // rest of the array until len bytes have arrived; -1 means the stream ended early.
    while (remain > 0) {
      iread = input.read(data, irecive, remain);
      if (iread < 0) {
        throw new Exception("unexpected end of stream");
      }
      irecive += iread;
      remain = len - irecive;
    }

    return data;
  }

  /**
   * Assembles 8 bytes big-endian; masking with 0xffL stops a negative byte from sign-extending
   * across the higher bits.
   */
  public static long readLong(byte[] bin, int offset) throws Exception {
    long l = 0;
    if (bin.length >= offset + 8) {
      l = ((bin[offset + 0] & 0xffL) << 56) | ((bin[offset + 1] & 0xffL) << 48)
          | ((bin[offset + 2] & 0xffL) << 40) | ((bin[offset + 3] & 0xffL) << 32)
          | ((bin[offset + 4] & 0xffL) << 24)
          | ((bin[offset + 5] & 0xffL) << 16)
          | ((bin[offset + 6] & 0xffL) << 8)
          | (bin[offset + 7] & 0xffL);
      return l;
    } else {
      throw new Exception("ByteFormat : Invalid Length-readLong()");
    }
  }

  /**
   * E.g. bytes 00 00 01 02 give (1 << 8) | 2 = 258; the & 0xff on each byte prevents sign
   * extension.
   */
  public static int readInt(byte[] bin, int offset) throws Exception {
    int l = 0;
    if (bin.length >= offset + 4) {
      l = ((bin[offset + 0] & 0xff) << 24)
          | ((bin[offset + 1] & 0xff) << 16)
          | ((bin[offset + 2] & 0xff) << 8)
          | ((bin[offset + 3] & 0xff));
      return l;
    } else {
      throw new Exception("ByteFormat : Invalid Length");
    }
  }

  /**
   * Assembles the bits exactly as readLong does, then reinterprets them as a double.
   */
  public static double readDouble(byte[] bin, int offset) throws Exception {
    long l = 0;
    if (bin.length >= offset + 8) {
      l = ((bin[offset + 0] & 0xffL) << 56)
          | ((bin[offset + 1] & 0xffL) << 48)
          | ((bin[offset + 2] & 0xffL) << 40)
          | ((bin[offset + 3] & 0xffL) << 32)
          | ((bin[offset + 4] & 0xffL) << 24)
          | ((bin[offset + 5] & 0xffL) << 16)
          | ((bin[offset + 6] & 0xffL) << 8)
          | (bin[offset + 7] & 0xffL);
      return Double.longBitsToDouble(l);
    } else {
      throw new Exception("ByteFormat : Invalid Length-readDouble");
    }
  }

  /**
   * Assembles 4 bytes as readInt does, then reinterprets them as float bits.
   */
  public static float readFloat(byte[] bin, int offset) throws Exception {
    int l = 0;
    if (bin.length >= offset + 4) {
      l = ((bin[offset + 0] & 0xff) << 24) | ((bin[offset + 1] & 0xff) << 16) |
          ((bin[offset + 2] & 0xff) << 8) | ((bin[offset + 3] & 0xff));
      return Float.intBitsToFloat(l);
    } else {
      throw new Exception("ByteFormat : Invalid Length-readFloat");
    }
  }

  /**
   * E.g. bytes FF FE give 0xFFFE, which the cast to short turns into -2.
   */
  public static short readShort(byte[] bin, int offset) throws Exception {
    short l = 0;
    if (bin.length >= offset + 2) {
      l = (short) (((bin[offset + 0] & 0xff) << 8) | ((bin[offset + 1] & 0xff)));
      return l;
    } else {
      throw new Exception("ByteFormat : Invalid Length");
    }
  }

  /**
   * Writes a long into <code>bout</code> at <code>offset</code> as 8 big-endian bytes.
   * 
   * @param bout the target buffer
   * @param offset the position of the first byte
   * @param value the long to write
   * @throws Exception if the buffer is too short
   */
  public static void writeLong(byte[] bout, int offset, long value) throws Exception {
    if (bout.length >= offset + 8) {
      // Each mask keeps one byte before shifting; the signed >> can drag the sign into the upper
      // bits for the top byte, but the (byte) cast discards them.
      bout[offset + 0] = (byte) ((value & 0xFF00000000000000L) >> 56);
      bout[offset + 1] = (byte) ((value & 0x00FF000000000000L) >> 48);
      bout[offset + 2] = (byte) ((value & 0x0000FF0000000000L) >> 40);
      bout[offset + 3] = (byte) ((value & 0x000000FF00000000L) >> 32);
      bout[offset + 4] = (byte) ((value & 0x00000000FF000000L) >> 24);
      bout[offset + 5] = (byte) ((value & 0x0000000000FF0000L) >> 16);
      bout[offset + 6] = (byte) ((value & 0x000000000000FF00L) >> 8);
      bout[offset + 7] = (byte) (value & 0x00000000000000FFL);
    } else {
      throw new Exception("ByteFormat : Invalid Length");
    }
  }

  /**
   * E.g. 258 is stored as 00 00 01 02, the layout readInt reverses.
   */
  public static void writeInt(byte[] bout, int offset, int value) throws Exception {
    if (bout.length >= offset + 4) {
      bout[offset + 0] = (byte) ((value & 0xFF000000) >> 24);
      bout[offset + 1] = (byte) ((value & 0x00FF0000) >> 16);
      bout[offset + 2] = (byte) ((value & 0x0000FF00) >> 8);
      bout[offset + 3] = (byte) (value & 0x000000FF);
    } else {
      throw new Exception("ByteFormat : Invalid Length");
    }
  }

  public static void writeDouble(byte[] bout, int offset, double dvalue) throws Exception {
    if (bout.length >= offset + 8) {
      // Double.doubleToLongBits collapses every NaN to one canonical bit pattern, so NaN payload
      // bits do not survive the round trip.
      long value = Double.doubleToLongBits(dvalue);
      bout[offset + 0] = (byte) ((value & 0xFF00000000000000L) >> 56);
      bout[offset + 1] = (byte) ((value & 0x00FF000000000000L) >> 48);
      bout[offset + 2] = (byte) ((value & 0x0000FF0000000000L) >> 40);
      bout[offset + 3] = (byte) ((value & 0x000000FF00000000L) >> 32);
      bout[offset + 4] = (byte) ((value & 0x00000000FF000000L) >> 24);
      bout[offset + 5] = (byte) ((value & 0x0000000000FF0000L) >> 16);
      bout[offset + 6] = (byte) ((value & 0x000000000000FF00L) >> 8);
      bout[offset + 7] = (byte) (value & 0x00000000000000FFL);
    } else {
      throw new Exception("ByteFormat : Invalid Length");
    }
  }

  public static void writeFloat(byte[] bout, int offset, float fvalue) throws Exception {
    if (bout.length >= offset + 4) {
      // Float.floatToIntBits likewise writes one canonical pattern for every NaN.
      int value = Float.floatToIntBits(fvalue);
      bout[offset + 0] = (byte) ((value & 0xFF000000) >> 24);
      bout[offset + 1] = (byte) ((value & 0x00FF0000) >> 16);
      bout[offset + 2] = (byte) ((value & 0x0000FF00) >> 8);
      bout[offset + 3] = (byte) (value & 0x000000FF);
    } else {
      throw new Exception("ByteFormat : Invalid Length");
    }
  }

  public static void writeShort(byte[] bout, int offset, short value) throws Exception {
    if (bout.length >= offset + 2) {
      // value is promoted to int with sign extension, and the 0xFF00 mask keeps only its high
      // byte; e.g. -2 is stored as FF FE.
      bout[offset + 0] = (byte) ((value & 0x0000FF00) >> 8);
      bout[offset + 1] = (byte) (value & 0x000000FF);
    } else {
      throw new Exception("ByteFormat : Invalid Length");
    }
  }

  /**
   * Compares two byte arrays for equal content, optionally ignoring leading and trailing bytes
   * that are a space or the values 10, 13 or 9; null or empty arrays are never equal, even to each
   * other.
   */
  public static boolean equals(byte[] src, byte[] trg, boolean btrim_allow) {
    if (src == null || trg == null || src.length <= 0 || trg.length <= 0) {
      return false;
    }
    int src_start = 0;
    int trg_start = 0;
    int src_end = src.length - 1;
    int trg_end = trg.length - 1;
    if (btrim_allow) {
      for (int i = 0; i < src.length; i++) {
        if (src[i] == ' ' || (int) src[i] == 10 || (int) (char) src[i] == 13
            || (int) (char) src[i] == 9) {
          src_start++;
        } else {
          break;
        }
      }
      for (int i = 0; i < trg.length; i++) {
        if (trg[i] == ' ' || (int) trg[i] == 10 || (int) (char) trg[i] == 13
            || (int) (char) trg[i] == 9) {
          trg_start++;
        } else {
          break;
        }
      }
      // The trailing scan stops above the start, so a trimmed array keeps at least one byte; an
      // array made only of skippable bytes ends with end = start - 1, an empty span.
      for (int i = src_end; i > src_start; i--) {
        if (src[i] == ' ' || (int) src[i] == 10 || (int) (char) src[i] == 13
            || (int) (char) src[i] == 9) {
          src_end--;
        } else {
          break;
        }
      }
      for (int i = trg_end; i > trg_start; i--) {
        if (trg[i] == ' ' || (int) trg[i] == 10 || (int) (char) trg[i] == 13
            || (int) (char) trg[i] == 9) {
          trg_end--;
        } else {
          break;
        }
      }
    }
    // Equal spans are required first; e.g. " ab " against "ab" with trimming: both span 2 bytes,
    // then each byte matches, so they are equal.
    if (trg_end - trg_start != src_end - src_start) {
      return false;
    }

    while (src_start <= src_end) {
      if (src[src_start++] != trg[trg_start++]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Orders two byte arrays, optionally trimmed as in equals; null or empty input gives 0.
   */
  public static int compare(byte[] src, byte[] trg, boolean btrim_allow) {
    if (src == null || trg == null || src.length <= 0 || trg.length <= 0) {
      return 0;
    }
    int ret = 0;
    int src_start = 0;
    int trg_start = 0;
    int src_end = src.length - 1;
    int trg_end = trg.length - 1;
    if (btrim_allow) {
      for (int i = 0; i < src.length; i++) {
        if (src[i] == ' ' || (int) src[i] == 10 || (int) (char) src[i] == 13
            || (int) (char) src[i] == 9) {
          src_start++;
        } else {
          break;
        }
      }
      for (int i = 0; i < trg.length; i++) {
        if (trg[i] == ' ' || (int) trg[i] == 10 || (int) (char) trg[i] == 13
            || (int) (char) trg[i] == 9) {
          trg_start++;
        } else {
          break;
        }
      }
      for (int i = src_end; i > src_start; i--) {
        if (src[i] == ' ' || (int) src[i] == 10 || (int) (char) src[i] == 13
            || (int) (char) src[i] == 9) {
          src_end--;
        } else {
          break;
        }
      }
      for (int i = trg_end; i > trg_start; i--) {
        if (trg[i] == ' ' || (int) trg[i] == 10 || (int) (char) trg[i] == 13
            || (int) (char) trg[i] == 9) {
          trg_end--;
        } else {
          break;
        }
      }
    }
    // The length result is held back until the common span has been compared, so a differing byte
    // decides before length does; e.g. "ab" against "abc" has no differing byte and gives -1.
    if (trg_end - trg_start > src_end - src_start) {
      ret = -1;
    } else if (trg_end - trg_start < src_end - src_start) {
      ret = 1;
    }
    int d;
    while (src_start <= src_end && trg_start <= trg_end) {
      // Bytes are signed, so a byte at or above 0x80 compares below one under it; the result is
      // the raw difference, not just its sign.
      d = (int) src[src_start++] - (int) trg[trg_start++];
      if (d != 0) {
        return d;
      }
    }
    return ret;
  }

  // print
  public static void printMsgByte(String name, byte value) {
    // With a name this prints "name : value" and ends the line; with a null name it prints
    // ",value" and stays on the line, which the array printers use for every element after the
    // first.
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (name != null) {
      System.out.println(value);
    } else {
      System.out.print(value);
    }
  }

  public static void printMsgShort(String name, short value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (name != null) {
      System.out.println(value);
    } else {
      System.out.print(value);
    }
  }

  public static void printMsgInt(String name, int value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (name != null) {
      System.out.println(value);
    } else {
      System.out.print(value);
    }
  }

  public static void printMsgLong(String name, long value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (name != null) {
      System.out.println(value);
    } else {
      System.out.print(value);
    }
  }

  public static void printMsgFloat(String name, float value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (name != null) {
      System.out.println(value);
    } else {
      System.out.print(value);
    }
  }

  public static void printMsgDouble(String name, double value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (name != null) {
      System.out.println(value);
    } else {
      System.out.print(value);
    }
  }

  /**
   * A null value prints as NULL; the line is ended only when a name was given, so element printing
   * stays on one line.
   */
  public static void printMsgString(String name, String value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (value == null) {
      System.out.print("NULL");
    } else {
      System.out.print(value);
    }

    if (name != null) {
      System.out.println();
    }
  }

  /**
   * Prints the bytes decoded as text in the default charset and always ends the line.
   */
  public static void printMsgByteArray(String name, byte[] value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (value == null) {
      System.out.print("NULL");
    } else {
      System.out.print((new String(value)));
    }

    System.out.println();
  }

  /**
   * The first element prints bare and each later one through printMsgShort with a null name,
   * giving "name : 1,2,3" and then a newline.
   */
  public static void printMsgShortArray(String name, short[] value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (value == null) {
      System.out.print("NULL");
    } else {
      for (int i = 0; i < value.length; i++) {
        if (i == 0) {
          System.out.print(value[0]);
        } else {
          printMsgShort(null, value[i]);
        }
      }
    }

    System.out.println();
  }

  /**
   * Same layout as the short array printer: first element bare, later ones prefixed with a comma.
   */
  public static void printMsgIntArray(String name, int[] value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (value == null) {
      System.out.println("NULL");
    } else {
      for (int i = 0; i < value.length; i++) {
        if (i == 0) {
          System.out.print(value[0]);
        } else {
          printMsgInt(null, value[i]);
        }
      }
    }

    System.out.println();
  }

  public static void printMsgLongArray(String name, long[] value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (value == null) {
      System.out.println("NULL");
    } else {
      for (int i = 0; i < value.length; i++) {
        if (i == 0) {
          System.out.print(value[0]);
        } else {
          printMsgLong(null, value[i]);
        }
      }
    }

    System.out.println();
  }

  public static void printMsgFloatArray(String name, float[] value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (value == null) {
      System.out.println("NULL");
    } else {
      for (int i = 0; i < value.length; i++) {
        if (i == 0) {
          System.out.print(value[0]);
        } else {
          printMsgFloat(null, value[i]);
        }
      }
    }

    System.out.println();
  }

  public static void printMsgDoubleArray(String name, double[] value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (value == null) {
      System.out.println("NULL");
    } else {
      for (int i = 0; i < value.length; i++) {
        if (i == 0) {
          System.out.print(value[0]);
        } else {
          printMsgDouble(null, value[i]);
        }
      }
    }

    System.out.println();
  }

  /**
   * Later elements go through printMsgString with a null name, so a null element appears as NULL.
   */
  public static void printMsgStringArray(String name, String[] value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (value == null) {
      System.out.println("NULL");
    } else {
      for (int i = 0; i < value.length; i++) {
        if (i == 0) {
          System.out.print(value[0]);
        } else {
          printMsgString(null, value[i]);
        }
      }
    }

    System.out.println();
  }

  /**
   * Elements print through their own string form, with null elements shown as null.
   */
  public static void printMsgEnumeration(String name, Object[] value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (value == null) {
      System.out.print("NULL");
    } else {
      for (int i = 0; i < value.length; i++) {
        if (value[i] == null) {
          System.out.print("null");
        } else if (i == 0) {
          System.out.println(value[0]);
        } else {
          System.out.print(",");
          System.out.print(value[i]);
        }
      }
    }
    System.out.println();
  }

  /**
   * The map prints in its own toString form on one line after the optional name.
   */
  public static void printMsgMap(String name, Map value) {
    if (name == null) {
      System.out.print(",");
    } else {
      System.out.print(name);
      System.out.print(" : ");
    }

    if (value == null) {
      System.out.println("NULL");
      return;
    } else {
      System.out.println(value);
    }
  }

}
