package com.quavotia.util.uuid;

/**
 * Holds a 64-bit value as two 32-bit halves, <b>dwLowDateTime</b> and <b>dwHighDateTime</b>.
 */

public class FileTime {
	int dwLowDateTime;
    int dwHighDateTime;

    protected FileTime() {
    }
    /**
     * splits the value into its low and high 32 bits
     * @param l long 
     */
	protected void setLong(long l) {
		dwLowDateTime = (int)(l & 0x00000000FFFFFFFFL); 
        dwHighDateTime = (int)((l &  0xFFFFFFFF00000000L) >> 32);
	}
    /**
     * both halves are treated as unsigned
     * @return long 
     */
	protected long getLong() {
		// Masking each half undoes sign extension, so a low half of 0x80000000 adds 2147483648
		// rather than a negative amount.
		return ((dwHighDateTime & 0x00000000FFFFFFFFL) << 32) + (dwLowDateTime & 0x00000000FFFFFFFFL);
	}
}
