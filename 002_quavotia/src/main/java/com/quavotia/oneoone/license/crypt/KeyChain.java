/*
 * Holds an RSA key pair that is either freshly generated or rebuilt from encoded bytes. The
 * no-argument constructor writes the new pair to private.key and public.key in the working
 * directory, as PKCS#8 and X.509 bytes. The two-argument constructor parses exactly those formats,
 * so files it writes can be loaded back later.
 */
package com.quavotia.oneoone.license.crypt;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class KeyChain {

	/**
	 * Either key stays null when the object is built from bytes and the matching argument was
	 * null.
	 */
	private PrivateKey privateKey;
	private PublicKey publicKey;

	public KeyChain() throws NoSuchProviderException, NoSuchAlgorithmException,
			IOException {
		KeyPairGenerator keyGen;
		keyGen = KeyPairGenerator.getInstance("RSA");
		
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
		// 2048-bit modulus, with randomness drawn from the named SecureRandom algorithm.
		keyGen.initialize(2048, random);
		KeyPair pair = keyGen.generateKeyPair();
		privateKey = pair.getPrivate();
		publicKey = pair.getPublic();

		// The specs wrap the keys' standard encodings, so the bytes written here are the form the
		// second constructor parses back.
		PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
		X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKey.getEncoded());

		// Relative names resolve against the process's working directory, and existing files there
		// are overwritten.
		FileOutputStream privateKeyFile = new FileOutputStream("private.key");
		FileOutputStream publicKeyFile = new FileOutputStream("public.key");
		
		privateKeyFile.write(privateKeySpec.getEncoded());
		publicKeyFile.write(publicKeySpec.getEncoded());

		privateKeyFile.close();
		publicKeyFile.close();
	}
	
	/**
	 * Pass null for either argument to load only one half; the other getter then returns null.
	 * Malformed bytes raise InvalidKeySpecException.
	 */
	public KeyChain(byte[] pubEnc, byte[] prvEnc) throws NoSuchAlgorithmException, InvalidKeySpecException {
		KeyFactory factory = KeyFactory.getInstance("RSA");

		if (pubEnc != null) {
			X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(pubEnc);
			this.publicKey = factory.generatePublic(publicKeySpec);
		}
		if (prvEnc != null) {
			PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(prvEnc);
			this.privateKey = factory.generatePrivate(privateKeySpec);
		}
	}
	
	public PrivateKey getPrivateKey() {
		return privateKey;
	}
	
	public PublicKey getPublicKey() {
		return publicKey;
	}
}
