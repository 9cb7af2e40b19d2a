/*
 * Packs two session options into one short: bit 0x01 set means pull delivery and bit 0x02 set
 * means an inner-station domain. Static helpers turn a packed value back into mode names.
 */
package com.quavotia.oneoone.stationx.transport.parser;

public class SessionType {
	public final static String DOMAIN_MODE_INNER_STATION = "Inner-Station";
	public final static String DOMAIN_MODE_INTER_STATION = "Inter-Station";
	public final static String DELIVERY_MODE_PUSH = "PUSH";
	public final static String DELIVERY_MODE_PULL = "PULL";

	public final static short DELIVERY_PULL_FLAG = 0x01;
	public final static short DOMAIN_INNER_STATION_FLAG = 0x02;

	/*
	 * 1. Domain-Modes(InnerStation, InterStation) 2. Delivery-Modes(PUSH, PULL)
	 */

	private short session_type = 0;

	public SessionType(short type) {
		this.session_type = type;
	}

	public SessionType(boolean push, boolean innerstation) {
		// Example: push false and innerstation true give 0x01 | 0x02 = 3, while push true and
		// innerstation false give 0.
		this.session_type = (short) ((push ? 0x00 : DELIVERY_PULL_FLAG) | (innerstation ? DOMAIN_INNER_STATION_FLAG : 0x00));
	}

	public SessionType(short push, short innerstation) {
		// Callers pass the flag constants or 0 for each argument. The two are ORed unchecked, so
		// any other bits are kept as given.
		this.session_type = (short) (push | innerstation);
	}

	public short getSessionType() {
		return this.session_type;
	}

	public static boolean isDeliveryPushMode(short type) {
		// Push is simply the absence of the pull bit, so 0 and 2 are push, and 1 and 3 are pull.
		return (short) (DELIVERY_PULL_FLAG & type) <= 0;
	}

	public static boolean isInnerStationDomainMode(short type) {
		return (short) (DOMAIN_INNER_STATION_FLAG & type) > 0;
	}

	public static String getDomainMode(short type) {
		return isInnerStationDomainMode(type) ? DOMAIN_MODE_INNER_STATION : DOMAIN_MODE_INTER_STATION;
	}

	public static String getDeliveryMode(short type) {
		return isDeliveryPushMode(type) ? DELIVERY_MODE_PUSH : DELIVERY_MODE_PULL;
	}
}
