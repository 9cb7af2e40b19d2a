/*
 * Reads one HTTP/1.1 response from a raw InputStream into an HttpResponseImpl. createResponse
 * splits the status line into protocol, numeric status and reason text, and reads headers up to
 * the blank line. It turns a Set-Cookie2 header into cookies and reads exactly Content-Length body
 * bytes. Lines and body are read byte by byte, so nothing past the body is taken from the stream.
 * Failures raise HttpException with a text message, and IOExceptions are wrapped in one.
 */
package com.quavotia.oneoone.framework.service.http;

import com.quavotia.oneoone.framework.service.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class HttpResponseParser {

	/**
	 * A '$' token attaches to the cookie before it, since the pending cookie c is added only when
	 * the next plain token starts or at the end: "a=1;$path=/x;b=2" gives a with path "/x", then
	 * b. Tokens are not trimmed, so in "a=1; $path=/x" the name " $path" becomes a cookie of its
	 * own.
	 */
	private static Cookie[] parseCookies(String cookies)
			throws ServiceException {

		StringTokenizer st = new StringTokenizer(cookies, ";");
		Vector v = new Vector();
		Cookie c = null;
		String first = null;

		while (st.hasMoreTokens()) {
			String token = st.nextToken();

			if (token.length() == 0) {
				throw new HttpException(
						400,
						cookies);
			} else if (token.charAt(0) == '$') {
				continue;
			} else {
				first = token;
				break;
			}
		}

		// first carries the token that ended the skip loop, so it is handled before any later
		// token; if every token began with '$' the result is empty.
		while (first != null || st.hasMoreTokens()) {

			String token = first != null ? first : st.nextToken();
			first = null;
			String attr = null;
			String value = null;

			if (token.length() == 0) {
				throw new HttpException(
						400,
						cookies);
			} else {
				int idx = token.indexOf('=');
				if (idx != -1) {
					attr = token.substring(0, idx);
					value = token.substring(idx + 1);
				} else {
					attr = token;
				}
			}

			if (token.charAt(0) != '$') {
				if (c != null) {
					v.add(c);
				}
				c = new Cookie(attr, value);
			} else if (attr.equals("$path")) {
				c.setPath(value);
			} else if (attr.equals("$domain")) {
				c.setDomain(value);
			}
		}

		if (c != null) {
			v.add(c);
		}
		Cookie ret[] = new Cookie[v.size()];
		v.copyInto(ret);
		return ret;
	}

	private static byte[] readContent(InputStream is, int length)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(length, 1024));
		byte[] chunk = new byte[Math.min(length, 1024)];
		int remain = length;
		while (remain > 0) {
			int n = is.read(chunk, 0, Math.min(chunk.length, remain));
			if (n == -1)
				throw new EOFException();
			bos.write(chunk, 0, n);
			remain -= n;
		}
		return bos.toByteArray();
	}

	private static String readLine(InputStream is) throws IOException {
		StringBuffer line = new StringBuffer();
		int c = 0;

		while ((c = is.read()) != -1) {
			if (c == '\n' || c == '\r')
				break;
			line.append((char) c);
		}
		if (c == '\r') {
			c = is.read();
		}
		if (c == -1 && line.length() == 0)
			return null;
		return line.toString();
	}

	public static HttpResponse createResponse(InputStream is)
			throws ServiceException {

		String protocol = null;
		String message = null;
		int status = 200;
		HttpResponseImpl resp = null;

		try {
			String response = readLine(is);

			if (response == null) {
				throw new HttpException("Null response");
			}

			StringTokenizer parts = new StringTokenizer(response, " ");
			try {
				protocol = parts.nextToken();
				status = Integer.parseInt(parts.nextToken());
				// nextToken("") switches to an empty delimiter set and returns the rest of the
				// line as one token, so "HTTP/1.1 404 Not Found" keeps "Not Found". A line with no
				// reason text is a bad response, and a non-numeric status throws
				// NumberFormatException, which is not wrapped.
				message = parts.nextToken("").trim();
			} catch (NoSuchElementException ex) {
				throw new HttpException("Bad response : "
						+ response);
			}
			// Exact match, so an HTTP/1.0 response is rejected.
			if (0 != protocol.compareTo("HTTP/1.1"))
				throw new HttpException(
						"Unsupported protocol : " + protocol);

			resp = new HttpResponseImpl();
			resp.setProtocol(protocol);
			resp.setStatus(status);
			resp.setMessage(message);
			HttpResponseParser.parseHeaders(is, resp);

			// Reads the headers table directly, which is protected and visible within this
			// package.
			String slen = (String) resp
					.headers.get("Content-Length");
			if (slen == null)
				slen = (String) resp
						.headers.get("Content-length");
			// A missing length is stored as "-1", so getContentLength returns -1 and no body is
			// read.
			if (slen == null)
				resp.setContentLength(-1);
			else
				resp.setContentLength(Integer.parseInt(slen));

			//Cookie 처리
			String cookies = (String) resp
					.headers.get("Set-Cookie2");
			// Only Set-Cookie2 is parsed; a Set-Cookie header stays a plain header.
			if (cookies != null) {
				resp.setCookies(HttpResponseParser.parseCookies(cookies));
			}
			// setData(byte[]) replaces the buffer with exactly these bytes.
			if (resp.getContentLength() > 0) {
				resp.setData(readContent(is, resp.getContentLength()));
			}
			return resp;
		} catch (IOException ioe) {
			throw new HttpException(ioe);
		}
	}

	private static void parseHeaders(InputStream is, HttpResponseImpl resp)
			throws IOException {
		String header;

		while ((header = readLine(is)) != null && !header.equals("")) {
			int colonIdx = header.indexOf(':');

			if (colonIdx != -1) {
				String name = header.substring(0, colonIdx);
				String value = header.substring(colonIdx + 1);
				resp.addHeader(name, value.trim());
			}
		}
	}

	private static void parseParameters(HttpRequestImpl req)
			throws IOException {
		if (req.getMethod().equals("POST")) {
			InputStream is =
					new ByteArrayInputStream(req.getContent());
			String parameter;

			while ((parameter = readLine(is)) != null && !parameter.equals("")) {
				int separater = parameter.indexOf('=');

				if (separater != -1) {
					String name = parameter.substring(0, separater);
					String value = parameter.substring(separater + 1);
					req.addParameter(name, value.trim());
				}
			}
		} else {
			String queryString = req.getQueryString();
			StringTokenizer st = new StringTokenizer(queryString, "&");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				int index = token.indexOf('=');
				if (index > 0) {
					String key = token.substring(0, index);
					String value = token.substring(index + 1);
					req.addParameter(key, value);
				} else {
					req.addParameter(token, null);
				}
			}
		}
	}
}
