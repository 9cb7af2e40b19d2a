package com.quavotia.oneoone.framework.service.discovery;

import java.io.ByteArrayInputStream;

/**
 * Reads an SPDP datagram: text lines ended by '\n' (a '\r' before it is dropped), then the raw
 * data that follows the empty line.
 */
public class SPDPInputStream extends ByteArrayInputStream {

	public SPDPInputStream(byte[] source, int offset, int length) {
		super(source, offset, length);
	}

	/**
	 * Returns the next line without its end, or null at the end of the datagram.
	 */
	public String readLine() {
		if (pos >= count)
			return null;
		int start = pos;
		while (pos < count && buf[pos] != '\n')
			pos++;
		int end = pos;
		if (pos < count)
			pos++;
		if (end > start && buf[end - 1] == '\r')
			end--;
		return new String(buf, start, end - start);
	}
}
