package com.quavotia.oneoone.framework.service.http;

import com.quavotia.oneoone.framework.service.Request;

import java.util.Enumeration;

/**
 * HTTP request, Request Interface  확장 구현
 * 
 * MIME 형태의 화일 업로드와 같이 서블릿 클래스내에서 고수준 http 연산을 
 * 다루기 위한 인터페이스 메소드 제공
 * 
 */

public interface HttpRequest extends Request {

	/**
	 * The raw request body bytes.
	 */
	public byte[] getContent();

	/**
	 * 지정 이름의 리퀘스트 헤더 정보를 리턴
	 *	
	 * 이 메소드는 header fields parsed to name: value 
	 * 형태로 리턴하는데 동일 이름의 다중 헤더정보를 value 에 리턴하기 위해서는
	 * getHeaderKeys() 메소드를 사용함. 
	 * 
	 * @param name 헤더 필드 이름
	 * @returns 지정된 헤더 필드 value 값 없으면 null 
	 */
	public String getHeader(String name);

	/**
	 * 리퀘스트 헤드 필드 이름 열거형 Enumeration 객체를 리턴
	 *	
	 * 이 메소드는 모든 헤더 정보의 name= 형태의 집합으로 리턴하는데
	 * 다중 value 값을 가지는 이름으로 리턴되면 각각의 value 값에는	header field 들을 getHeader() 메소드를 
	 * 이 리턴된 enumeration 객체를 사용해서 접근할 수 있다.
	 * 
	 * @returns 헤더 필드 이름들의 Enumeration 객체 값을 리턴 
	 */
	public Enumeration getHeaderKeys();

	/**
	 * 지정된 리퀘스트 파라미터 value 정보를 리턴
	 *	
	 * 이 메소드는  하나의 파라미터는 하나의 value 에 맵핑된다. 그런데
	 * 이 파라미터가 다중 value를 가질 수 있다면 getParameterKeys() 
	 * 메소드를 사용해서 모든 이름들을  얻을 수 있다. 
	 * 
	 * @param name 파라미터 이름 
	 * @returns 지정된 파라미터의 value 값 없으면 null
	 */
	public String getParameter(String name);

	/**
	 * 리퀘스트 파라미터 이름 열거형 Enumeration 객체를 리턴
	 * 
	 * @returns 파라미터 이름들의 Enumeration 객체 값을 리턴 
	 */

	public Enumeration getParameterKeys();
	public Cookie[] getCookies();
	public int getContentLength();
	/**
	 * HttpRequestHandler compares this case-sensitively against "GET", "POST" and "PUT", so other
	 * forms such as "get" get 405.
	 */
	public String getMethod();
	public String getRequestURI();
	public String getContextPath();
	public String getQueryString();
	public String getProtocol();
	/**
	 * The parsed Authorization credential, Basic or Digest.
	 */
	public Credential getCredential();

}
