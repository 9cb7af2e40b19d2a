/*
 * Wraps a byte array for comparison, searching and text output. equals and hashCode both look only
 * at the array contents, so two wrappers holding equal bytes land in the same hash bucket and
 * compare equal. Static helpers compare, copy or print bare arrays without a wrapper. The array
 * reference is stored as given, and every instance method reads it, so it has to be set before
 * use.
 */
package com.quavotia.util;

import java.util.Arrays;

public class ByteArray {

	static final String hex = "0123456789ABCDEF";
	/**
	 * Subclasses read this field directly.
	 */
	protected byte[] array = null;

	public ByteArray() {
	};

	public ByteArray(byte[] theArray) {
		this.array = theArray;
	}

	/**
	 * Copies size bytes forward, one at a time; indexes are checked only by the arrays themselves.
	 */
	public static void copy(byte[] src, int src_offset, byte[] dest,
			int dest_offset, int size) {

		for (int i = 0; i < size; i++)
			dest[dest_offset + i] = src[src_offset + i];
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null || this.getClass() != obj.getClass())
			return false;

		ByteArray ba = (ByteArray) obj;
		if (this.array.length != ba.getArray().length)
			return false;

		for (int i = 0; i < this.array.length; i++) {

			if (this.array[i] != ba.getArray()[i])
				return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(this.array);
	}

	public int indexOf(byte delimeter, int fromIndex) {
		for (int i = fromIndex; i < array.length; i++) {
			if (array[i] == delimeter)
				return i;
		}

		return -1;
	}

	public int indexOf(byte[] delimeter, int fromIndex) {

		// An empty delimiter matches at fromIndex. On an empty array it matches only when
		// fromIndex is 0.
		int max = array.length - 1;
		if (fromIndex > max) {

			if (max == -1 && fromIndex == 0 && delimeter.length == 0)
				return 0;

			return -1;
		}

		if (delimeter.length == 0) {
			return fromIndex;
		}

		byte first = delimeter[0];

		int i, j, k;
		search:
		for (i = fromIndex; i <= max; i++) {

			if (array[i] != first)
				continue;

			j = i + 1;
			// end is one past the last index the match would use. With an array of length 5 and a
			// 3-byte delimiter, i = 3 gives end 6 > 5, and no later i can fit either, so -1 is
			// final.
			int end = j + delimeter.length - 1;

			// the delimiter no longer fits in the rest of the array
			if (end > array.length)
				return -1;

			k = 1;
			while (j < end) {
				if (array[j++] != delimeter[k++])
					continue search;
			}

			return i;
		}

		return -1;
	}

	public byte[] getArray() {
		return this.array;
	}

	public boolean isEqual(byte[] ba) {
		if (this.array.length != ba.length)
			return false;

		for (int i = 0; i < this.array.length; i++) {
			if (this.array[i] != ba[i])
				return false;
		}
		return true;
	}

	public static boolean isEqual(byte[] ba1, byte[] ba2) {
		if (ba1.length != ba2.length)
			return false;

		for (int i = 0; i < ba1.length; i++) {
			if (ba1[i] != ba2[i])
				return false;
		}

		return true;
	}

	public void setArray(byte[] newArray) {
		this.array = newArray;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer(this.array.length * 5);
		// Each byte is printed as unsigned decimal plus a space, so -1 prints as "255 ".
		for (int i = 0; i < this.array.length; i++)
			buffer.append((((int) this.array[i]) & 0xFF) + " ");

		return buffer.toString();
	}

	public String toHexaString() {
		StringBuffer buffer = new StringBuffer(this.array.length * 2);
		for (int i = 0; i < this.array.length; i++) {
			// The signed shift sign-extends negative bytes, so the mask keeps only the high
			// nibble: byte -1 (0xFF) gives "FF".
			buffer.append((hex.charAt((this.array[i] >> 4) & 0x0F)));
			buffer.append((hex.charAt(this.array[i] & 0x0F)));
		}

		return buffer.toString();
	}

	public static String toHexaString(byte[] arr) {
		StringBuffer buffer = new StringBuffer(arr.length * 2);
		for (int i = 0; i < arr.length; i++) {
			buffer.append((hex.charAt((arr[i] >> 4) & 0x0F)));
			buffer.append((hex.charAt(arr[i] & 0x0F)));
		}

		return buffer.toString();
	}

	/**
	 * Reads two characters per byte, high nibble first, so "A1" gives 0xA1; a final odd character
	 * is dropped.
	 */
	private static byte[] toByteArray(String hexString) {
		int arraySize = hexString.length() / 2;
		byte[] buf = new byte[arraySize];
		int charPos = 0;

		for (int idx = 0; idx < arraySize; idx++) {
			int intVal = (Character.digit(hexString.charAt(charPos++), 16) << 4)
					+ Character.digit(hexString.charAt(charPos++), 16);
			buf[idx] = (byte) intVal;
		}

		return buf;
	}
}
