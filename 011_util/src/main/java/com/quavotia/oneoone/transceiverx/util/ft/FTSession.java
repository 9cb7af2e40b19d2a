package com.quavotia.oneoone.transceiverx.util.ft;

import com.quavotia.oneoone.transceiverx.Session;

/**
 * <p>
 * 기능적으로는 기존의 Session과 동일함을 의미하는 인터페이스로서 FailOver를 지원하는 서비스를 재사용함에 목적이 있다.
 * Fail over를 지원하는 resource pool인 FTSessionPool로부터 얻어진 FTSession은 해당
 * FTSessionPool로 부터는 독립적으로 메시지를 주고 받을 수 있는 리소서 이지만, Pool로부터의 종료 이벤트가 발생하는 경우
 * 혹은 Master와 StandBy 관계에 노드 사이에서 Master 와 stand by가 바뀌는 실패가 발생한 경우에 그것을 이용하는 응용 레이어
 * 맞춤 처리를 가능하도록 하는 역할을 감당한다.
 * </p>
 * 
 * @see FTSessionPool
 * @see FTSessionImpl
 * @see Session
 */
public interface FTSession extends Session {

	public String getGroupName();
	
	public void tuneAll();

	public void untuneAll();
	
	/**
	 * Returns the wrapped session, so tunes made on it skip the Master-only channel handling.
	 */
	public Session getDirectSession();
	
	public void cleanup();
}
