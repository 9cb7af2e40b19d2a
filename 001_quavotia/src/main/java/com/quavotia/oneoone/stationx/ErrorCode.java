/*
 * Holds string codes for transport bind and cluster initialization errors.
 */
package com.quavotia.oneoone.stationx;

public class ErrorCode {

	public static final String TRANSPORT_BIND_ERROR = "STX0010E";
	
	public static final String CLUSTER_INIT_ERROR = "STX0110E";
}
