package com.quavotia.util.queue;

import java.io.File;

/**
 * One queued entry: an opaque byte array. The file name it is stored under stays with it while a
 * transaction holds it.
 */
public class DurableMessage {
	private byte[] byteArray;
	File file;

	public byte[] getByteArray() {
		return byteArray;
	}

	public void setByteArray(byte[] byteArray) {
		this.byteArray = byteArray;
	}
}
