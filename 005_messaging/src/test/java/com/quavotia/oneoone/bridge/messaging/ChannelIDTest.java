/*
 * Checks ChannelID's static helpers against sample names: checkValidation for syntax,
 * isStaticChannelName and isReplyChannel for the kind of name, and includes for matching a
 * listening pattern against a channel. The cases expect '/'-separated segments in which '*' stands
 * only for a whole inner segment and '-' only for a whole last segment.
 */
package com.quavotia.oneoone.bridge.messaging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChannelIDTest {

	@Test
	public void validatesChannelNames() {
		assertTrue(ChannelID.checkValidation("/cmd/operator/001"));
		assertTrue(ChannelID.checkValidation("/cmd/*/001"));
		assertTrue(ChannelID.checkValidation("/-"));
		assertFalse(ChannelID.checkValidation("cmd/operator"));
		assertFalse(ChannelID.checkValidation("/cmd/"));
		assertFalse(ChannelID.checkValidation("/cmd//001"));
		assertFalse(ChannelID.checkValidation("/cmd/-/001"));
		assertFalse(ChannelID.checkValidation("/my-chan"));
		assertFalse(ChannelID.checkValidation("/cmd/a*"));
		// A char[127] is all '\0', which replace turns into 127 'x'; with the leading '/', the
		// 128-character name must be rejected.
		assertFalse(ChannelID.checkValidation("/" + new String(new char[127]).replace('\0', 'x')));
		assertTrue(ChannelID.isStaticChannelName("/cmd/operator"));
		assertFalse(ChannelID.isStaticChannelName("/cmd/*"));
		assertTrue(ChannelID.isReplyChannel(ChannelID.REPLY_PREFIX + "x"));
	}

	@Test
	public void wildcardsMatchTheChannelsOfTheNamingRules() {
		String channel = "/cmd/operator/001";
		// Each pattern covers /cmd/operator/001: everything, everything under /cmd, everything
		// under /cmd/operator, any second segment, and the exact name.
		for (String listen : new String[] { "/-", "/cmd/-", "/cmd/operator/-", "/cmd/*/001", channel })
			assertTrue(listen, ChannelID.includes(listen, channel));
		// The arguments are swapped here, and the result must still be true.
		assertTrue(ChannelID.includes(channel, "/cmd/*/-"));
		assertFalse(ChannelID.includes("/cmd/operator", channel));
		assertFalse(ChannelID.includes("/cmd/*/002", channel));
		// '*' fills exactly one segment, so the two-segment pattern misses a three-segment
		// channel.
		assertFalse(ChannelID.includes("/cmd/*", channel));
		assertFalse(ChannelID.includes("/cmd//", channel));
	}
}
