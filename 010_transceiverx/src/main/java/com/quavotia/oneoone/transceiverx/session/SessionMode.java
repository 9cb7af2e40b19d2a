package com.quavotia.oneoone.transceiverx.session;

import com.quavotia.oneoone.transceiverx.Session;

/**
 * Reads the bits of a session mode (see the Session constants).
 */
public class SessionMode {
	public static boolean isInterStationMode(int mode) {
		return (mode & Session.SESSION_DOMAIN_MODE_MASK) == Session.SESSION_INTER_STATION_MODE;
	}
}
