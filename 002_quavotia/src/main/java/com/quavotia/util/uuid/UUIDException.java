package com.quavotia.util.uuid;

/**
 * Wraps initialization failures and reports use before initialize.
 */
public class UUIDException extends Exception {
	/**
	 * @param msg String the exception message
	 */
	public UUIDException(String msg) {
		super(msg);	
	}
}
