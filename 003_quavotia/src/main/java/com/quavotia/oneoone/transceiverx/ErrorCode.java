/*
 * Integer error codes from 0 to 31 for the middleware, each paired with readable text. The codes
 * are consecutive, so each code doubles as an index into the description array, and getDescription
 * simply looks the text up there.
 */
package com.quavotia.oneoone.transceiverx;

/**
 * This class has an error code that define a error that can happen when middleware works.
 * 
 * 
 */
public class ErrorCode {

	public static final int OK = 0;
	public static final int PROCESNOT_INITIALIZED = 1;
	public static final int SESSION_NOT_INITIALIZED = 2;
	public static final int ALREADY_INITIALIZED_SESSION = 3;
	public static final int INVALID_ARGUMENT = 4;
	public static final int SESSION_NOT_CONNECTED = 5;
	public static final int INVALID_CHANNEL = 6;
	public static final int FAILED_TUNING_CHANNEL = 7;
	public static final int INVALID_MESSAGE = 8;
	public static final int FAILED_SENDING = 9;
	public static final int FAILED_CONNECTION = 10;
	public static final int TIMEOUT = 11;
	public static final int UNKNOWN_STATUS_OBJECT = 12;
	public static final int D3_STATUS_BUILDING = 13;
	public static final int OVERFLOW_SESSION_COUNT = 14;
	public static final int OUTOFBOUND_ARGUMENT = 15;
	public static final int FAILED_COMPRESS_MESSAGE = 16;
	public static final int FAILED_D3_MESSAGE = 17;
	public static final int FAILED_CREATE_MESSAGE = 18;	
	public static final int INVALID_SESSION_MODE = 19;	
	public static final int FAILED_INITIALIZED_SOCKET = 20;	
	
	public static final int INVALID_RECORD_COLUMN = 21;
	public static final int NOT_EXIST_COLUMN = 22;
	public static final int FAILED_WRITE_STREAM_TRANSFORMER = 23;
	public static final int FAILED_READ_STREAM_TRANSFORMER = 24;
	public static final int NOT_EXIST_RECORD = 25;
	public static final int NOT_EXIST_COLUMN_VALUE = 26;
	
	public static final int SESSION_ALREADY_CONNECTED = 27;
	
	/**
	 * Codes 28 to 30 cover tuning and untuning channels.
	 */
	public static final int TUNE_CHANNEL_DUPLICATED = 28;
	public static final int UNTUNE_CHANNEL_NOT_EXIST = 29;
	public static final int CHANNEL_NOTFOUND_TUNER = 30;

	public static final int UNEXPECTED_OPERATION = 31;
	
	/**
	 * Entries follow the same order as the constants above, so position n holds the text for code
	 * n; e.g. index 6 is "Invalid channel". A new code must be appended here at the matching
	 * position, or every later lookup shifts.
	 */
	private static final String[] description = {
		"Ok",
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
		"Overflow session count",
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
		"Not found tuner",
		"Unexpected Operation"
	};
	
	/**
	 * There is no range check: aCode must lie between OK and UNEXPECTED_OPERATION, and any other
	 * value, such as -1 or 32, raises ArrayIndexOutOfBoundsException.
	 * getDescription(ErrorCode.TIMEOUT) returns "Timeout".
	 */
	public static String getDescription(int aCode ){
		return ErrorCode.description[aCode];
	}	

}
