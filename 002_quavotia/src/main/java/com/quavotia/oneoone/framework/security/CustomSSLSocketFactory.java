/*
 * Builds an SSL server socket factory from a key store file in the certificate folder and hands
 * every socket and cipher-suite call to it. The constructor does all the work once. It loads the
 * key store in the platform's default type and uses it for both the key managers and the trust
 * managers of a TLS context. It then keeps that context's server socket factory for all later
 * calls.
 */
package com.quavotia.oneoone.framework.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL server sockets with the key store of the given name from the certificate folder
 * (CertificateManager.getCertificatePath()/&lt;name&gt;.keystore), opened with the given password.
 * The same key store serves as the trust store.
 */
public class CustomSSLSocketFactory extends SSLServerSocketFactory {
	/**
	 * File name suffix of key stores; CertificateManager strips it when it lists the key store
	 * names.
	 */
	static final String KEYSTORE_SUFFIX = ".keystore";

	private final SSLServerSocketFactory factory;

	public CustomSSLSocketFactory(String name, String password) throws IOException {
		// A null password is treated as empty, and the same password unlocks both the store and
		// its private keys.
		char[] pass = password == null ? new char[0] : password.toCharArray();
		File file = new File(CertificateManager.getCertificatePath(), name + KEYSTORE_SUFFIX);
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream in = new FileInputStream(file);
			try {
				keyStore.load(in, pass);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, pass);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			factory = context.getServerSocketFactory();
		} catch (IOException e) {
			// I/O failures, such as a missing file, pass through unchanged; other failures, such
			// as an unknown store type or algorithm, are wrapped in an IOException that names the
			// file.
			throw e;
		} catch (Exception e) {
			throw new IOException("cannot use key store " + file + ": " + e.getMessage(), e);
		}
	}

	public ServerSocket createServerSocket(int port) throws IOException {
		return factory.createServerSocket(port);
	}

	public ServerSocket createServerSocket(int port, int backlog) throws IOException {
		return factory.createServerSocket(port, backlog);
	}

	public ServerSocket createServerSocket(int port, int backlog, InetAddress ifAddress) throws IOException {
		return factory.createServerSocket(port, backlog, ifAddress);
	}

	public String[] getDefaultCipherSuites() {
		return factory.getDefaultCipherSuites();
	}

	public String[] getSupportedCipherSuites() {
		return factory.getSupportedCipherSuites();
	}
}
