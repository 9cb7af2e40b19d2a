package com.quavotia.oneoone.framework.service.http;

import com.quavotia.oneoone.framework.service.Session;

/**
 * 각각의 브라우저 클라이언트당 하나의 HttpClient 객체가 이웃한다
 * 만일 클라이언트가  상태를 유지하기 위한 어떤 형태의 세션을 가지게 될 경우에는 
 * 이 클래스를 사용할 수 있다. 특별한 예를 들어 이 클래스의 인스턴스는 액세스 
 * 제한 지정을 위해서 사용될 수 있다.
 * HTTP 클라이언트를 위한 세션은 20분 이상이 유지되면 삭제된다
 */
public class HttpClient extends Session {
	/**
	 * 전달된 세션 ID 와의 세션을 생성한다  
	 * @param id 서버에 의해서 할당된 세션 ID
	 */
	public HttpClient(String id) {
		super(id);
		// 1200 seconds, the 20 minutes stated above.
		this.maxInactiveInterval = 1200;
	}
}
