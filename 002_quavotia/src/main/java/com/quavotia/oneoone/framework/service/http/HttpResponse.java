/*
 * Declares the HTTP side of a service response: the status code and message, headers and cookies,
 * a body set from an array, a stream or a string, and the request and socket it answers.
 */
package com.quavotia.oneoone.framework.service.http;

import com.quavotia.oneoone.framework.service.Response;

import java.io.InputStream;
import java.net.Socket;

/**
 * HTTP response, Response interface 확장: status, headers, cookies and body data.
 */
public interface HttpResponse extends Response
{
	public void addCookie(Cookie cookie);

	public void addHeader(String name, String value);

	public boolean containsHeader(String name);

	public String encodeRedirectURL(String url);

	public String encodeURL(String url);

	public String getMessage();

	public HttpRequest getRequest();

	public void reset();

	public void sendRedirect(String location);

	public void setContentLength(int len);

	public void setContentType(String type);

	public void setHeader(String name, String value);

	public void setMessage(String newMessage);

	public void setRequest(HttpRequest newRequest);

	public void setStatus(int code);

	public int getContentLength();

	public Cookie[] getCookies();

	public byte[] getData();

	public String getProtocol();

	public int getStatus();

	public void setCookies(Cookie[] cookie);

	/**
	 * Each setData overload may fail with an HttpException, which carries the status code the
	 * failure stands for.
	 */
	public void setData(byte[] data) throws HttpException;

	public void setData(InputStream is) throws HttpException;

	public void setData(String data) throws HttpException;

	public void setProtocol(String newProtocol);

	public void setSocket(Socket socket);

	public Socket getSocket();
}
