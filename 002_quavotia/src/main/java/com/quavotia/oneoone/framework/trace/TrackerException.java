package com.quavotia.oneoone.framework.trace;

/**
 * Exception raised by the trace framework.
 */

public class TrackerException extends Exception
{
	public TrackerException()
	{
		// Exception with no detail message.
		super();
	}
	
	/**
	 * msg becomes the detail message.
	 */
	public TrackerException(String msg)
	{
		super(msg);
	}
}
