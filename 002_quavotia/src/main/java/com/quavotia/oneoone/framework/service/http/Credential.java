package com.quavotia.oneoone.framework.service.http;

/**
 * 인증 프로토콜에 대한 Credential을 정의하는 인터페이스.
 */
public interface Credential {
	/**
	 * Scheme codes returned by getScheme().
	 */
	public static final int SCHEME_BASIC = 0;
	public static final int SCHEME_DIGEST = 1; 

	public int getScheme();
	public String getUserName();

}
