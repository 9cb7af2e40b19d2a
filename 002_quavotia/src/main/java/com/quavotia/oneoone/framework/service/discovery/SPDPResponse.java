package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.service.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * SPDPResponse.java
 */
public class SPDPResponse implements Response {
	public final static int SC_OK = 200;

	public final static int SC_UNSUPPORTED_METHOD = 301;

	protected String protocol = "SPDP/1.1";
	protected SPDPRequest request = null;
	protected String sourceProcess = null;
	protected String sourceAddress = null;

	protected Hashtable headers = new Hashtable();
	protected OutputStream outputStream;
	protected int returnCode = 0;

	protected InetAddress targetHost = null;
	protected int targetPort = 0;

	protected byte[] data = null;
	/**
	 * SPDPResponse constructor comment.
	 */
	protected SPDPResponse(SPDPRequest request) {
		super();
		this.request = request;
	}

	public Enumeration getHeaderKeys() {
		return headers.keys();
	}

	public String getHeader(String key) {
		return (String) headers.get(key);
	}

	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	public void removeHeader(String key) {
		headers.remove(key);
	}

	public Enumeration getAttributeKeys() {
		return headers.keys();
	}

	public Object getAttribute(String key) {
		return headers.get(key);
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
	 * removeAttribute method
	 * 
	 * @param key java.lang.String
	 */
	public void removeAttribute(String key) {
		headers.remove(key);
	}

	/**
	 * getData
	 * 
	 * @return byte[]
	 */
	public byte[] getData() {
		return data;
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
	 * getProtocol method
	 * 
	 * @return java.lang.String
	 */
	public String getProtocol() {
		return protocol;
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
	 * getRequest method
	 * 
	 * @return com.quavotia.oneoone.framework.service.discovery.SPDPRequest
	 */
	public SPDPRequest getRequest() {
		return request;
	}

	/**
	 * setRequest method
	 * 
	 * @param newRequest com.quavotia.oneoone.framework.service.discovery.SPDPRequest
	 */
	public void setRequest(SPDPRequest newRequest) {
		request = newRequest;
	}

	/**
	 * getReturnCode method
	 * 
	 * @return int
	 */
	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * setReturnCode method
	 * 
	 * @param newReturnCode int
	 */
	public void setReturnCode(int newReturnCode) {
		returnCode = newReturnCode;
	}

	/**
	 * getSourceAddress method
	 * 
	 * @return java.lang.String
	 */
	public String getSourceAddress() {
		return sourceAddress;
	}

	/**
	 * setSourceAddress method
	 * 
	 * @param newSourceAddress java.lang.String
	 */
	public void setSourceAddress(String newSourceAddress) {
		sourceAddress = newSourceAddress;
	}

	/**
	 * getSourceProcess method
	 * 
	 * @return java.lang.String
	 */
	public String getSourceProcess() {
		return sourceProcess;
	}

	/**
	 * setSourceProcess method
	 * 
	 * @param newSourceProcess java.lang.String
	 */
	public void setSourceProcess(String newSourceProcess) {
		sourceProcess = newSourceProcess;
	}

	/**
	 * getTargetHost method
	 * 
	 * @return java.net.InetAddress
	 */
	public InetAddress getTargetHost() {
		return targetHost;
	}

	/**
	 * setTargetHost method
	 * 
	 * @param newTargetHost java.net.InetAddress
	 */
	public void setTargetHost(InetAddress newTargetHost) {
		targetHost = newTargetHost;
	}

	/**
	 * getTargetPort method
	 * 
	 * @return int
	 */
	public int getTargetPort() {
		return targetPort;
	}

	/**
	 * setTargetPort method
	 * 
	 * @param newTargetPort int
	 */
	public void setTargetPort(int newTargetPort) {
		targetPort = newTargetPort;
	}

	/**
	 * getOutputStream method
	 * 
	 * @return OutputStream
	 */
	public OutputStream getOutputStream() {
		return outputStream;
	}

	/**
	 * setOutputStream method
	 * 
	 * @param os java.io.OutputStream
	 */
	public void setOutputStream(OutputStream os) {
		outputStream = os;
	}

	/**
	 * reset method
	 */
	public void reset() {
		data = null;
		headers = new Hashtable();
		returnCode = SC_OK;
	}

	public byte[] getBytes() {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream(1492);

			// Write status line.
			os.write(protocol.getBytes());
			os.write(' ');

			os.write(sourceProcess.getBytes());
			os.write('/');
			os.write(sourceAddress.getBytes());
			os.write(' ');
			os.write(String.valueOf(returnCode).getBytes());
			os.write('\n');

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
