package com.quavotia.oneoone.transceiverx;

import java.util.StringTokenizer;

/**
 * This class contain the utility functions to channel.
 * It provide three utility functions, they are
 * use with Session#tune, Session#untune classes.<br>
 * 
 * canBeUnicastChannel, isValid, includes.  
 * 
 * 
 */
public class Channel {	
	
	/**
	 * Valid channels start with this separator and never end with it, e.g. "/a/b/c".
	 */
	public final static String DELIMITER  = "/";	
	
	/* channel including */
	/** WILDCARD_BELOW '-' */
	protected final static String WILDCARD_BELOW  	= "-";

	/** WILDCARD_ELEMENT '*' */
	protected final static String WILDCARD_ELEMENT  = "*";
	
	/**
	 * @param aChannel channel
	 * @return boolean. 
	 * If channel is valid name and can be used as a unicast channel, return true.
	 * 
	 */
	public static boolean canBeUnicastChannel(String aChannel) {
		
		/* If channel is not valid name, return false*/
		if( false == isValid(aChannel) ){
			return false;
		}				
			
		/* If unicast channel has the '-' charactor, return false.*/
		if( aChannel.indexOf(Channel.WILDCARD_BELOW, 0) >= 0 ){
			return false;
		}
	
		/* If unicast channel has the '*' charactor, return false.*/
		if( aChannel.indexOf(Channel.WILDCARD_ELEMENT, 0) >= 0 ){
			return false;
		}
	
		return true;

	}
	
	/**
	 * The channel should be /a/b/c format.
	 * 
	 * @param aChannel String type parameter
	 * @return boolean
	 */
	public static boolean isValid(String aChannel) {

		// aChannel must start from '/', channel can't end with '/', not include '//'.
		if( !aChannel.startsWith(Channel.DELIMITER) || aChannel.endsWith(Channel.DELIMITER) || aChannel.indexOf("//")>=0){
			// This also rejects "/" alone, because it ends with the delimiter.
			return false;
		}

		// '-' can be located only last chain element.
		int pos = -1;
		// '-' is allowed only as the final character and only right after '/'. "/a/-" passes;
		// "/a-" and "/-/a" fail.
		if( (pos = aChannel.indexOf(Channel.WILDCARD_BELOW, 0)) >= 0 ){

			if( pos < (aChannel.length()-1) ){
				return false;
			}
			if( pos > 0 && ! Channel.DELIMITER.equals(aChannel.substring(pos-1, pos))){
				return false;
			}
		}
		pos = -1;
		while( (pos = aChannel.indexOf(Channel.WILDCARD_ELEMENT, pos+1) )>=0 ){

			if( pos > 0 && ! Channel.DELIMITER.equals(aChannel.substring(pos-1, pos))){
				return false;
			}
			if( pos < (aChannel.length()-1) && ! Channel.DELIMITER.equals(aChannel.substring(pos+1, pos+2))){
				return false;
			}
		}

		return true;

	}
	
	/**
	 * This method return boolean value that the target channel included in the specific channel. <br>
	 * If aTarget is equals to aChannel, return true.
	 * 
	 * @param aChannel	Channel of tuned
	 * @param aTarget	Channel of received
	 * @return boolean  true or false
	 */
	public static boolean includes(String aChannel, String aTarget) {

		// An invalid channel on either side gives false rather than an exception.
		if( !isValid(aChannel) || ! isValid(aTarget) ){
			return false;
		}
		
		StringTokenizer tokenChannel = new StringTokenizer(aChannel, Channel.DELIMITER);
		StringTokenizer tokenTarget = new StringTokenizer(aTarget, Channel.DELIMITER);
		
		while( tokenChannel.hasMoreTokens() ){
			
			String channelElement = tokenChannel.nextToken();
			String targetElement = tokenTarget.hasMoreTokens()?tokenTarget.nextToken():null;
			
			//check ending '-'
			if( Channel.WILDCARD_BELOW.equals(channelElement) ){
				return true;
			}else{
				if( targetElement == null ){
					return false;
				}
				
				if( Channel.WILDCARD_ELEMENT.equals(channelElement) ){
					continue;
				}
				if( ! targetElement.equals(channelElement) ){
					return false;
				}
				
			}
		}

		// Leftover target elements mean the target is deeper than the tuned channel.
		if( tokenTarget.hasMoreTokens() ){
			return false;
		}
		return true;
	}
}
