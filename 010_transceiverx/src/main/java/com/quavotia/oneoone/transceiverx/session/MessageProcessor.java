package com.quavotia.oneoone.transceiverx.session;

import java.io.InputStream;

/**
 * 커넥션에서 InputStream을 받아 메시지를 파싱하고 
 * 각 행위에 따른 비즈니스 로직을 수행한다.
 * 
 * 얘가 하는 일은 탑레벨 소켓 메시지를 파싱하고 그것을 핸들링하는 것이다.
 */
public interface MessageProcessor {
	/**
	 * The implementations shown loop until reading fails and report that by throwing; they never
	 * return normally.
	 */
	public void process(InputStream is) throws Exception;
}
