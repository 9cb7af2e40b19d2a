/*
 * Turns a raw SPDP datagram into an SPDPRequest in three steps: the request line, then "key:value"
 * headers up to a blank line or the end of the stream, then any remaining bytes as the body.
 * Sender is a required header, and its address and port become fields of the request. Malformed
 * input is rejected with ServiceException, though some cases throw runtime exceptions instead.
 */
package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.ServiceException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * SPDPRequestParser.java
 */
public class SPDPRequestParser {
	static void parseHeader(Request req, String header) throws ServiceException {
		SPDPRequest request = (SPDPRequest) req;
		String key;
		String value;

		StringTokenizer st = new StringTokenizer(header, ":");
		key = st.nextToken();
		if (!st.hasMoreTokens()) {
			throw new ServiceException("Invalid header information format");
		}
		// The key is the text before the first colon, and the value is everything after it,
		// including any later colons: "A:b:c" gives key "A" and value "b:c". A header with nothing
		// after the key is rejected.
		value = header.substring(header.indexOf(key) + key.length() + 1);

		request.addHeader(key, value);
	}

	static void parseRequestLine(Request req, String line) throws ServiceException {
		SPDPRequest request = (SPDPRequest) req;

		String method = null;
		String target = null;
		String targetProcess = null;
		String targetNetwork = null;
		String protocolVersion = null;

		String protocol = null;
		String version = null;
		String majorVersion = null;
		String minorVersion = null;

		short major = 0;
		short minor = 0;

		String trimedLine = line.trim();

		StringTokenizer st = new StringTokenizer(trimedLine);
		// Exactly three whitespace-separated tokens are read, which are method, target and
		// protocol/version; fewer throws, and extra tokens are ignored.
		for (int i = 0; i < 3; i++) {
			if (!st.hasMoreTokens()) {
				throw new ServiceException("Invalid request-line(method field)");
			}

			switch (i) {
			case 0:
				method = st.nextToken();
				break;
			case 1:
				target = st.nextToken();
				break;
			case 2:
				protocolVersion = st.nextToken();
				break;
			default:
				break;
			}
		}

		// Only these four methods are accepted, matched case-sensitively.
		if (0 != method.compareTo("DISCOVERY") && 0 != method.compareTo("HEARTBEAT")
				&& 0 != method.compareTo("ALERT")
				&& 0 != method.compareTo("EXPIRED")) {
			throw new ServiceException("Unknown request-method");
		}

		st = new StringTokenizer(target, "/");
		// P1
		targetNetwork = st.nextToken();
		// P2
		if (!st.hasMoreTokens()) {
			// A target without a process part, such as "net", gets "*" as its process.
			targetProcess = "*";
		} else {
			targetProcess = st.nextToken();
		}

		st = new StringTokenizer(protocolVersion, "/");
		// P3
		protocol = st.nextToken();
		if (!st.hasMoreTokens()) {
			throw new ServiceException("Invalid request-line(version field)");
		}

		// P4
		version = st.nextToken();

		st = new StringTokenizer(version, ".");
		// P5
		majorVersion = st.nextToken();

		if (!st.hasMoreTokens()) {
			throw new ServiceException("Invalid request-line(version field)");
		}
		// P6
		minorVersion = st.nextToken();

		// For "SPDP/1.1", the protocol is "SPDP" and the major and minor versions are 1 and 1. A
		// non-numeric version throws NumberFormatException rather than ServiceException.
		major = Short.parseShort(majorVersion);
		minor = Short.parseShort(minorVersion);

		request.setMethod(method);
		request.setTargetProcess(targetProcess);
		request.setTargetNetwork(targetNetwork);
		request.setProtocol(protocol);
		request.setMajorVersion(major);
		request.setMinorVersion(minor);
	}

	public static SPDPRequest createRequest(byte[] source, int offset, int length) throws ServiceException {
		SPDPInputStream is = new SPDPInputStream(source, offset, length);
		SPDPRequest req = new SPDPRequest();

		// The request line must come first; its method check runs before any header is read.
		String requestLine = is.readLine();

		// SPDP/1.1 version parsing
		parseRequestLine(req, requestLine);

		String header = is.readLine();

		// Headers are trimmed, and the first blank line or the end of the stream ends the header
		// part.
		while (header != null) {
			// trim header
			header = header.trim();

			// End of header part.
			if (header.length() == 0) {
				break;
			}

			// Parse header and process it.
			parseHeader(req, header);

			// Prepare next header and parsing.
			header = is.readLine();
		}

		try {
			// Sender is required. A missing SenderPort makes Integer.parseInt throw
			// NumberFormatException, not ServiceException.
			if (req.getHeader("Sender") == null) {
				throw new ServiceException("Invalid header value");
			}
			req.setSenderAddr(InetAddress.getByName(req.getHeader("Sender")));
			req.setSenderPort(Integer.parseInt(req.getHeader("SenderPort")));
		} catch (UnknownHostException uhe) {
			throw new ServiceException("Invalid header value");
		}

		/**
		 * set request identification.
		 */
		req.setRequestId(req.getHeader("RequestID"));

		/**
		 * read data if any
		 */
		int remains = is.available();
		// Every byte after the header block becomes the body. The loop keeps reading until the
		// buffer is full, moving the write offset forward by each read count.
		if (remains > 0) {
			byte[] data = new byte[remains];
			while (remains > 0) {
				int read = is.read(data, (data.length - remains), remains);
				remains -= read;
			}
			req.setData(data);
		}

		return req;
	}
}
