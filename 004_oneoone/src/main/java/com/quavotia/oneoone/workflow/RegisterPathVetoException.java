/*
 * Checked exception that carries only an optional message.
 */
package com.quavotia.oneoone.workflow;

public class RegisterPathVetoException extends Exception {
	public RegisterPathVetoException() { super(); }
	public RegisterPathVetoException(String message) { super(message); }
}
