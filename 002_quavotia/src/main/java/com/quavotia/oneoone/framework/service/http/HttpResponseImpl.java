/*
 * Buffers an HTTP response in memory (status, optional reason text, headers, cookies and body
 * bytes) and serializes it in writeTo. Handlers fill the body through getOutputStream or setData.
 * writeTo then overwrites Content-Length with the buffer size and Connection with Keep-Alive. It
 * writes the status line, headers, one Set-Cookie line and a blank line, then the body unless the
 * request method is HEAD. getCodeMessage maps a status code to its phrase through the static
 * tables.
 */
package com.quavotia.oneoone.framework.service.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpResponseImpl implements HttpResponse {
	/**
	 * Each table is indexed by code % 100; the empty strings keep later entries at their code's
	 * index, so msg_500[10] answers 510.
	 */
	public final static String[] msg_100 = { "Continue",
			"Switching Protocols" };
	public final static String[] msg_200 = { "OK", "Created",
			"Accepted", "Non-Authoritative information", "No Content",
			"Reset Content", "Partial Content" };
	public final static String[] msg_300 = { "Multiple Choices",
			"Moved Permanently", "Found", "See Other",
			"Not Modified", "Use Proxy", "", "Temporary Redirect" };
	public final static String[] msg_400 = { "Bad Request",
			"Unauthorized", "Payment Required", "Forbidden",
			"Not Found", "Method Not Allowed", "Not Acceptable",
			"Proxy Authentication Required", "Request Timeout",
			"Conflict", "Gone", "Length Required",
			"Precondition Failed", "Request Entity Too Large",
			"Request-URI Too Long", "Unsupported Media Type",
			"Requested Range Not Satisfiable",
			"Expectation Failed" };
	public final static String[] msg_500 = {
			"Internal Server Error", "Not Implemented",
			"Bad Gateway", "Service Unavailable",
			"Gateway Timeout", "HTTP Version Not Supported", "",
			"", "", "", "Not Extended" };

	//-- Variables -------------------------------------------------
	protected Hashtable attrs = new Hashtable();
	/**
	 * Attributes are kept apart from headers and are never written out.
	 */
	protected Vector cookies = new Vector();
	protected ByteArrayOutputStream data = new ByteArrayOutputStream();
	protected Hashtable headers = new Hashtable();
	protected String message = null;
	protected String protocol = null;
	/**
	 * writeTo reads this request's method, so a request must be set before writing; the
	 * no-argument constructor leaves it null.
	 */
	private HttpRequest request = null;
	private int status = 200;
	private Socket socket = null;

	//-- Methods -------------------------------------------------
	public HttpResponseImpl(HttpRequest request) {
		this.request = request;
	}

	public void setAttribute(String key, Object value) {
		this.attrs.put(key, value);
	}

	public Object getAttribute(String key) {
		return this.attrs.get(key);
	}

	public void removeAttribute(String key) {
		this.attrs.remove(key);
	}

	public Enumeration getAttributeKeys() {
		return this.attrs.keys();
	}

	public void addCookie(Cookie cookie) {
		this.cookies.add(cookie);
	}

	public void addHeader(String name, String value) {
		this.headers.put(name, value);
	}

	public boolean containsHeader(String name) {
		if (headers == null)
			return false;
		return headers.containsKey(name);
	}

	public String encodeRedirectURL(String url) {
		return null;
	}

	public String encodeURL(String url) {
		return null;
	}

	/**
	 * The hundreds digit picks the table and the remainder indexes it: 404 gives msg_400[4], "Not
	 * Found". 418 lies past msg_400's 18 entries and gives "", and 600 or any negative code also
	 * gives "".
	 */
	public static String getCodeMessage(int code) {
		switch (code / 100) {
			case 1 :
				return lookup(msg_100, code % 100);
			case 2 :
				return lookup(msg_200, code % 100);
			case 3 :
				return lookup(msg_300, code % 100);
			case 4 :
				return lookup(msg_400, code % 100);
			case 5 :
				return lookup(msg_500, code % 100);
			default :
				return "";
		}
	}

	private static String lookup(String[] table, int index) {
		return index < table.length ? table[index] : "";
	}

	public String getMessage() {
		return this.message;
	}

	/**
	 * Each call makes a new HttpOutputStream around whatever buffer data refers to at that moment.
	 */
	public OutputStream getOutputStream() {
		return new HttpOutputStream(data);
	}

	public HttpRequest getRequest() {
		return this.request;
	}

	/**
	 * Attributes, request, protocol and socket are kept across a reset.
	 */
	public void reset() {
		data = new ByteArrayOutputStream();
		cookies = new Vector();
		headers = new Hashtable();
		message = null;
		status = 200;
	}

	public void sendRedirect(String location) {
	}

	/**
	 * writeTo replaces this value with the buffer size, so it only affects getContentLength before
	 * writing.
	 */
	public void setContentLength(int len) {
		headers.put("Content-Length", Integer.toString(len));
	}

	public void setContentType(String type) {
		headers.put("Content-Type", type);
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setMessage(String newMessage) {
		this.message = newMessage;
	}

	public void setRequest(HttpRequest newRequest) {
		this.request = newRequest;
	}

	public void setStatus(int code) {
		this.status = code;
	}

	protected void writeTo(OutputStream os) throws IOException {
		DataOutputStream dos = new DataOutputStream(os);

		headers.put("Content-Length", Integer.toString(data.size()));
		headers.put("Connection", "Keep-Alive");

		// Always writes HTTP/1.1, whatever the protocol field holds; a set message replaces the
		// standard phrase.
		if (this.message == null)
			dos.writeBytes(
					"HTTP/1.1 " + status + " " + getCodeMessage(status)
							+ "\r\n");
		else
			dos.writeBytes("HTTP/1.1 " + status + " " + this.message + "\r\n");
		// Hashtable order, so headers come out in no fixed order.
		if (this.headers != null) {
			Enumeration attrs = this.headers.keys();
			while (attrs.hasMoreElements()) {
				String attr = (String) attrs.nextElement();
				dos.writeBytes(attr + ": " + headers.get(attr) + "\r\n");
			}
		}
		// Every cookie goes on one Set-Cookie line, each toString result written with nothing
		// between them.
		if (this.cookies.size() > 0) {
			dos.writeBytes("Set-Cookie: ");
			for (int i = 0; i < cookies.size(); i++) {
				dos.writeBytes(((Cookie) this.cookies.get(i)).toString());
			}
			dos.writeBytes("\r\n");
		}
		dos.writeBytes("\r\n");
		// HEAD still gets the body's Content-Length header but no body. The body goes to os
		// directly; DataOutputStream keeps no buffer of its own, so the header bytes have already
		// reached os.
		if (!request.getMethod().equals("HEAD"))
			data.writeTo(os);
	}

	public HttpResponseImpl() {
	}

	/**
	 * Checks two spellings and returns 0 when both are absent; the parser's "-1" for a missing
	 * header comes back as -1.
	 */
	public int getContentLength() {
		String length = (String) headers.get("Content-Length");
		if (length == null)
			length = (String) headers.get("Content-length");
		if (length == null)
			return 0;
		return Integer.parseInt(length);
	}

	public Cookie[] getCookies() {
		Cookie[] lcookies = new Cookie[cookies.size()];
		for (int i = 0; i < lcookies.length; i++) {
			lcookies[i] = (Cookie) cookies.get(i);
		}
		return lcookies;
	}

	public byte[] getData() {
		return data.toByteArray();
	}

	public String getProtocol() {
		return this.protocol;
	}

	public int getStatus() {
		return this.status;
	}

	public void setCookies(Cookie[] cookie) {
		this.cookies.removeAllElements();
		for (int i = 0; i < cookie.length; i++) {
			this.cookies.add(cookie[i]);
		}
	}

	/**
	 * Replaces the body, unlike setData(InputStream), which appends to it.
	 */
	public void setData(byte[] data) throws HttpException {
		try {
			this.data.reset();
			this.data.write(data);
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	/**
	 * Appends everything up to end of stream and leaves the stream open.
	 */
	public void setData(InputStream is) throws HttpException {
		byte[] buffer = new byte[1024];
		int szbuf = 0;
		try {

			while (-1 != (szbuf = is.read(buffer))) {
				this.data.write(buffer, 0, szbuf);
			}
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	/**
	 * Encodes with the platform default charset.
	 */
	public void setData(String data) throws HttpException {
		setData(data.getBytes());
	}

	public void setProtocol(String newProtocol) {
		protocol = newProtocol;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public Socket getSocket() {
		return this.socket;
	}
}
