/*
 * Single-method callback; handleWrite takes no arguments and returns nothing.
 */
package com.quavotia.oneoone.framework.trace;

/**
 * LogHandler
 */
public interface LogHandler
{
	public void handleWrite();
}
