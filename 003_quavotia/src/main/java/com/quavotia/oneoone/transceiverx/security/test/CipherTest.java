/*
 * Runs a DES round trip with a freshly generated random key and no key file. It encrypts a fixed
 * string, prints the cipher bytes, decrypts them with the same Cipher object and compares only the
 * lengths. All the work happens in the constructor, so main only creates an instance.
 */
package com.quavotia.oneoone.transceiverx.security.test;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class CipherTest {
	public CipherTest() {
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("DES");
			keyGen.init(new SecureRandom());
			SecretKey secretKey = keyGen.generateKey();
			byte[] keyBytes = secretKey.getEncoded();
			// A DES key encodes as 8 bytes.
			System.out.println("key length : "+keyBytes.length);
			
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			String a="wapkwonfjsldfjds';fjsd;jfs'jfsdjfsdlfjsdlfjsdlfjsdl";
			byte[] plainBytes = a.getBytes();
			byte[] cipherBytes = cipher.doFinal(plainBytes);
			// Prints the signed byte values with no separator and ends the line after the last
			// one.
			for(int i=0;i<cipherBytes.length;i++) {
				if(i == cipherBytes.length - 1 ) {
					System.out.println(cipherBytes[i]);
				} else {
					System.out.print(cipherBytes[i]);
				}
			}
			// Concatenating a byte array prints its type and hash code, not its contents.
			System.out.println("cipherBytes:"+cipherBytes);
			// Re-initialising resets the same Cipher object for decryption.
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] result = cipher.doFinal(cipherBytes);
			// The 51-byte text encrypts to 56 bytes and must decrypt back to 51.
			if(result.length == plainBytes.length) { //복호화 결과와 원문 길이 일치 여부
				System.out.println("plainBytes : "+new String(plainBytes));
				System.out.println("result:"+new String(result));
			}else {
				System.out.println("fail");
			}
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		CipherTest cipherTest = new CipherTest();
	
		
	}

}
