/*
 * Decodes tagged values from a ByteBuffer. Each value starts with a one-byte tag that names its
 * type: 1–6 for primitives, 7 for a string, 8–14 for arrays, 15 for a list of tagged objects and
 * 16 for a map. Array, string, list and map payloads start with a 4-byte count. Every read moves
 * the buffer's position forward, so the calls must follow the order in which the values were
 * written. getObject looks at the next tag and hands off to the matching typed reader, and calls
 * itself again for list elements and map entries. Before allocating space for a value, the reader
 * checks its length against the bytes that remain.
 */
package com.quavotia.oneoone.stationx.transport.parser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Map;

public class IOIMessageReader implements DataTypeConstants {

    /**
     * Held by reference and never copied, so callers see its position advance with each read.
     */
    private ByteBuffer in;

    public IOIMessageReader(ByteBuffer in) {
        this.in = in;
    }

    // Every value is preceded by a one-byte type tag; tag 0 marks a null value.
    public String getString() throws IOException {
        byte type = in.get();
        if (type == 0) {
            return null;
        } else if (type == 7) {
            // A length of zero is allowed and gives "", unlike the array readers, where zero gives
            // null. A length larger than the remaining bytes throws. The bytes are decoded with
            // the platform's default charset.
            int len = checkLength(in.getInt(), 1);
            byte[] buff = new byte[len];
            in.get(buff);
            return new String(buff);
        } else {
            throw new IOException("protocol error: invalid string");
        }
    }

    public int getInt() throws IOException {
        // checkType consumes the tag byte even on a mismatch, so after the exception the buffer
        // has already moved forward by one byte.
        if (checkType(3)) {
            return in.getInt();
        } else {
            throw new IOException("protocol error: invalid int");
        }
    }

    public long getLong() throws IOException {
        if (checkType(4)) {
            return in.getLong();
        } else {
            throw new IOException("protocol error: invalid long");
        }
    }

    public double getDouble() throws IOException {
        if (checkType(6)) {
            return in.getDouble();
        } else {
            throw new IOException("protocol error: invalid double");
        }
    }

    public short getShort() throws IOException {
        if (checkType(2)) {
            return in.getShort();
        } else {
            throw new IOException("protocol error: invalid short");
        }
    }

    public byte getByte() throws IOException {
        if (checkType(1)) {
            return in.get();
        } else {
            throw new IOException("protocol error: invalid byte type");
        }
    }

    public float getFloat() throws IOException {
        if (checkType(5)) {
            return in.getFloat();
        } else {
            throw new IOException("protocol error: invalid float type");
        }
    }

    public byte[] getByteArray() throws IOException {
        byte type = getType();
        if (type == 0) {
            return null;
        } else if (type == 8) {
            int len = in.getInt();
            // A length of zero or less gives null, so an empty array on the wire reads back as
            // null.
            if (len <= 0) return null;
            checkLength(len, 1);
            byte[] buff = new byte[len];
            in.get(buff);
            return buff;
        } else {
            throw new IOException("protocol error: invalid byte array");
        }
    }

    public ByteBuffer getByteArrayAsBuffer() throws IOException {
        byte type = getType();
        if (type == 0) {
            return StreamSendMessage.EMPTY_BUFFER;
        } else if (type == 8) {
            int len = in.getInt();
            if (len <= 0) return StreamSendMessage.EMPTY_BUFFER;
            checkLength(len, 1);
            // The slice shares content with the source buffer and nothing is copied. Its limit is
            // cut to len, and the source then skips past those bytes.
            ByteBuffer result = in.slice();
            result.limit(len);
            in.position(in.position() + len);
            return result;
        } else {
            throw new IOException("protocol error: invalid byte array");
        }
    }

    public short[] getShortArray() throws IOException {
        byte type = getType();
        if (type == 0) {
            return null;
        } else if (type == 9) {
            int len = in.getInt();
            if (len <= 0) return null;
            // Each element takes 2 bytes. For example, with 9 bytes remaining, a length of 5 fails
            // because 9 / 2 = 4.
            checkLength(len, 2);
            short[] array = new short[len];
            for (int i = 0; i < len; i++) {
                array[i] = in.getShort();
            }
            return array;
        } else {
            throw new IOException("protocol error: invalid short array");
        }
    }

    public int[] getIntArray() throws IOException {
        byte type = getType();
        if (type == 0) {
            return null;
        } else if (type == 10) {
            int len = in.getInt();
            if (len <= 0) return null;
            checkLength(len, 4);
            int[] array = new int[len];
            for (int i = 0; i < len; i++) {
                array[i] = in.getInt();
            }
            return array;
        } else {
            throw new IOException("protocol error: invalid long array");
        }
    }

    public long[] getLongArray() throws IOException {
        byte type = getType();
        if (type == 0) {
            return null;
        } else if (type == 11) {
            int len = in.getInt();
            if (len <= 0) return null;
            checkLength(len, 8);
            long[] array = new long[len];
            for (int i = 0; i < len; i++) {
                array[i] = in.getLong();
            }
            return array;
        } else {
            throw new IOException("protocol error: invalid long array");
        }
    }

