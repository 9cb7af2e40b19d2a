package com.quavotia.oneoone.framework.service.http;

import com.quavotia.util.codec.Base64Decoder;
import com.quavotia.util.codec.Base64Encoder;
import com.quavotia.util.codec.Base64FormatException;

/**
 * HTTP 인증용 기본 베이직 코덱, Credential 의 기본 디폴트 구현.
 *  사용자 이름과 패스워드 암호처리에 관한 사항을 구현.
 */
public class BasicCredential implements Credential {
	String userName = null;
	String password = null;

	/**
	 * Expects the Base64 text of "user:password". The split is at the first colon, so "bob:a:b"
	 * gives user "bob" and password "a:b". Bad Base64, or text with no colon, gives 400.
	 */
	protected BasicCredential(String parseString) throws HttpException {
		Base64Decoder decoder = new Base64Decoder(parseString);
		try {
			String authString = decoder.processString();
			int idx = authString.indexOf(':');
			if (idx == -1)
				throw new HttpException(400, parseString);
			userName = authString.substring(0, idx);
			password = authString.substring(idx + 1);
		} catch (Base64FormatException bfe) {
			throw new HttpException(400, parseString);
		}
	}
	/**
	 * 사용자 ID password 가 주어졌을 때 이를 사용하여 Credential 객체를 생성하는 클래스 생성자
	 * 
	 * @param aUserName 사용자 ID
	 * @param aPassword 사용자(User) 인증키(패스워드)
	 */
	public BasicCredential(String aUserName, String aPassword) throws HttpException {
		userName = aUserName;
		password = aPassword;
	}

	/**
	 * The reverse of the parsing constructor: it returns the Base64 text of userName + ":" +
	 * password.
	 */
	public String encode() {
		Base64Encoder encoder = new Base64Encoder(userName + ":" + password);
		return encoder.processString();
	}
	public String getPassword() {
		return password;
	}
	public int getScheme() {
		return Credential.SCHEME_BASIC;
	}
	public String getUserName() {
		return userName;
	}

}
