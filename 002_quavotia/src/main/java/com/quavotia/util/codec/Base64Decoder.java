package com.quavotia.util.codec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes Base64 text (line breaks allowed) back to the string whose UTF-8 bytes it holds.
 */
public class Base64Decoder
{
	private String text;

	public Base64Decoder(String text)
	{
		this.text = text;
	}

	public String processString() throws Base64FormatException
	{
		try
		{
			return new String(Base64.getMimeDecoder().decode(text.trim()), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			throw new Base64FormatException(e.getMessage());
		}
	}
}
