/*
 * Escapes text for XML output. Both methods walk the string once, copying each char and replacing
 * markup characters with entity references, and return null for null input. encode suits element
 * content, and encodeAttr suits quoted attribute values.
 */
package com.quavotia.util;

/**
 * Encodes text for XML: encode for element content, encodeAttr for attribute values.
 */
public class XMLEncoder
{
	public static String encode(String text)
	{
		if (text == null)
			return null;
		// The 16 extra chars are headroom, since each escape makes the text longer than the input.
		StringBuffer buffer = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '&')
				buffer.append("&amp;");
			else if (c == '<')
				buffer.append("&lt;");
			else if (c == '>')
				buffer.append("&gt;");
			else
				buffer.append(c);
		}
		return buffer.toString();
	}

	public static String encodeAttr(String text)
	{
		if (text == null)
			return null;
		StringBuffer buffer = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Quotes of either delimiter are escaped here, and so are newline, CR and tab, as
			// character references. A parser normalizes literal ones in an attribute value to
			// spaces, so "a\tb" must be written a&#9;b to survive a round trip.
			if (c == '&')
				buffer.append("&amp;");
			else if (c == '<')
				buffer.append("&lt;");
			else if (c == '>')
				buffer.append("&gt;");
			else if (c == '"')
				buffer.append("&quot;");
			else if (c == '\'')
				buffer.append("&apos;");
			else if (c == '\n')
				buffer.append("&#10;");
			else if (c == '\r')
				buffer.append("&#13;");
			else if (c == '\t')
				buffer.append("&#9;");
			else
				buffer.append(c);
		}
		return buffer.toString();
	}
}
