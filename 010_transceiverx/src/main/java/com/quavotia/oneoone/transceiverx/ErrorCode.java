/*
 * Defines integer error codes 0 to 31 and a parallel array of descriptions indexed by code value.
 * getDescription(code) simply returns descriptions[code]. A new code must therefore take the next
 * number and have its text appended at the same position, or every later lookup is shifted.
 */
package com.quavotia.oneoone.transceiverx;

public class ErrorCode {
	public static final int OK = 0;

	/** 1 ~ 10 processError */
	public static final int PROCESNOT_INITIALIZED = 1;
	/**
	 * SessionPool.dropSession throws the literal 2, which is this code, when it is given a null
	 * session.
	 */
	public static final int SESSION_NOT_INITIALIZED = 2;
	public static final int ALREADY_INITIALIZED_SESSION = 3;
	public static final int INVALID_ARGUMENT = 4;
	public static final int SESSION_NOT_CONNECTED = 5;
	public static final int INVALID_CHANNEL = 6;
	public static final int FAILED_TUNING_CHANNEL = 7;
	public static final int INVALID_MESSAGE = 8;
	public static final int FAILED_SENDING = 9;
	public static final int FAILED_CONNECTION = 10;

	/** 11 ~ 20 processError */
	public static final int TIMEOUT = 11;
	public static final int UNKNOWN_STATUS_OBJECT = 12;
	public static final int D3_STATUS_BUILDING = 13;
	public static final int CHANNEL_NOTFOUND_TUNER = 14;
	public static final int OUTOFBOUND_ARGUMENT = 15;
	public static final int FAILED_COMPRESS_MESSAGE = 16;
	public static final int FAILED_D3_MESSAGE = 17;
	public static final int FAILED_CREATE_MESSAGE = 18;
	public static final int INVALID_SESSION_MODE = 19;
	public static final int FAILED_INITIALIZED_SOCKET = 20;

	/** 21 ~ 30 processError */
	public static final int INVALID_RECORD_COLUMN = 21;
	public static final int NOT_EXIST_COLUMN = 22;
	public static final int FAILED_WRITE_STREAM_TRANSFORMER = 23;
	public static final int FAILED_READ_STREAM_TRANSFORMER = 24;
	public static final int NOT_EXIST_RECORD = 25;
	public static final int NOT_EXIST_COLUMN_VALUE = 26;

	public static final int SESSION_ALREADY_CONNECTED = 27;
	public static final int TUNE_CHANNEL_DUPLICATED = 28;
	public static final int UNTUNE_CHANNEL_NOT_EXIST = 29;
	/**
	 * SessionPool.newSession throws this code when the registry has reached maxCount.
	 * SessionPool.getSession(long) catches it and waits instead of failing at once.
	 */
	public static final int OVERFLOW_SESSION_COUNT = 30;

	/** 31 ~ 40 ProcessError */
	public static final int UNEXPECTED_OPERATION = 31;

	/**
	 * Each position must equal its code value; the array holds 32 entries for codes 0 to 31. For
	 * example, getDescription(ErrorCode.TIMEOUT) reads descriptions[11], which is "Timeout".
	 */
	private static final String[] descriptions =
	{ "Ok",
		"Pprocess is not initialized",
		"Session is not initialized",
		"Session is already initialized",
		"Invalid arguments",
		"Session is not connected",
		"Invalid channel",
		"Failed tuning a channel",
		"Invalid message",
		"Failed sending message",
		"Failed connection",
		"Timeout",
		"Unknown status object",
		"D3 message source building",
		"Not found tuner",
		"Out of bound argument",
		"Failed compress message",
		"Failed D3 message",
		"Failed create message",
		"Invalid session mode",
		"Failed initialized socket",
		"Invalid record column",
		"Not exist column",
		"Failed write to StreamTransformer",
		"Failed read to StreamTransformer",
		"Not exist record, you don't invoke the addRecord method in TableTransformer interface",
		"Not exist column value",
		"Session is already connected",
		"Channel tried to tune duplicated",
		"Channel tried to untune not exist",
		"Overflow session count",
		"Unexpected Operation"};

	/**
	 * There is no bounds check, so a negative code or any code above 31 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getDescription(int code) {
		return descriptions[code];
	}
}
