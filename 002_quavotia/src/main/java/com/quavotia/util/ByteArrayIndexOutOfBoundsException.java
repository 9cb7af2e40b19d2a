/*
 * Index-out-of-range exception for byte arrays; the int constructor builds its message from the
 * offending index.
 */
package com.quavotia.util;

public class ByteArrayIndexOutOfBoundsException extends IndexOutOfBoundsException {
	public ByteArrayIndexOutOfBoundsException() {
	}

	public ByteArrayIndexOutOfBoundsException(String s) {
		super(s);
	}

	public ByteArrayIndexOutOfBoundsException(int index) {
		super("Byte array index out of range: " + index);
	}
}
