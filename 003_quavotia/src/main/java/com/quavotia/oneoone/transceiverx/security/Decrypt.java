/*
 * Decrypts a byte array with a DES key read from a Java-serialized key file. The constructor loads
 * the key and readies the cipher; doDecryption must then be called, since getDecryptedData returns
 * null until it succeeds. main round-trips a sample string through Encrypt and then this class, so
 * both must read the same key.
 */
package com.quavotia.oneoone.transceiverx.security;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class Decrypt {
	
	SecretKey secretKey;
	Cipher cipher;
	byte[] inputData;
	byte[] decryptData;
	ObjectInputStream oos; 
	
	public Decrypt(byte[] inputData) {
		this.inputData = inputData;
		ciphering();
	}
	
	public void ciphering() {
		try {
			// The key path comes from the trx.secretkey system property, falling back to a
			// built-in default, and the file must hold a serialized SecretKey.
			oos = new ObjectInputStream(new FileInputStream(System.getProperty("trx.secretkey", "C:\\Project\\Highway101\\Staging3.0\\src\\com\\quavotia\\oneoone\\transceiverx\\security\\secretkey.key")));
	
			Object obj = oos.readObject();
			// If the stored object is not a SecretKey, secretKey stays null and cipher.init
			// throws, so the constructor ends in IllegalStateException.
			if(obj instanceof SecretKey)
				secretKey = (SecretKey) obj;
	
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Unable to initialise cipher", e);
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void doDecryption() {
		try {
			// ECB with PKCS5 padding needs input whose length is a multiple of 8. On a wrong key
			// or bad padding the exception is only printed and decryptData keeps its earlier
			// value.
			decryptData = cipher.doFinal(inputData);
			System.out.println("inputData:"+new String(inputData));
			System.out.println("DecryptData:"+new String(decryptData));
			
		}catch(Exception e) { e.printStackTrace(); }
	}
	
	public byte[] getDecryptedData() {
		return decryptData;
	}
	
	
	public static void main(String[] args) {
		byte[] a = "abcki084u5jhofd0u4hoeru04u2uy2180wxyz".getBytes();
		Encrypt e=new Encrypt(a);
		e.doEncryption();
		byte[] b=e.getEncryptedData();
		
		Decrypt decrypt = new Decrypt(b);
		decrypt.doDecryption();
		decrypt.getDecryptedData();
	}

}
