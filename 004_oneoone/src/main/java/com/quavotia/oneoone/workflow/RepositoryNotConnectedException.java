/*
 * Checked exception built from nothing, from a message, or from a wrapped exception kept as its
 * cause.
 */
package com.quavotia.oneoone.workflow;

public class RepositoryNotConnectedException extends Exception {
	public RepositoryNotConnectedException() { super(); }
	public RepositoryNotConnectedException(String message) { super(message); }
	public RepositoryNotConnectedException(Exception e) { super(e); }
}
