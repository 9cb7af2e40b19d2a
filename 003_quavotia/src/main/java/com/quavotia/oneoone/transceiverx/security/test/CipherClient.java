/*
 * Test client that DES-encrypts a byte array and sends it to a server on localhost port 7777, then
 * prints whatever bytes come back. The constructor loads the key from the serialized key file.
 * cipherSending then connects, streams the cipher text, half-closes the socket and reads the reply
 * until end of stream.
 */
package com.quavotia.oneoone.transceiverx.security.test;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;

public class CipherClient {
	
	Socket socket;
	OutputStream os;
	InputStream is;
	SecretKey secretKey;
	Cipher cipher;
	byte[] inputData;
	ObjectInputStream oos;
	
	public CipherClient(byte[] inputData) {
		this.inputData = inputData;
		ciphering();
		
	}
	public void ciphering() {
		try {
			oos = new ObjectInputStream(new FileInputStream(System.getProperty("trx.secretkey", "C:\\Project\\Highway101\\Staging3.0\\src\\com\\quavotia\\oneoone\\transceiverx\\security\\secretkey.key")));
	
			Object obj = oos.readObject();
			if(obj instanceof SecretKey)
				secretKey = (SecretKey) obj;
	
			cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		} catch (Exception e) {
			// Unlike Encrypt, failures here are only printed, so cipher may stay null and
			// cipherSending then ends in its catch block.
			e.printStackTrace();
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void cipherSending() {
		try {
			socket = new Socket("localhost",7777);
			OutputStream os = socket.getOutputStream();
			// cos is never closed, because closing it would finish the cipher a second time; it
			// only carries the full blocks that cipher.update produces.
			CipherOutputStream cos = new CipherOutputStream(os,cipher);
			cos.write(inputData);
			System.out.println(cos.toString());
			// doFinal returns the padded last block, which is written straight to the raw stream.
			// For the 9-byte sample, 8 bytes go out through cos and 8 more here, 16 in all.
			os.write(cipher.doFinal());
			// Shutting down output gives the server end of stream so its read loop stops, while
			// the input side stays open for the reply.
			socket.shutdownOutput();
		
			is = socket.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int byteValue;
			// Ends only when the server closes its side of the connection.
			while((byteValue=is.read()) != -1) {
				baos.write(byteValue);
			}
			byte[] replyBytes = baos.toByteArray();
			System.out.println("output : "+new String(replyBytes));
			socket.close();
		}catch(Exception e) {
			try {
				if (socket != null)
					socket.close();
			} catch (IOException ee) { ee.printStackTrace();}
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		byte[] a = "datakwond".getBytes();
		CipherClient cipherClient = new CipherClient(a);
		cipherClient.cipherSending();
		
	}
}
