package com.quavotia.util.codec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes the UTF-8 bytes of a string to Base64 text on one line.
 */
public class Base64Encoder
{
	private String text;

	public Base64Encoder(String text)
	{
		this.text = text;
	}

	public String processString()
	{
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
