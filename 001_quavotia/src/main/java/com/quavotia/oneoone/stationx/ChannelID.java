/*
 * Validates slash-delimited channel names and decides whether a listening pattern covers a
 * received channel. In patterns, "*" stands for one element and a trailing "-" stands for all
 * remaining elements. includes runs checkValidation on both names first, then compares them
 * element by element.
 */
package com.quavotia.oneoone.stationx;

import java.util.StringTokenizer;

public class ChannelID {
	public static final int CHANNEL_MAX_LENGTH = 127;
	public static final String DELIMITER = "/";
	public static final String WILDCARD_BELOW = "-";
	public static final String WILDCARD_ELEMENT = "*";
	public static final String REPLY_PREFIX = "/_REPL_/";
	
	public static boolean isStaticChannelName(String channel) {
		// A static name is valid and contains neither "-" nor "*".
		return checkValidation(channel) && (0 > channel.indexOf(WILDCARD_BELOW)) && (0 > channel.indexOf(WILDCARD_ELEMENT));
	}

	public static boolean isReplyChannel(String channel) {
		return channel.startsWith(REPLY_PREFIX);
	}

	public static boolean includes(String listenChannel, String receiveChannel) {
		if (!(checkValidation(listenChannel) && checkValidation(receiveChannel)))
			return false;

		StringTokenizer stListenChannel = new StringTokenizer(listenChannel, DELIMITER);
		StringTokenizer stReceiveChannel = new StringTokenizer(receiveChannel, DELIMITER);

		while (stListenChannel.hasMoreTokens() && stReceiveChannel.hasMoreTokens()) {
			String tokenListenChannel = stListenChannel.nextToken();
			String tokenReceiveChannel = stReceiveChannel.nextToken();

			if (null == tokenReceiveChannel)
				return false;

			// A "-" on either side ends the match early: "/a/-" against "/a/b/c" matches "a" to
			// "a", then hits "-" and returns true.
			if (tokenListenChannel.equals(ChannelID.WILDCARD_BELOW) || tokenReceiveChannel.equals(WILDCARD_BELOW)) {
				return true;
			} else if (!(tokenListenChannel.equals(tokenReceiveChannel) || tokenListenChannel.equals(WILDCARD_ELEMENT) || tokenReceiveChannel
					.equals(WILDCARD_ELEMENT)))
				return false;
		}
		return (!stListenChannel.hasMoreTokens()) && (!stReceiveChannel.hasMoreTokens());
	}

	public static boolean checkValidation(String channel) {
		if (channel.length() > CHANNEL_MAX_LENGTH)
			return false;
			
		// Requires a leading "/", no trailing "/" and no empty element, so "/" alone and "/a//b"
		// are rejected.
		if (!(channel.startsWith(DELIMITER) && !channel.endsWith(DELIMITER) && channel.indexOf(DELIMITER + DELIMITER) < 0))
			return false;

		int pos = -1;
		if ((pos = channel.indexOf(WILDCARD_BELOW, 0)) >= 0) {
			// "-" is allowed only as the last character and only right after "/": "/a/-" passes,
			// but "/a-b" fails.
			if (pos < channel.length() - 1)
				return false;
			if (pos > 0 && !DELIMITER.equals(channel.substring(pos - 1, pos)))
				return false;
		}

		pos = -1;
		while ((pos = channel.indexOf(WILDCARD_ELEMENT, pos + 1)) >= 0) {
			if (pos > 0 && !DELIMITER.equals(channel.substring(pos - 1, pos)))
				return false;

			if (pos < channel.length() - 1 && !DELIMITER.equals(channel.substring(pos + 1, pos + 2)))
				return false;
		}
		return true;

	}

	
}
