package com.quavotia.oneoone.framework.service.discovery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

public class SPDPClientRequest {
	protected String method = null;
	protected String protocol = "SPDP/1.1";
	protected String targetProcess = null;
	protected String targetNetwork = null;
	protected Hashtable headers = new Hashtable();
	protected InetAddress senderAddr = null;
	protected int senderPort = 0;
	protected byte[] data = null;

	/**
	 * SPDPClientRequest constructor comment.
	 */
	public SPDPClientRequest() {
		super();
	}

	/**
	 * addHeader method
	 * 
	 * @param key java.lang.String
	 * @param value java.lang.String
	 */
	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	/**
	 * getAttribute method
	 * 
	 * @return java.lang.Object
	 * @param key java.lang.String
	 */
	public Object getAttribute(String key) {
		return headers.get(key);
	}

	/**
	 * getAttributeKeys method
	 * 
	 * @return java.util.Enumeration
	 */
	public Enumeration getAttributeKeys() {
		return headers.keys();
	}

	/**
	 * getData method
	 * 
	 * @return byte[]
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * getHeader method
	 * 
	 * @param key java.lang.String
	 * @return java.lang.String
	 */
	public String getHeader(String key) {
		return (String) headers.get(key);
	}

	/**
	 * getHeaderKeys method
	 * 
	 * @return java.util.Enumeration
	 */
	public Enumeration getHeaderKeys() {
		return headers.keys();
	}

	/**
	 * getMethod method
	 * 
	 * @return java.lang.String
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * getProtocol method
	 * 
	 * @return java.lang.String
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * getSenderAddr method
	 * 
	 * @return java.net.InetAddress
	 */
	public InetAddress getSenderAddr() {
		return senderAddr;
	}

	/**
	 * getSenderPort method
	 * 
	 * @return int
	 */
	public int getSenderPort() {
		return senderPort;
	}

	/**
	 * getter method
	 * 
	 * @return java.lang.String
	 */
	public String getTargetNetwork() {
		return targetNetwork;
	}

	/**
	 * getTargetProcess method
	 * 
	 * @return java.lang.String
	 */
	public String getTargetProcess() {
		return targetProcess;
	}

	/**
	 * removeAttribute method
	 * 
	 * @param key java.lang.String
	 */
	public void removeAttribute(String key) {
		headers.remove(key);
	}

	/**
	 * removeHeader method
	 * 
	 * @param key java.lang.String
	 */
	public void removeHeader(String key) {
		headers.remove(key);
	}

	/**
	 * setAttribute method
	 * 
	 * @param key java.lang.String
	 * @param value java.lang.Object
	 */
	public void setAttribute(String key, Object value) {
		headers.put(key, value);
	}

	/**
	 * setData method
	 * 
	 * @param newData byte[]
	 */
	public void setData(byte[] newData) {
		data = newData;
	}

	/**
	 * setHeader method
	 * 
	 * @param key java.lang.String
	 * @param value java.lang.String
	 */
	public void setHeader(String key, String value) {
		headers.put(key, value);
	}

	/**
	 * setMethod method
	 * 
	 * @param newMethod java.lang.String
	 */
	public void setMethod(String newMethod) {
		method = newMethod;
	}

	/**
	 * setProtocol method
	 * 
	 * @param newProtocol java.lang.String
	 */
	public void setProtocol(String newProtocol) {
		protocol = newProtocol;
	}

	/**
	 * setSenderAddr method
	 * 
	 * @param newSenderAddr java.net.InetAddress
	 */
	public void setSenderAddr(InetAddress newSenderAddr) {
		senderAddr = newSenderAddr;
		if (senderAddr != null) {
			addHeader("Sender", senderAddr.getHostAddress());
		}
	}

	/**
	 * setSenderPort method
	 * 
	 * @param newSenderPort int
	 */
	public void setSenderPort(int newSenderPort) {
		senderPort = newSenderPort;
		addHeader("SenderPort", Integer.toString(senderPort));
	}

	/**
	 * setter method
	 * 
	 * @param newTargetNetwork java.lang.String
	 */
	public void setTargetNetwork(String newTargetNetwork) {
		targetNetwork = newTargetNetwork;
	}

	/**
	 * setTargetProcess method
	 * 
	 * @param newTargetProcess java.lang.String
	 */
	public void setTargetProcess(String newTargetProcess) {
		targetProcess = newTargetProcess;
	}

	public byte[] getBytes() throws Exception {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream(1492);

			// Write request line.
			os.write(new String(method + " " + targetNetwork + "/" + targetProcess + " " + protocol + "\n")
					.getBytes());

			// Write headers
			Enumeration enumeration = getHeaderKeys();
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				String header = key + ":" + (String) headers.get(key) + "\n";
				os.write(header.getBytes());
			}

			// Write empty line.
			os.write('\n');

			// Write data if any.
			if (data != null) {
				os.write(data);
			}

			return os.toByteArray();
		} catch (IOException ignore) {
		}

		return null;

	}
}
