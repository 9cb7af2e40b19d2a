/*
 * Builds random byte arrays that carry their own check, and verifies them. getByteArray writes the
 * MD5 digest of bytes 32 to the end into bytes 0 to 15, and validateByteArray recomputes that
 * digest and compares it. Bytes 16 to 31 stay random and are not checked.
 */
package com.quavotia.oneoone.transceiverx.util.payload;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

public class VerifiablePayload {
	public byte [] getByteArray(int size) {
		if(size < 32) {
			throw new IllegalArgumentException("payload size must be bigger than 32");
		}
		byte [] array = new byte[size];
		SecureRandom random = new SecureRandom();
		random.nextBytes(array);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(array, 32, size - 32);
			md.digest(array, 0, 16);
		}
		catch(Exception ignore) {
		}
		return array;
	}
	
	public boolean validateByteArray(byte [] array) {
		if(array.length < 32) {
			throw new IllegalArgumentException("payload size must be bigger than 32");
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(array, 32, array.length - 32);
			byte [] result = md.digest();
			byte [] given = new byte[16];
			System.arraycopy(array, 0, given, 0, 16);
			return Arrays.equals(result, given);
		}
		catch(Exception ignore) {
		}
		return false;
	}
}
