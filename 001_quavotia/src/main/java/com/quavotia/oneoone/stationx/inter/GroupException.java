/*
 * Checked exception for group send failures, carrying a message and cause.
 */
package com.quavotia.oneoone.stationx.inter;

public class GroupException extends Exception {

	public GroupException(String message, Exception cause) {
		super(message,cause);
	}
	

}
