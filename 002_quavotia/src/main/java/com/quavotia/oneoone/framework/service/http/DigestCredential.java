package com.quavotia.oneoone.framework.service.http;

/**
 * HTTP Authentication service Credential 디메스트(digest) 암호
 * (현재구현안됨)
 */
public class DigestCredential implements Credential {

	/**
	 * The argument is ignored, and getUserName() always returns null.
	 */
	protected DigestCredential(String parseString) {
	}

	public int getScheme() {
		return Credential.SCHEME_BASIC;
	}

	public String getUserName() {
		return null;
	}

}
