package com.quavotia.oneoone.framework.service.http;

/**
 * 인증처리때 사용하는 Credential 을 생성해주는 클래스.
 * 요청 Request 헤더에서의 Credential 정보를 파싱하여 파머터로 전달하서 유
 * 사용자의 이름과 패스워드를 디코딩해서 Credential 객체를 생성해준다.
 *  
 */
public class CredentialFactory {
	/**
	 * Takes an Authorization value such as "Basic xyz". The scheme is the text before the first
	 * space and is matched case-sensitively. No space, or any scheme other than Basic or Digest,
	 * gives 400.
	 */
	public static Credential createCredential(String parseString) throws HttpException {
		int idx = parseString.indexOf(' ');
		if (idx == -1)
			throw new HttpException(400, parseString); // bad request
		String authScheme = parseString.substring(0, idx);
		if (authScheme.equals("Basic")) {
			return new BasicCredential(parseString.substring(idx + 1));
		} else if (authScheme.equals("Digest")) {
			return new DigestCredential(parseString.substring(idx + 1));
		} else
			throw new HttpException(400, parseString);
	}

}
