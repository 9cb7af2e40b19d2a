package com.quavotia.oneoone.framework.service;

/**
 * Checked exception thrown by services when they can not start, stop or serve a request.
 */
public class ServiceException extends Exception
{
	public ServiceException(String message)
	{
		super(message);
	}

	public ServiceException(Throwable cause)
	{
		super(cause);
	}
}
