package com.quavotia.util;

/**
 * Full width to half width table for KS X 1001 (EUC-KR) row A3: the second byte A1..FE, given as
 * two hex digits, stands for the full width form of the printable ASCII characters 0x21..0x7E.
 */
public class FullToHalfTable {
	private static final int FIRST = 0xA1;
	private static final int LAST = 0xFE;

	private static int toByte(String hex) {
		if (hex == null || hex.length() != 2)
			return -1;
		try {
			return Integer.parseInt(hex, 16);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static boolean isContain(String hex) {
		int b = toByte(hex);
		return b >= FIRST && b <= LAST;
	}

	public static String getHalfData(String hex) {
		if (!isContain(hex))
			return null;
		return String.valueOf((char) (toByte(hex) - FIRST + 0x21));
	}
}
