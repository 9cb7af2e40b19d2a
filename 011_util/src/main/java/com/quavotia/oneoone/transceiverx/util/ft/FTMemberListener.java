package com.quavotia.oneoone.transceiverx.util.ft;

/**
 * MessageConsumer와 같은 역할을 하지만, {@link Member}의 failover에 관련된 콜백 매소드만을 정의하고 있다.
 * 
 * @see FTSessionPool
 * @see FTMemberView
 * @see Member
 */
public interface FTMemberListener {

	public void onMasterFail();

	/**
	 * FTSessionImpl tunes every recorded channel here and untunes them all in onBecomeStandby.
	 */
	public void onBecomeActive();

	public void onPrepareToBecomeStandby();

	public void onBecomeStandby();
}
