package com.quavotia.util;

import java.nio.charset.Charset;

/**
 * Converts between host EBCDIC and local ("ASCII") bytes. The local side is the platform default
 * charset, the one the callers use with String.getBytes() and new String(byte[]). The host side is
 * IBM code page 933 (Korean EBCDIC, SBCS with SO/SI delimited DBCS runs) or its single byte part,
 * IBM code page 833, as the command selects.
 */
public class EbcdicConverter {
	/** Mixed single/double byte EBCDIC: double byte runs are delimited by SO (0x0E) and SI (0x0F). */
	public static final int MIXED = 1;
	/** Single byte EBCDIC only. */
	public static final int SINGLE_BYTE = 2;

	private static final Charset MIXED_CHARSET = Charset.forName("x-IBM933");
	private static final Charset SINGLE_BYTE_CHARSET = Charset.forName("x-IBM833");

	private static Charset hostCharset(int command) {
		return (command == SINGLE_BYTE) ? SINGLE_BYTE_CHARSET : MIXED_CHARSET;
	}

	public static byte[] convertAsciiToEbcdic(int command, byte[] src, int srcPos, int len) {
		String text = new String(src, srcPos, len, Charset.defaultCharset());
		return text.getBytes(hostCharset(command));
	}

	public static byte[] convertEbcdicToAscii(int command, byte[] src, int srcPos, int len) {
		String text = new String(src, srcPos, len, hostCharset(command));
		return text.getBytes(Charset.defaultCharset());
	}

	public static String ebc2asc(byte[] src) {
		return new String(src, MIXED_CHARSET);
	}

	public static byte[] asc2ebc(byte[] src) {
		return convertAsciiToEbcdic(MIXED, src, 0, src.length);
	}
}
