package com.quavotia.oneoone.framework.service.http;

import com.quavotia.oneoone.framework.service.ServiceException;

/**
 * A failure while reading or answering an HTTP message, with the HTTP status code it stands for
 * (500 unless given).
 */
public class HttpException extends ServiceException
{
	private int code = 500;

	public HttpException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public HttpException(String message)
	{
		super(message);
	}

	public HttpException(Exception e)
	{
		super(e);
	}
}
