/*
 * Checks slash-separated channel names and tests whether a tuned pattern covers a concrete
 * channel, one element at a time. A "*" element matches exactly one element, and a final "-"
 * element matches whatever follows. includes() first runs isValid() on both arguments, and
 * canBeUnicastChannel() accepts only valid names that contain no wildcard.
 */
package com.quavotia.oneoone.transceiverx;

import java.util.StringTokenizer;

public class Channel
{
	public final static String DELIMITER = "/";
	protected final static String WILDCARD_BELOW = "-";
	protected final static String WILDCARD_ELEMENT = "*";

	public static boolean canBeUnicastChannel(String channel)
	{
		if (false == isValid(channel)) return false;
		if (channel.indexOf(WILDCARD_BELOW, 0) >= 0) return false;
		if (channel.indexOf(WILDCARD_ELEMENT, 0) < 0) return true;
		return false;
	}

	/**
	 * The channel must be non-null, because startsWith on null throws NullPointerException. For
	 * example, "/a/b" passes the first test, while "a/b", "/a/" and "/a//b" fail it.
	 */
	public static boolean isValid(String channel)
	{
		// must start with "/" and must not end with "/"
		if (!channel.startsWith(DELIMITER) || channel.endsWith(DELIMITER) || channel.indexOf("//") >= 0) return false;

		// if there is "-", must be the last character, and the previous
		// character must be "/"
		int pos = -1;
		if ((pos = channel.indexOf(WILDCARD_BELOW, 0)) >= 0) {
			// Only the first "-" is checked here. "/a/-" is valid, but "/a-" fails because the
			// character before "-" is 'a', and "/a-b/-" fails because its first "-" is not the
			// last character.
			if (pos < (channel.length() - 1)) return false;
			if (pos > 0 && !DELIMITER.equals(channel.substring(pos - 1, pos))) return false;
		}
		pos = -1;

		// if there is "*", the previous and next characters must be DELIMITER
		do {
			if ((pos = channel.indexOf(WILDCARD_ELEMENT, pos + 1)) < 0) {
				return true;
			} else {
				if (pos > 0 && !DELIMITER.equals(channel.substring(pos - 1, pos))) return false;
				if (pos < (channel.length() - 1) && !DELIMITER.equals(channel.substring(pos + 1, pos + 2))) return false;
			}
		} while (true);
	}

	public static boolean includes(String tuned, String target)
	{
		if (!isValid(tuned) || !isValid(target)) return false;
		StringTokenizer stListening = new StringTokenizer(tuned, Channel.DELIMITER);
		StringTokenizer stReceived = new StringTokenizer(target, Channel.DELIMITER);
		for (;;) {
			if (!stListening.hasMoreTokens()) {
				if (stReceived.hasMoreTokens()) {
					return false;
				} else {
					break;
				}
			}
			String tokenListening = stListening.nextToken();
			String tokenReceived = stReceived.hasMoreTokens() ? stReceived.nextToken() : null;
			if (Channel.WILDCARD_BELOW.equals(tokenListening)) {
				return true;
			}
			if (tokenReceived == null) {
				return false;
			}
			if (Channel.WILDCARD_ELEMENT.equals(tokenListening) || tokenReceived.equals(tokenListening)) {
				continue;
			}
			return false;
		}
		return true;
	}
}
