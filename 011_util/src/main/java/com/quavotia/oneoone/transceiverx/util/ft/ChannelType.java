package com.quavotia.oneoone.transceiverx.util.ft;

/**
 * {@link FTSessionImpl}의 encapulation된 메시징 관련 메소드를 위해 내부적으로 사용된다.
 * 
 * @see Channel
 * @see ChannelList
 * @see FTSessionImpl
 */
public enum ChannelType {
	/**
	 * tuneAll and untuneAll switch on these values to pick the matching tune or untune call.
	 */
	GuaranteedUnicast, GuaranteedMulticast, Unicast, Multicast
};
