/*
 * Integration test of one running Framework program, shared by every test method. launch copies
 * test.xml with free ports, redirects the home/logs folder to a temp folder, turns on mail and
 * alerts, adds a process monitor and a proxy HTTP service, starts GreenMail and the framework, and
 * registers admin1 through the built-in account. The tests then reach the program over HTTP, JNDI,
 * raw sockets and static monitor state, and cleanUp removes the files created. Because admin1
 * exists from launch on, each test can use it, and the built-in account is refused in all of them.
 */
package com.quavotia.oneoone.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.naming.NameServiceManager;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceHost;
import com.quavotia.oneoone.framework.resource.ResourceIndexParser;
import com.quavotia.oneoone.framework.service.discovery.ExpiredHandler;
import com.quavotia.oneoone.framework.service.discovery.ProcessMonitorService;
import com.quavotia.oneoone.framework.service.discovery.SPDPRequest;
import com.quavotia.oneoone.framework.service.http.HttpResponseParser;
import com.quavotia.oneoone.framework.trace.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.mail.internet.MimeMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * One Framework program, started as FrameworkSample starts it, from home/properties/test.xml with
 * free local ports, a process monitor and a proxy HTTP service added, and error mail to a local
 * SMTP server. The jobs of the framework are checked against it.
 */
public class FrameworkJobsTest {
	/**
	 * The name under which the configuration is written and the framework is started. The log and
	 * trace files removed in cleanUp are named after it.
	 */
	private static final String CONFIG = "junit-framework";
	private static File configFile;
	/**
	 * Temp folder that replaces the path home/logs in the configuration. hello.txt in it is served
	 * as /resource/file/logs/hello.txt.
	 */
	private static File shared;
	private static int httpPort;
	private static int proxyPort;
	private static GreenMail smtp;

