package com.quavotia.oneoone.document.message.tn3270;

import com.quavotia.util.EbcdicConverter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The 3270 screen model the TN3270 transformer and serializer work on. displayData holds one cell
 * per buffer position: a field attribute cell holds 1, any other cell the local byte shown there.
 * Typing into a field sets that field's modified flag; keyEnter sends the Enter key with the
 * modified fields to the host, as a 3270 terminal answers Read Modified.
 */
public class TN3270 {
	public static final byte AID_ENTER = (byte) 0x7D;
	public static final byte ORDER_SBA = (byte) 0x11;

	public short[] displayData;
	public int displaySize;

	private boolean[] modified;
	private int cursor;
	private OutputStream host;

	/**
	 * A 24 x 80 screen whose Enter key writes the inbound record to host.
	 */
	public TN3270(OutputStream host) {
		this.host = host;
		displaySize = 24 * 80;
		displayData = new short[displaySize];
		modified = new boolean[displaySize];
	}

	/**
	 * Buffer address of the first field attribute at or after addr, or -1 when there is none.
	 */
	public int displayFindNextFA(int addr) {
		for (int i = addr; i < displaySize; i++) {
			if (displayData[i] == 1)
				return i;
		}
		return -1;
	}

	/**
	 * Whether the field whose attribute is at addr has been typed into.
	 */
	public boolean displayIsFieldModified(int addr) {
		return modified[addr];
	}

	public void setCursorPosition(int addr) {
		cursor = addr;
	}

	/**
	 * Types the text at the cursor. Typing stops at the next field attribute; the field the cursor
	 * is in is marked modified.
	 */
	public void insertString(String text) {
		int fa = findFieldAttribute(cursor);
		if (fa >= 0)
			modified[fa] = true;
		byte[] data = text.getBytes();
		for (int i = 0; i < data.length && cursor < displaySize && displayData[cursor] != 1; i++) {
			displayData[cursor++] = (short) (0xFF & data[i]);
		}
	}

	/**
	 * Sends the Enter key: AID, cursor address, then SBA, address and EBCDIC text of each modified
	 * field, and clears the modified flags.
	 */
	public void keyEnter() throws IOException {
		host.write(AID_ENTER);
		writeAddress(cursor);
		for (int fa = displayFindNextFA(0); fa >= 0; fa = displayFindNextFA(fa + 1)) {
			if (!modified[fa])
				continue;
			int start = fa + 1;
			int end = start;
			while (end < displaySize && displayData[end] != 1)
				end++;
			host.write(ORDER_SBA);
			writeAddress(start);
			short[] text = Util.convertAsciiToEbcdic(EbcdicConverter.MIXED, displayData, start, end - start);
			for (int i = 0; i < text.length; i++)
				host.write(text[i]);
			modified[fa] = false;
		}
		host.flush();
	}

	private int findFieldAttribute(int addr) {
		for (int i = Math.min(addr, displaySize - 1); i >= 0; i--) {
			if (displayData[i] == 1)
				return i;
		}
		return -1;
	}

	// 14-bit binary buffer address
	private void writeAddress(int addr) throws IOException {
		host.write((addr >> 8) & 0x3F);
		host.write(addr & 0xFF);
	}
}
