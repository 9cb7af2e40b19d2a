/*
 * Holds the fixed choices MessageRouteService offers for a router's message-type parameter.
 */
package com.quavotia.oneoone.stationx.router;

public class MessageType
{
	public static final String[] types = {"Unicast Message", "Multicast Message", "Guaranteed Unicast Message", "Guaranteed Multicast Message"};
}
