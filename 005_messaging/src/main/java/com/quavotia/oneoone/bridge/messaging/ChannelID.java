package com.quavotia.oneoone.bridge.messaging;

import java.util.StringTokenizer;

/**
 * <pre>
 * ChannelID : 1:1 Communication의 채널 이름을 점검하기 위한 클래스
 * 1:1 Communication 채널의 명명 규칙은 다음과 같다.
 * * 채널명은 슬래시 '/' 로 시작해야 하고 '/' 로 끝날 수 없다.
 * * 채널명 중간에 '//' 가 올 수 없다.
 * * 별 '*' 와 '-' 같은 wildcard character가 있어도 된다.
 * * '*'은 슬래시 '/' 사이에 위치하는 어떠한 토큰 하나를 대표한다.
 * * '-'는 하위 모두를 대표하는 것으로 끝 부분에만 올 수 있고 그 앞에는 '/'가 있어야 한다.
 * 예) /cmd/operator/001 로 채널의 이름을 assign했다면,
 * /-, /cmd/-, /cmd/operator/-, /cmd/*\/001, /cmd/operator/001 은 이 채널의 메시지를 받을 수 있다.
 *
 * 주의:
 * 1.채널 명의 최대 길이는 127자이다.
 * 2.내부 채널명(/_REPL_/로 시작하는 채널)은 응답 채널이므로 채널명으로 사용하지 않도록 한다.
 * </pre>
 */
public class ChannelID
{
    /**
     * Dilimiter로 사용되는 문자열이다
     */
    public static final String DELIMITER               = "/";
    /**
     * '-' 문자열이다
     */
    public static final String WILDCARD_BELOW          = "-";
    /**
     * '*' 문자열이다
     */
    public static final String WILDCARD_ELEMENT        = "*";

    public static final int CHANNEL_MAX_LENGTH = 127;
	public static final String REPLY_PREFIX = "/_REPL_/";

    /**
     * 스테틱 채널(wild-card를포함하고 있지 않은 정적인 형태의 채널)인지 검사한다.
     * @param channel 스테틱채널여부를조사할채널명
     * @return 스태틱채널(*,- wildcard가 포함되지 않은 채널명)이면 true, 스태틱 채널이 아니면 false 리턴
     */
    public static boolean isStaticChannelName(String channel) {
    	// A name that fails validation is never static, even if it has no wildcard.
    	if (!checkValidation(channel)) {
    		return false;
    	}
        // Any '-' or '*' anywhere makes the name non-static. After validation, '-' can only be the
        // last character.
        if (0 > channel.indexOf(WILDCARD_BELOW) && 0 > channel.indexOf(WILDCARD_ELEMENT))
                return true;
        return false;
    }
    
    public static boolean isReplyChannel(String channel) {
    	// This is only a prefix test and does no validation. A null channel throws
    	// NullPointerException.
    	return channel.startsWith(REPLY_PREFIX)?true:false;
    }

    /**
     * 채널을 가진 채널이 메시지를 받을 수 있느냐를 조사한다.
     * @param listenChannel 메시지를받으려는채널
     * @param receiveChannel 받은메시지의채널명
     * @return 메시지를 받을 수 있으면 true, 받을 수 없으면 false 리턴
     */
    public static boolean includes(String listenChannel, String receiveChannel) {
    	// Both names must be valid. Wildcards are accepted on either side, so a listen pattern and
    	// a received pattern can match each other.
    	if(!checkValidation(listenChannel) || !checkValidation(receiveChannel))
    		return false;
        String tokenListenChannel = null;
        String tokenReceiveChannel = null;
        // The tokenizer skips the leading '/'. For example, "/cmd/operator/001" gives the tokens
        // cmd, operator and 001.
        StringTokenizer stListenChannel = new StringTokenizer(listenChannel, DELIMITER);
        StringTokenizer stReceiveChannel = new StringTokenizer(receiveChannel, DELIMITER);
        while (stListenChannel.hasMoreTokens() && stReceiveChannel.hasMoreTokens()) {
            tokenListenChannel = stListenChannel.nextToken();
            tokenReceiveChannel = stReceiveChannel.nextToken();
            if (tokenReceiveChannel == null) {
                return false;
            } else if (tokenListenChannel.equals(WILDCARD_BELOW) ||
                    tokenReceiveChannel.equals(WILDCARD_BELOW)) {
                // A '-' on either side matches everything below it. For example, "/cmd/-" includes
                // "/cmd/operator/001".
                return true;
            } else if (tokenListenChannel.equals(tokenReceiveChannel) ||
                    tokenListenChannel.equals(WILDCARD_ELEMENT) || 
                    tokenReceiveChannel.equals(WILDCARD_ELEMENT)) {
                continue;
            } else {
                return false;
            }
        }
        // If no '-' was reached, the depths must be equal. "/cmd" does not include
        // "/cmd/operator".
        if (stListenChannel.hasMoreTokens() || stReceiveChannel.hasMoreTokens()) {
            return false;
        }
        return true;
    }

	public static boolean checkValidation(String channel) {
		// A null channel throws NullPointerException here. Names longer than 127 characters are
		// rejected.
		if (channel.length() > CHANNEL_MAX_LENGTH)
			return false;
		// 채널명이 '/'로 시작하고 '/'로 끝나지 않아야 하며, 중간에 '//'가 없어야 한다.
		if (!channel.startsWith(DELIMITER) || channel.endsWith(DELIMITER) || (channel.indexOf(DELIMITER + DELIMITER) >= 0))
			return false;
		// '-'는 끝에만 올 수 있고 앞에 '/'가 있어야 한다.
        int pos = -1;
        // Only the first '-' is checked, and it must be the final character. This also rejects '-'
        // inside a token, as in "/my-chan", and any second '-'.
        if ((pos = channel.indexOf(WILDCARD_BELOW, 0)) >= 0) {
            if (pos < channel.length() - 1)
                return false;
            if (pos > 0 && !DELIMITER.equals(channel.substring(pos - 1, pos)))
                return false;
        }
        // '*'전후로는 '/'가 붙어야 한다.
        pos = -1;
        while((pos = channel.indexOf(WILDCARD_ELEMENT, pos + 1)) >= 0) {
            if (pos > 0 && !DELIMITER.equals(channel.substring(pos - 1, pos)))
            	return false;
            if (pos < channel.length() - 1 && !DELIMITER.equals(channel.substring(pos + 1, pos + 2)))
            	return false;
        }
        return true;
	}
}
