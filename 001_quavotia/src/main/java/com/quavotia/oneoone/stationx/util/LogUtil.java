/*
 * Decides whether an outgoing send message is a system message, judged only by the destination
 * channel on its message key.
 */
package com.quavotia.oneoone.stationx.util;

import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;

/**
 * @Description : 로그 Util
 **/
public class LogUtil {
	
	/** 
	 * 시스템 메시지인지 여부 확인
	 * */
	public static boolean isSystemMessage(StreamSendMessage message) {

		IOIStreamMessageKey messageKey = message.getMessageKey();
		
		// A missing key or channel counts as not a system message instead of failing.
		if(messageKey == null) {
			return false;
		}

		String channel = messageKey.getDestinationChannel();
		
		if(channel == null) {
			return false;
		}
		
		// The match is case-sensitive and needs the trailing slash, so "/system" alone returns
		// false.
		return channel.startsWith("/system/");
	}
}
