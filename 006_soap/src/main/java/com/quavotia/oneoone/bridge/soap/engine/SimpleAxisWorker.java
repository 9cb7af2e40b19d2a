/*
 * Handles one HTTP/1.0 exchange on an accepted socket for a SimpleAxisServer. It reads the request
 * line and headers byte by byte, then builds an Axis MessageContext from the path. A GET with a
 * query starting with "wsdl" returns the engine's generated WSDL. Any other request is read for
 * Content-Length bytes and invoked as a SOAP message. The response is always sent with a
 * "Connection: close" header, and the socket is closed in every case.
 */
package com.quavotia.oneoone.bridge.soap.engine;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.HTTPConstants;
import org.w3c.dom.Document;
import org.apache.axis.utils.XMLUtils;

/**
 * Serves one HTTP request of an accepted socket: a POST is handed to the server's Axis engine as a
 * SOAP request, a GET with "?wsdl" returns the service's WSDL. The socket is closed afterwards.
 */
public class SimpleAxisWorker implements Runnable {

	/**
	 * Shared server that supplies the single Axis engine, created lazily on the first request.
	 */
	private SimpleAxisServer server;

	private Socket socket;

	public SimpleAxisWorker(SimpleAxisServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	public void run() {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();

			String requestLine = readLine(in);
			if (requestLine == null) {
				return;
			}
			// "POST /axis/services/Version HTTP/1.1" splits into the method, the path with its
			// query, and the protocol.
			String[] request = requestLine.split(" ");
			Map headers = new HashMap();
			for (String line = readLine(in); line != null && line.length() > 0; line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					// Header names are lowercased, so every later lookup uses lowercase keys such
					// as "content-length".
					headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
			}
			// For "/axis/services/Version?wsdl" the query is "wsdl" and the path is
			// "/axis/services/Version".
			String path = request.length > 1 ? request[1] : "/";
			String query = null;
			if (path.indexOf('?') >= 0) {
				query = path.substring(path.indexOf('?') + 1);
				path = path.substring(0, path.indexOf('?'));
			}

			AxisServer engine = server.getAxisServer();
			MessageContext msgContext = new MessageContext(engine);
			msgContext.setTransportName("SimpleHTTP");
			msgContext.setProperty(MessageContext.TRANS_URL, "http://" + headers.get("host") + path);
			// The target service is the last path segment, "Version" in the example above.
			String service = path.substring(path.lastIndexOf('/') + 1);
			msgContext.setTargetService(service);

			String status = "200 OK";
			String contentType = "text/xml; charset=utf-8";
			byte[] body;
			try {
				if ("GET".equals(request[0]) && query != null && query.toLowerCase().startsWith("wsdl")) {
					engine.generateWSDL(msgContext);
					Document doc = (Document) msgContext.getProperty("WSDL");
					body = XMLUtils.DocumentToString(doc).getBytes("UTF-8");
				} else {
					String length = (String) headers.get("content-length");
					// Without a Content-Length header no body is read, and the message is built
					// from zero bytes.
					byte[] content = readBytes(in, length == null ? 0 : Integer.parseInt(length));
					Message requestMsg = new Message(new ByteArrayInputStream(content), false,
							(String) headers.get("content-type"), null);
					msgContext.setRequestMessage(requestMsg);
					String action = (String) headers.get("soapaction");
					if (action != null) {
						msgContext.setUseSOAPAction(true);
						// Quotes are stripped, so a header value of "urn:x" in quotes becomes
						// urn:x.
						msgContext.setSOAPActionURI(action.replace("\"", ""));
					}
					engine.invoke(msgContext);
					body = messageBytes(msgContext.getResponseMessage());
				}
			} catch (AxisFault fault) {
				// A fault becomes a 500 response whose body is the fault written as a SOAP
				// message.
				status = "500 Internal Server Error";
				Message faultMsg = new Message(fault);
				body = messageBytes(faultMsg);
			}
			// A null body comes from a missing response message, as in a one-way call, and is
			// answered with 202 and no content.
			if (body == null) {
				status = "202 Accepted";
				body = new byte[0];
			}
			// The header is written in ISO-8859-1, while the body bytes are written exactly as
			// produced. The response states Content-Length and closes the connection, so clients
			// read exactly that many bytes.
			out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + contentType + "\r\nContent-Length: "
					+ body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(body);
			out.flush();
		} catch (Exception e) {
			// Any exception other than an AxisFault, including I/O errors, only reaches the debug
			// log, and the client gets no response.
			SimpleAxisServer.log.debug("SimpleAxisWorker", e);
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	private static byte[] messageBytes(Message msg) throws Exception {
		if (msg == null) {
			return null;
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		msg.writeTo(buf);
		return buf.toByteArray();
	}

	/**
	 * Drops every '\r' so that CRLF and bare LF both end a line. It returns null only at end of
	 * stream with nothing read. A blank line therefore returns "" and ends the header loop.
	 */
	private static String readLine(InputStream in) throws java.io.IOException {
		StringBuffer line = new StringBuffer();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return (c == -1 && line.length() == 0) ? null : line.toString();
	}

	/**
	 * Loops because one read may return fewer bytes than asked. It stops early if the stream ends.
	 */
	private static byte[] readBytes(InputStream in, int length) throws java.io.IOException {
		byte[] buf = new byte[length];
		int read = 0;
		while (read < length) {
			int n = in.read(buf, read, length - read);
			if (n < 0) {
				break;
			}
			read += n;
		}
		return buf;
	}
}
