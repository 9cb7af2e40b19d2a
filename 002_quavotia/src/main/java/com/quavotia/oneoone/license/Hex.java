/*
 * Converts between bytes and hex text, two digits per byte with the high nibble first; output is
 * upper case, and input may be either case.
 */
package com.quavotia.oneoone.license;

/**
 * Converts bytes to upper-case hex text and back.
 */
public class Hex
{
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String bytesToHex(byte[] bytes)
	{
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking after the shift drops the sign extension: byte -91 (0xA5) shifts to -6,
			// masks to 10, and gives 'A' then '5'.
			chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
			chars[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
		}
		return new String(chars);
	}

	public static byte[] hexToBytes(String hex)
	{
		// Surrounding white space is ignored; an odd length or any non-hex character is rejected.
		hex = hex.trim();
		if (hex.length() % 2 != 0)
			throw new IllegalArgumentException("odd length hex text");
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0)
				throw new IllegalArgumentException("not a hex digit in: " + hex);
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}
}
