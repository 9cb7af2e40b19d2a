/*
 * Holds the string keys that name a station connection's settings (address, domain mode, recovery,
 * session, retry, pool size, TTL and description), four default values and an extension name, with
 * no code to run.
 */
package com.quavotia.oneoone.bridge.messaging.connection;

public class Constants {
	public static final String STATION_CONNECTSTRING     = "ConnectString";
	public static final String STATION_DOMAINMODE        = "DomainMode";
    public static final String STATION_AUTORECOVERY      = "AutoRecovery";
    public static final String STATION_SESSIONID         = "SessionID";
    public static final String STATION_RETRYINTERVAL     = "RetryInterval";    // millisec
    public static final String STATION_RETRYCOUNT        = "RetryCount";
	public static final String STATION_MINCONNECTIONS    = "PoolMin";
	public static final String STATION_MAXCONNECTIONS    = "PoolMax";
	public static final String STATION_TTL               = "TTL";
	public static final String STATION_DESCRIPTION       = "Description";

	/**
	 * 해당 Key를 지정하지 않을때 사용하는 기본값
	 */
	public static final String STATION_DEFAULT_CONNECTSTRING = "localhost:10101";
	/**
	 * SXConnectionFactory.getSessionMode compares the domain mode to "Inter-Station" ignoring
	 * case, so this default and any other value select the inner-station session mode.
	 */
	public static final String STATION_DEFAULT_DOMAINMODE    = "Inner-Station";
	public static final String STATION_DEFAULT_AUTORECOVERY  = "false";
	public static final String STATION_DEFAULT_SESSIONID     = "";

	public static final String STATION_EXTENSION              = "stationconnection";

}
