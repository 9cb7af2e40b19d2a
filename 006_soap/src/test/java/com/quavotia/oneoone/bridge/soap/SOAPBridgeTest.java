/*
 * Tests the SOAP bridge end to end. Before each test a StoppableAxisServer with a four-thread
 * SOAPThread is bound to a free loopback port, and after each test it is stopped. The tests call
 * Axis's built-in Version service, once with a hand-written envelope and once through its
 * generated WSDL. A third test stops the server and starts it again on a new socket.
 */
package com.quavotia.oneoone.bridge.soap;

import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.bridge.soap.engine.SOAPSender;
import com.quavotia.oneoone.bridge.soap.engine.StoppableAxisServer;
import com.quavotia.oneoone.bridge.soap.threadpool.SOAPThread;
import com.quavotia.typemapper.typeobjects.ComplexValue;

import java.net.ServerSocket;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPMessage;

import org.apache.wsif.WSIFMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A StoppableAxisServer with its SOAPThread serves Axis's Version service on a local port, and
 * SOAPSender calls it with a raw envelope and through its WSDL.
 */
public class SOAPBridgeTest {

	private StoppableAxisServer server;

	private String url;

	@Before
	public void start() throws Exception {
		server = new StoppableAxisServer(new SOAPThread(4));
		ServerSocket socket = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		server.setServerSocket(socket);
		server.start();
		url = "http://127.0.0.1:" + socket.getLocalPort() + "/axis/services/Version";
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void sendsRawEnvelope() throws Exception {
		assertTrue(getVersion().contains("Apache Axis"));
	}

	private String getVersion() throws Exception {
		SOAPSender sender = new SOAPSender();
		sender.setConnection(url);
		// The envelope calls getVersion directly. The reply is cast to Axis's Message so its SOAP
		// part can be read as text.
		SOAPMessage reply = sender.sendMessage("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><ns1:getVersion xmlns:ns1=\"http://axis.apache.org\"/></soapenv:Body></soapenv:Envelope>");
		return ((org.apache.axis.Message) reply).getSOAPPartAsString();
	}

	@Test
	public void sendsThroughWsdl() throws Exception {
		SOAPSender sender = new SOAPSender();
		// The "?wsdl" query makes SimpleAxisWorker answer with the service's generated WSDL
		// instead of invoking it.
		String wsdl = url + "?wsdl";
		sender.loadWsdl(wsdl, "getVersion");
		WSIFMessage out = sender.sendMessage(wsdl, "VersionService", "Version", "getVersion",
				new ComplexValue(new QName("getVersion")));
		Iterator parts = out.getParts();
		assertTrue(((String) parts.next()).contains("Apache Axis"));
	}

	@Test
	public void stopsAndRestarts() throws Exception {
		// "getVersionReturn" is the response element that appears in the reply text.
		assertTrue(getVersion().contains("getVersionReturn"));
		server.stop();
		// The restarted server gets a new socket on a new free port, and the url is rebuilt to
		// match.
		ServerSocket socket = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		server.setServerSocket(socket);
		server.start();
		url = "http://127.0.0.1:" + socket.getLocalPort() + "/axis/services/Version";
		assertTrue(getVersion().contains("getVersionReturn"));
	}
}
