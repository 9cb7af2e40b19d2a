/*
 * Checked exception for wait failures, carrying one of five integer codes whose text comes from
 * msgs.
 */
package com.quavotia.oneoone.transceiverx.pending;

public class WaitException extends Exception {

	public static final int TIMEOUT = 0;
	public static final int INTERRUPED = 1;
	public static final int DISPOSED = 2;
	public static final int NOT_EXIST = 3;
	public static final int NOT_SUPPORTED = 4;

	static final String [] msgs = new String [] {
		"Timed out",
		"Interruped",
		"Disposed",
		"Not Exist",
		"Not Supported"
	};

	int code;

	public WaitException(int code) {
		super( getMessageFromCode(code) );
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static String getMessageFromCode(int code) {

		// Codes outside 0 to 4 get a generic message instead of an index error.
		if( code < 0 || code >= msgs.length ) return "Unknown Exception Code";

		return msgs[code];
	}

}
