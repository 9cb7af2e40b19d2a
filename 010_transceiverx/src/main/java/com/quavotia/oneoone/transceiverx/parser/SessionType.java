/*
 * Packs two independent mode flags into the bits of one short and tests them.
 */
package com.quavotia.oneoone.transceiverx.parser;

public class SessionType {
	public static final short DELIVERY_PULL_FLAG = 0x0001;
	public static final short DOMAIN_INNER_STATION_FLAG = 0x0002;
	
	private short session_type = 0;
	public SessionType(short type)
	{
		session_type = type;
	}
	public SessionType( boolean pull, boolean innerstation )
	{
		// For example, pull=true with innerstation=true gives 0x0001 | 0x0002 = 0x0003.
		session_type = (short)( (pull?DELIVERY_PULL_FLAG:0) | (innerstation?DOMAIN_INNER_STATION_FLAG:0));
	}
	public SessionType( short pull, short innerstation )
	{
		session_type = (short)(pull | innerstation);
	}
	public short getSessionType()
	{
		return session_type;
	}
	
	public static boolean isDeliveryPullMode(short type)
	{
		// For a value of 3, 3 & 0x0001 = 1, which is greater than 0, so pull mode is set.
		return ((short)(type & DELIVERY_PULL_FLAG)) > 0;
	}
	
	public static boolean isInnerStationDomainMode(short type)
	{
		return ((short)(type & DOMAIN_INNER_STATION_FLAG)) > 0;
	}
	
}
