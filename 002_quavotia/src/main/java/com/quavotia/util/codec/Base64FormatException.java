package com.quavotia.util.codec;

/**
 * Thrown when a text to decode is not valid Base64.
 */
public class Base64FormatException extends Exception
{
	public Base64FormatException(String message)
	{
		super(message);
	}
}
