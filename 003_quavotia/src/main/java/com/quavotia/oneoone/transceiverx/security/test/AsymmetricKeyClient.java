/*
 * Creates an instance through an empty constructor and does nothing else.
 */
package com.quavotia.oneoone.transceiverx.security.test;

public class AsymmetricKeyClient {
	
	public AsymmetricKeyClient() {
		
	}
	
	public static void main(String[] args) {
		AsymmetricKeyClient asymmetricKeyMaker = new AsymmetricKeyClient();
	}

}
