/*
 * Encrypts a byte array with a DES key read from a Java-serialized key file, the same steps as
 * Decrypt but with the cipher in encrypt mode. The constructor loads the key, doEncryption fills
 * the result, and getEncryptedData returns null until that has succeeded.
 */
package com.quavotia.oneoone.transceiverx.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class Encrypt {
	SecretKey secretKey;
	Cipher cipher;
	byte[] inputData;
	byte[] encryptData;
	ObjectInputStream oos; 
	
	public Encrypt(byte[] inputData) {
		this.inputData = inputData;
		ciphering();
	}
	
	public void ciphering() {
		try {
			// Reads the same trx.secretkey file as Decrypt, so text encrypted here decrypts there
			// only when both see the same property value.
			oos = new ObjectInputStream(new FileInputStream(System.getProperty("trx.secretkey", "C:\\Project\\Highway101\\Staging3.0\\src\\com\\quavotia\\oneoone\\transceiverx\\security\\secretkey.key")));
	
			Object obj = oos.readObject();
			if(obj instanceof SecretKey)
				secretKey = (SecretKey) obj;
	
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// A missing file or a stored object that is not a key ends here or earlier in
			// IllegalStateException thrown out of the constructor.
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Unable to initialise cipher", e);
		} finally {
			if (oos != null) {
				try { oos.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
			}
		}
	}
	
	public void doEncryption() {
		try {
			// PKCS5 padding always adds 1 to 8 bytes, so an 80-byte input gives 88 cipher bytes
			// and a 37-byte input gives 40.
			encryptData = cipher.doFinal(inputData);
			System.out.println("inputData:"+new String(inputData));
			System.out.println("encryptData:"+new String(encryptData));
			
		}catch(Exception e) { e.printStackTrace(); }
	}
	
	public byte[] getEncryptedData() {
		return encryptData;
	}
	
	public static void main(String[] args) {
		byte[] a = "datakwofhsdljfjljjhl;h;h;h;hjhjhjhgdjslsdkfjlsjdflsdjfljflksdjflwj26397217301270".getBytes();
		Encrypt e=new Encrypt(a);
		e.doEncryption();
		byte[] b=e.getEncryptedData();
		System.out.println("output:"+new String(b));
	}
}
