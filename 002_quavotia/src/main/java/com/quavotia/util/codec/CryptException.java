package com.quavotia.util.codec;

/**
 * Thrown when hashing, encrypting or decrypting fails.
 */
public class CryptException extends Exception
{
	public CryptException(String message)
	{
		super(message);
	}

	public CryptException(Throwable cause)
	{
		super(cause);
	}
}