	@BeforeClass
	public static void launch() throws Exception {
		httpPort = freePort();
		proxyPort = freePort();
		int spdpPort = freePort();
		int pmsPort = freePort();
		shared = Files.createTempDirectory("h101files").toFile();
		Files.write(new File(shared, "hello.txt").toPath(), "file transfer".getBytes());

		String xml = new String(Files.readAllBytes(new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PROPERTIES), "test.xml").toPath()), StandardCharsets.UTF_8);
		// Each replace only matches the exact quoted text in test.xml, so a change there leaves
		// the original port or setting in place. 9100 becomes the admin HTTP port, 9105 the SPDP
		// port the monitor targets, and 9103 the monitor's own UDP port. Mail and alerts on error
		// are what errorIsMailedAndAlerted waits for.
		xml = xml.replace("\"9100\"", "\"" + httpPort + "\"").replace("\"9105\"", "\"" + spdpPort + "\"")
				.replace("\"9103\"", "\"" + pmsPort + "\"").replace("path=\"home/logs\"", "path=\"" + shared.getAbsolutePath() + "\"")
				.replace("mailonalert=\"false\"", "mailonalert=\"true\" alertonerror=\"true\"")
				.replace("logonerror=\"true\" logonwarning=\"true\"", "logonerror=\"false\" logonwarning=\"false\"");
		xml = xml.replace("</services>",
				"<service name=\"ProcessMonitorService\" class=\"com.quavotia.oneoone.framework.service.discovery.ProcessMonitorService\" start-mode=\"Auto start\""
						+ " target-address=\"127.0.0.1\" target-port=\"" + spdpPort + "\" targetnetwork=\"*\">"
						+ "<listener class=\"com.quavotia.oneoone.framework.service.DefaultUDPConnection\" listen-port=\"" + pmsPort + "\" bind=\"127.0.0.1\" transport=\"udp\" concurrent=\"5\"/></service>"
						+ "<service name=\"ProxyHttp\" class=\"com.quavotia.oneoone.framework.service.http.HttpService\" start-mode=\"Auto start\">"
						+ "<listener class=\"com.quavotia.oneoone.framework.service.DefaultTCPConnection\" listen-port=\"" + proxyPort + "\" bind=\"127.0.0.1\" transport=\"tcp\" concurrent=\"5\"/>"
						+ "<handlers><handler path=\"/list\" class=\"com.quavotia.oneoone.proxy.ProxyListHandler\"/>"
						+ "<handler path=\"/resource/\" class=\"com.quavotia.oneoone.proxy.ProxyResourceHandler\"/></handlers></service></services>");
		// Written under the name given to Framework below, next to test.xml in the properties
		// folder.
		configFile = new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PROPERTIES), CONFIG + ".xml");
		FileOutputStream out = new FileOutputStream(configFile);
		out.write(xml.getBytes(StandardCharsets.UTF_8));
		out.close();

		// Unlike the other ports, SMTP uses the fixed port 25 on 127.0.0.1. It starts before the
		// framework, so mail sent while the program runs has a receiver.
		smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();

		// NameServiceManager is added before launch, so the JNDI context used by
		// namingListsTheTrustedHosts is served by this program.
		Framework framework = new Framework(CONFIG);
		framework.addElement(new NameServiceManager());
		framework.launch();
		// The listeners open after launch returns, so requests wait until both HTTP ports accept
		// connections.
		waitForPort(httpPort);
		waitForPort(proxyPort);
		// The built-in account (valid while no user exists) registers the administrator.
		get(httpPort, "/resource/auth/users/adduser?user=admin1&password=secret&level=Administrator", "paranoid", "survive");
	}

	@AfterClass
	public static void cleanUp() throws Exception {
		// Each step is guarded, so cleanup still runs when launch failed part way.
		if (smtp != null)
			smtp.stop();
		if (configFile != null)
			configFile.delete();
		new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_TRACES), CONFIG + ".log").delete();
		traceFile().delete();
		new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_TEMP), CONFIG + ".log").delete();
		if (shared != null) {
			new File(shared, "hello.txt").delete();
			// Succeeds only when the folder is empty, which is why its files are deleted first.
			shared.delete();
		}
	}

	/** The JNDI hosts the configuration names are listed and looked up as resources. */
	@Test
	public void namingListsTheTrustedHosts() throws Exception {
		Hashtable env = new Hashtable();
		// The framework's own context factory resolves names against the running program, not a
		// JNDI server.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.quavotia.oneoone.framework.naming.DefaultInitialContextFactory");
		Context ctx = new InitialContext(env);
		NamingEnumeration list = ctx.list("hosts");
		assertTrue(list.hasMore());
		NameClassPair pair = (NameClassPair) list.next();
		Resource host = (Resource) ctx.lookup("hosts/" + pair.getName());
		// The first listed host, looked up by name, is a Resource whose XML contains the local
		// address.
		assertTrue(host.getXMLString(true).contains("127.0.0.1"));
	}

	/** The admin service serves the tree, runs a command and renders with its XSL. */
	@Test
	public void adminServiceBrowsesRunsCommandsAndRenders() throws Exception {
		// The built-in account is refused once a user exists.
		assertEquals(401, status(httpPort, "/resource/", "paranoid:survive"));

		// The listing of the users node includes the adduser command, which is how the admin page
		// offers it.
		String users = get(httpPort, "/resource/auth/users/", "admin1", "secret");
		assertTrue(users, users.contains("path=\"adduser\""));
		get(httpPort, "/resource/auth/users/adduser?user=monitor1&password=pw&level=Monitor", "admin1", "secret");
		String services = get(httpPort, "/resource/services/", "monitor1", "pw");
		assertTrue(services, services.contains("name=\"Scheduler\""));
		// A monitor may browse but not run commands.
		String refused = get(httpPort, "/resource/auth/users/adduser?user=x&password=x&level=Monitor", "monitor1", "pw");
		// A refused command still answers 200, since read() asserts that status; the refusal is
		// only in the body.
		assertTrue(refused, refused.contains("Not Authorized"));

		// A property changed on its page takes effect: log4j writes the verbose log with the appender chosen.
		get(httpPort, "/resource/logoption/verbose-log-appender?value=DailyRollingFileAppender", "admin1", "secret");
		// The change is applied at once: the verbose log appender "R" is replaced by the daily
		// rolling class.
		assertTrue(org.apache.log4j.Logger.getLogger("com.quavotia.oneoone").getAppender("R") instanceof com.quavotia.util.log4j.H101DailyRollingFileAppender);
		get(httpPort, "/resource/logoption/verbose-log-appender?value=RollingFileAppender", "admin1", "secret");

		String xsl = get(httpPort, "/admin/stylesheet/Resource.xsl", "admin1", "secret");
		StringWriter html = new StringWriter();
		TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(xsl)))
				.transform(new StreamSource(new StringReader(services)), new StreamResult(html));
		// Rendering the services XML with the served stylesheet gives a parent link labelled with
		// the program's name.
		assertTrue(html.toString(), html.toString().contains("<a href=\"../\">FrameworkSample</a>"));

		// The trace view's form is well formed for its stylesheet.
		String trace = get(httpPort, "/trace", "admin1", "secret");
		// The result is discarded; the transform only proves the trace form parses and its
		// stylesheet applies.
		TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(get(httpPort, "/admin/stylesheet/Trace.xsl", "admin1", "secret"))))
				.transform(new StreamSource(new StringReader(trace)), new StreamResult(new StringWriter()));
		// A search with the form's defaults finds the data trace the program writes (Log on data).
		Tracker.info("JUNT102I", "data trace from the framework test");
		// The greedy pattern keeps the value of the last issuer attribute in the form, which is
		// the issuer searched for below.
		String issuer = trace.replaceAll("(?s).*issuer=\"([^\"]*)\".*", "$1");
		String found = "";
		long end = System.currentTimeMillis() + 10000;
		// Trace records are written asynchronously, so the search is repeated every 200 ms for up
		// to 10 s. The window 00:00:00 to 24:00:00 spans the whole day, and an empty code matches
		// any code.
		while (!found.contains("code=\"JUNT102I\"") && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			found = post(httpPort, "/trace", "files=" + traceFile().getName() + "&issuer=" + issuer
					+ "&code=&fromhour=00&frommin=00&fromsec=00&tohour=24&tomin=00&tosec=00", "admin1:secret");
		}
		assertTrue(found, found.contains("code=\"JUNT102I\""));
	}

	/** The data trace file XmlTracker writes today for this program. */
	private static File traceFile() {
		// Named CONFIG_yyyyMMdd.log in the traces folder, using today's date in the default zone.
		return new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_TRACES),
				CONFIG + "_" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ".log");
	}

	/** The monitor builds the tree from heartbeats and the proxy relays to the process. */
	@Test
	public void discoveryFindsTheProcessAndProxyRelays() throws Exception {
		String processPath = "/resource/127.0.0.1/" + httpPort;
		long end = System.currentTimeMillis() + 20000;
		// Discovery depends on heartbeats between the monitor and SPDP, so the test polls the
		// static monitor tree for up to 20 s.
		while (ProcessMonitorService.getRootResource().getResource(processPath) == null && System.currentTimeMillis() < end)
			Thread.sleep(200);
		assertNotNull("process not discovered", ProcessMonitorService.getRootResource().getResource(processPath));

		String list = get(proxyPort, "/list", "admin1", "secret");
		assertTrue(list, list.contains("id=\"" + processPath + "\""));
		// A path under the discovered process, sent to the proxy, is relayed to that process. Its
		// services listing includes SPDPService.
		String relayed = get(proxyPort, processPath + "/services", "admin1", "secret");
		assertTrue(relayed, relayed.contains("name=\"SPDPService\""));
	}

	/** An expired notice takes the host's process out of the monitor's tree. */
	@Test
	public void expiredProcessLeavesTheTree() throws Exception {
		String index = "<Host name=\"old\" addr=\"old.host\"><Process id=\"9\" host=\"old.host\" port=\"9\"/></Host>";
		// The host must be in the tree before the expired notice, so the removal below has
		// something to remove.
		ProcessMonitorService.addHost((ResourceHost) new ResourceIndexParser().parse(new InputSource(new StringReader(index))));
		SPDPRequest expired = new SPDPRequest();
		// The expired notice carries the same Host index XML, which is how ExpiredHandler learns
		// which host to drop.
		expired.setData(index.getBytes());
		new ExpiredHandler().handleRequest(expired, null);
		assertNull(ProcessMonitorService.getRootResource().getResource("/resource/old.host"));
	}

	/** A response read with HttpResponseParser keeps the status the server sent (the built-in account is refused) and its body. */
	@Test
	public void responseParserKeepsStatus() throws Exception {
		java.net.Socket socket = new java.net.Socket("127.0.0.1", httpPort);
		try {
			// A raw HTTP/1.1 request bypasses HttpURLConnection, so the parser reads the server's
			// bytes as sent.
			socket.getOutputStream().write(("GET /resource/ HTTP/1.1\r\nHost: 127.0.0.1\r\nAuthorization: Basic "
					+ Base64.getEncoder().encodeToString("paranoid:survive".getBytes()) + "\r\n\r\n").getBytes());
			assertEquals(401, HttpResponseParser.createResponse(socket.getInputStream()).getStatus());
		} finally {
			socket.close();
		}
		// The body is read up to the Content-Length the server sent.
		socket = new java.net.Socket("127.0.0.1", httpPort);
		try {
			socket.getOutputStream().write(("GET /resource/file/logs/hello.txt HTTP/1.1\r\nHost: 127.0.0.1\r\nAuthorization: Basic "
					+ Base64.getEncoder().encodeToString("admin1:secret".getBytes()) + "\r\n\r\n").getBytes());
			// hello.txt was written in launch into the folder that replaced home/logs.
			assertEquals("file transfer", new String(HttpResponseParser.createResponse(socket.getInputStream()).getData()));
		} finally {
			socket.close();
		}
	}

	/** A named folder of the file transfer service is served under /resource/file/. */
	@Test
	public void fileServiceServesNamedFolder() throws Exception {
		assertEquals("file transfer", get(httpPort, "/resource/file/logs/hello.txt", "admin1", "secret"));
	}

	/** The folder's page lists a file named with an ampersand, one table row per file. */
	@Test
	public void fileServicePageListsFolder() throws Exception {
		// An ampersand in a file name must be escaped in the page, or the XML parse below fails.
		File file = new File(shared, "Q&A.txt");
		Files.write(file.toPath(), "answers".getBytes());
		try {
			String service = get(httpPort, "/resource/services/fileservice/", "admin1", "secret");
			String page = get(httpPort, "/resource/services/fileservice/"
					+ service.replaceAll("(?s).*id=\"([^\"]*)\" name=\"logs\".*", "$1") + "/", "admin1", "secret");
			org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new org.xml.sax.InputSource(new StringReader(page)));
			assertEquals(page, "Q&A.txt", XPathFactory.newInstance().newXPath().evaluate("//Brick/table/tr/td/a[contains(@href, 'A.txt')]", doc));
			// Cells must sit inside tr rows; no td may hang directly under the table.
			assertEquals(page, "0", XPathFactory.newInstance().newXPath().evaluate("count(//Brick/table/td)", doc));
		} finally {
			file.delete();
		}
	}

	/** An error goes out as mail through the configured SMTP host and as an alert to the monitor. */
	@Test
	public void errorIsMailedAndAlerted() throws Exception {
		Tracker.error("JUNT101E", "error mail from the framework test");
		// Waits up to 10 s for one message on the local SMTP server; the subject is the trace
		// code.
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("JUNT101E", mail.getSubject());

		String alerts = "";
		long end = System.currentTimeMillis() + 10000;
		// The alert reaches the monitor's list asynchronously, so /alert is polled every 100 ms
		// for up to 10 s.
		while (!alerts.contains("JUNT101E") && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			alerts = get(httpPort, "/alert", "admin1", "secret");
		}
		assertTrue(alerts, alerts.contains("code=\"JUNT101E\""));
	}

	private static int freePort() throws Exception {
		// Port 0 makes the OS pick an unused port, which is read and released for the framework to
		// bind.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	private static void waitForPort(int port) throws Exception {
		// Retries every 100 ms for up to 10 s. On timeout it returns without failing, and the
		// first request then reports the error.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			try {
				new java.net.Socket("127.0.0.1", port).close();
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
	}

	private static HttpURLConnection open(int port, String path, String credentials) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// The timeouts bound each call, so a hung service fails the test instead of stalling it.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		if (credentials != null)
			conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes()));
		return conn;
	}

	private static int status(int port, String path, String credentials) throws Exception {
		HttpURLConnection conn = open(port, path, credentials);
		try {
			// Reads only the status code, for answers such as 401 that read() would reject.
			return conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}

	private static String post(int port, String path, String form, String credentials) throws Exception {
		HttpURLConnection conn = open(port, path, credentials);
		// Sending a body turns the request into a POST of the form fields.
		conn.setDoOutput(true);
		conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return read(conn);
	}

	private static String get(int port, String path, String user, String password) throws Exception {
		return read(open(port, path, user + ":" + password));
	}

	private static String read(HttpURLConnection conn) throws Exception {
		String path = conn.getURL().getPath();
		// Every call through read() must answer 200, and the path is the failure message.
		assertEquals(path, 200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			bytes.write(buf, 0, n);
		in.close();
		// Responses are decoded as UTF-8, matching the pages and files the tests compare.
		return bytes.toString("UTF-8");
	}
}
