/*
 * Test server that accepts one connection on port 7777, decrypts the incoming DES cipher text with
 * the key from the serialized key file, and echoes the plain text back. main runs the constructor,
 * connect and destroy in that order. The client sees the end of the reply only when destroy closes
 * the socket.
 */
package com.quavotia.oneoone.transceiverx.security.test;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;

public class CipherServer {
	
	ServerSocket sSocket;
	Socket socket;
	byte[] cipherBytes;
	InputStream inputStream;
	OutputStream outputStream;
	CipherInputStream cins;
	SecretKey secretKey;
	Cipher cipher;
	
	public CipherServer() {
		ciphering();
	}
	
	public void ciphering() {
		// try-with-resources closes the key stream. Failures are only printed, which leaves cipher
		// null.
		try (ObjectInputStream oos = new ObjectInputStream(new FileInputStream(System.getProperty("trx.secretkey", "C:\\Project\\Highway101\\Staging3.0\\src\\com\\quavotia\\oneoone\\transceiverx\\security\\secretkey.key")))) {
			
			Object obj = oos.readObject();
			if(obj instanceof SecretKey) {
				secretKey = (SecretKey)obj;
			}
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,secretKey);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void connect() {
		try {
			sSocket = new ServerSocket(7777);
			// Blocks until a client connects; only this one connection is served.
			socket = sSocket.accept();
			inputStream = socket.getInputStream();
			// CipherInputStream decrypts as it reads and applies doFinal at end of stream, which
			// strips the padding.
			cins = new CipherInputStream(inputStream,cipher); //cipher to plain
			
			System.out.println("message arrived.");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int byteValue;
			// The loop ends only after the client shuts down its output.
			while((byteValue = cins.read()) != -1) {
				baos.write(byteValue);
			}
			byte[] plainBytes = baos.toByteArray();
			System.out.println("plainBytes:"+new String(plainBytes));
			outputStream = socket.getOutputStream();
			outputStream.write(plainBytes);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void destroy() {
		try {
			// Closes the client connection before the listening socket.
			socket.close();
			sSocket.close();
		}catch(Exception e) { e.printStackTrace(); }
	}
	
	public static void main(String[] args) {
		CipherServer cipherServer = new CipherServer();
		cipherServer.connect();
		cipherServer.destroy();
	}
}
