/*
 * Checked exception for invalid identities; the Identity constructor puts the identity's toString
 * into the message.
 */
package com.quavotia.util;

public class InvalidIdentityException extends Exception {

	public InvalidIdentityException(){}

	public InvalidIdentityException(Identity id){
		super("Invalid ID: " + id.toString());
	}

	public InvalidIdentityException(String message){
		super(message);
	}
}
