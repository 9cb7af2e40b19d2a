/*
 * Signs and verifies line-oriented text with SHA1withRSA. The signed text is followed by a marker
 * line and a hex-encoded signature. signFile writes that layout and verifyFile reads it, and both
 * copy the body lines to the output stream. Lines are fed to the signature without their
 * terminators, so CRLF and LF files sign identically. The two-argument verifyFile loads its public
 * key from a classpath resource through KeyChain.
 */
package com.quavotia.oneoone.license.crypt;

import com.quavotia.oneoone.license.Hex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

public class SignUtil {

	/**
	 * Used to decode input lines, to build the bytes fed to the signature, and to encode the
	 * output.
	 */
	private static final String charsetName = "UTF-8";

	public static void signFile(InputStream in, OutputStream out, PrivateKey key) 
	throws NoSuchProviderException, NoSuchAlgorithmException, SignatureException, IOException, InvalidKeyException {
		byte[] buffer = new byte[1024];
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
				charsetName));
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(key);
		String line;
		// Reading stops at end of input or at an existing marker line, so re-signing an already
		// signed file replaces its old signature instead of signing it.
		while ((line = reader.readLine()) != null
				&& !line.startsWith("==BEGIN SIGNATURE==")) {
			sig.update(line.getBytes(charsetName));
			// Every copied line ends with "\n", whatever terminator the input used.
			out.write((line + "\n").getBytes(charsetName));
		}
		byte[] realSig = sig.sign();
		out.write("==BEGIN SIGNATURE==\n".getBytes(charsetName));
		// The hex signature is written without a trailing newline. The output stream is closed
		// here, so callers cannot append to it afterwards.
		out.write(Hex.bytesToHex(realSig).getBytes(charsetName));
		out.close();
	}

	public static boolean verifyFile(InputStream in, OutputStream out, PublicKey key) 
	throws NoSuchProviderException, NoSuchAlgorithmException, IOException, InvalidKeyException, SignatureException {
		byte[] buffer = new byte[1024];
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
				charsetName));

		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initVerify(key);
		String line;
		// The same loop as in signFile, so both sides hash identical bytes.
		while ((line = reader.readLine()) != null
				&& !line.startsWith("==BEGIN SIGNATURE==")) {
			sig.update(line.getBytes(charsetName));
			out.write((line + "\n").getBytes(charsetName));
		}
		out.close();
		// Only the single line right after the marker is taken as the hex signature.
		line = reader.readLine();
		byte[] signature = Hex.hexToBytes(line);
		reader.close();
		// A mismatch returns false, while signature bytes that cannot be processed at all raise
		// SignatureException.
		return sig.verify(signature);
	}
	
	// verifies against the public key bundled as the "/license.seed" resource
	public static boolean verifyFile(InputStream in, OutputStream out) 
	throws IOException, InvalidKeySpecException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
		// The resource holds X.509-encoded public key bytes, the form KeyChain(pEnc, null) parses.
		InputStream kin = SignUtil.class.getResourceAsStream("/license.seed");
		
		 int size = kin.available();
		 byte[] pEnc = new byte[size];
		 int s;
		 // available() is taken as the total size. Read is repeated because one call may return
		 // fewer bytes than requested.
		 for(int read=0 ; read < size; read += s) 
	  		s = kin.read(pEnc, read, size-read);
		 kin.close();

		// Only the public half is loaded; the private key stays null.
		KeyChain keyChain = new KeyChain(pEnc, null);
		return verifyFile(in, out, keyChain.getPublicKey());
	}
	
}
