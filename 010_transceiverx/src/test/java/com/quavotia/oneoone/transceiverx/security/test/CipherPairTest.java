/*
 * Runs the cipher server's connect on a second thread and the cipher client's main on the test
 * thread, with a fresh DES key serialized to a temporary file that the trx.secretkey property
 * names. Standard output is captured in a buffer and restored in finally, so the assertions can
 * look for the server's printed plain text and the client's printed answer.
 */
package com.quavotia.oneoone.transceiverx.security.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;

import javax.crypto.KeyGenerator;

import org.junit.Test;

/**
 * The security test pair: the client's cipher stream ends, so the server prints the plain text
 * and the client the server's answer.
 */
public class CipherPairTest {

	@Test(timeout = 30000)
	public void clientAndServerExchangeTheirData() throws Exception {
		File key = File.createTempFile("secretkey", ".key");
		key.deleteOnExit();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(key));
		out.writeObject(KeyGenerator.getInstance("DES").generateKey());
		out.close();
		System.setProperty("trx.secretkey", key.getAbsolutePath());

		PrintStream old = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			final CipherServer server = new CipherServer();
			Thread serving = new Thread() {
				public void run() {
					server.connect();
					server.destroy();
				}
			};
			serving.start();
			// The client starts only after the server has set sSocket, polled every 20 ms.
			while (server.sSocket == null)
				Thread.sleep(20);
			CipherClient.main(new String[0]);
			serving.join();
		} finally {
			System.setOut(old);
		}
		assertTrue(printed.toString(), printed.toString().contains("plainBytes:datakwond"));
		assertTrue(printed.toString(), printed.toString().contains("output : datakwond"));
	}
}
