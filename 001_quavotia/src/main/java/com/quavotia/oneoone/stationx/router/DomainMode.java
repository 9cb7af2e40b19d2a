/*
 * Holds the fixed choices MessageRouteService offers for a router's domain-mode parameter.
 */
package com.quavotia.oneoone.stationx.router;

public class DomainMode
{
	public static final String[] domainModes = {"Inner-Station", "Inter-Station"};
}