    public float[] getFloatArray() throws IOException {
        byte type = getType();
        if (type == 0) {
            return null;
        } else if (type == 12) {
            int len = in.getInt();
            if (len <= 0) return null;
            checkLength(len, 4);
            float[] array = new float[len];
            for (int i = 0; i < len; i++) {
                array[i] = in.getFloat();
            }
            return array;
        } else {
            throw new IOException("protocol error: invalid long array");
        }
    }

    public double[] getDoubleArray() throws IOException {
        byte type = getType();
        if (type == 0) {
            return null;
        } else if (type == 13) {
            int len = in.getInt();
            if (len <= 0) return null;
            checkLength(len, 8);
            double[] array = new double[len];
            for (int i = 0; i < len; i++) {
                array[i] = in.getDouble();
            }
            return array;
        } else {
            throw new IOException("protocol error: invalid long array");
        }
    }

    public String[] getStringArray() throws IOException {
        byte type = getType();
        if (type == 0) {
            return null;
        } else if (type == 14) {
            int len = in.getInt();
            if (len <= 0) return null;
            // Each element needs at least its own 4-byte length, which this check covers. Elements
            // carry no tag of their own, and each string length is checked again against the bytes
            // that remain.
            checkLength(len, 4);
            String[] result = new String[len];
            for (int i = 0; i < len; i++) {
                int strLen = checkLength(in.getInt(), 1);
                byte[] strBuff = new byte[strLen];
                in.get(strBuff);
                result[i] = new String(strBuff);
            }
            return result;
        } else {
            throw new IOException("protocol error: invalid long array");
        }
    }
    
    public Object[] getEnumeration() throws IOException {
		int type = getType();
		if (type == 0) {
			return null; 
		}
		if (type != 15)
			throw new IOException("protocol error: invalid long array");
		int len = in.getInt();
	    if (len <= 0) return null;
	    // Each element needs at least a one-byte tag. Elements are decoded through getObject, so
	    // nested lists and maps are read recursively.
	    checkLength(len, 1);
		Object ret[] = new Object[len];
		for (int i = 0; i < len; i++) {
			ret[i] = getObject();
		}
		return ret;
    }

    public Map getMap() throws IOException {
        byte type = getType();
        if (type == 0) {
            return null;
        } else if (type == 16) {
            // This count is not checked against the remaining bytes. A negative count gives an
            // empty map.
            int len = in.getInt();
            Map result = new Hashtable();
            for (int i = 0; i < len; i++) {
                Object key = getObject();
                Object value = getObject();
                // Hashtable does not accept null values, so a null value is stored as "". A later
                // duplicate key replaces the earlier entry.
                if (value == null) value = "";
                result.put(key, value);
            }
            return result;
        } else {
            throw new IOException("protocol error: invalid map");
        }
    }

    public Object getObject() throws IOException {    	
        Object obj = null;

        // peek at the type tag; the typed reader consumes it again
        in.mark();
        byte type = getType();
        in.reset();
        
        if (type == 0) {
            // The null tag is consumed here, since no typed reader runs for it.
            getType();
        } else if (type == 1) {
            obj = new Byte(getByte());
        } else if (type == 2) {
            obj = new Short(getShort());
        } else if (type == 3) {
            obj = new Integer(getInt());
        } else if (type == 4) {
            obj = new Long(getLong());
        } else if (type == 5) {
            obj = new Float(getFloat());            
        } else if (type == 6) {
            obj = new Double(getDouble());
        } else if (type == 7) {
            obj = getString();
        } else if (type == 8) {
            obj = getByteArray();
        } else if (type == 9) {
            obj = getShortArray();
        } else if (type == 10) {
            obj = getIntArray();
        } else if (type == 11) {
            obj = getLongArray();
        } else if (type == 12) {
            obj = getFloatArray();
        } else if (type == 13) {
            obj = getDoubleArray();
        } else if (type == 14) {
            obj = getStringArray();
        } else if (type == 15) {
    		obj = getEnumeration();
        } else if (type == 16) {
        	obj = getMap();
        }
        return obj;
    }

    /**
     * Reads and consumes one byte.
     */
    private byte getType() {
        return in.get();
    }

    /**
     * Dividing the remaining byte count, instead of multiplying len by elementSize, means no
     * overflowing product is ever computed, so a huge len cannot wrap into a small one. It returns
     * len so callers can use it inline.
     */
    private int checkLength(int len, int elementSize) throws IOException {
        if (len < 0 || len > in.remaining() / elementSize) {
            throw new IOException("protocol error: invalid length");
        }
        return len;
    }

    /**
     * Always consumes one byte, whether or not it matches.
     */
    private boolean checkType(int givenType) {
        byte type = in.get();
        if (type == givenType) return true;
        return false;
    }
}
