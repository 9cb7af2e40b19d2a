package com.quavotia.oneoone.stationx;

import static com.quavotia.oneoone.stationx.StationXTestSupport.poll;
import static com.quavotia.oneoone.stationx.StationXTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceManager;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.stationx.guaranteed.QueueService;
import com.quavotia.oneoone.stationx.guaranteed.file.sequence.UnicastSequenceFileQueueManager;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.StationXTestSupport.Recorder;
import com.quavotia.oneoone.stationx.StationXTestSupport.WireClient;
import com.quavotia.common.concurrent.ScheduledExecutorServiceUsingIOIThreadPool;
import com.quavotia.common.management.ManagementRegistry;
import com.quavotia.oneoone.stationx.inter.InterMessageBrokerResourceMBean;
import com.quavotia.oneoone.stationx.management.Collector;
import com.quavotia.oneoone.stationx.transport.IOIPacket;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.ResAck;
import com.quavotia.oneoone.stationx.transport.parser.StreamManagement;
import com.quavotia.oneoone.stationx.transport.parser.StreamSetSessionContext;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The broker's jobs, run past the licence check: home/properties/stationx.xml (in a private home
 * with free ports) started through new Framework("stationx").launch(), TransceiverX sessions as
 * the clients.
 */
public class StationXBrokerTest {

	static File home;
	static int port;
	static int cluster, otherCluster;
	static String group;
	static String url;

	final List<Session> sessions = new ArrayList<Session>();

	@BeforeClass
	public static void launch() throws Exception {
		port = StationXTestSupport.freePort();
		cluster = StationXTestSupport.freePort();
		otherCluster = StationXTestSupport.freePort();
		group = "SXTEST" + cluster;
		home = StationXTestSupport.makeHome(port, cluster, otherCluster, group);
		// read once, when IOIEnvironment is first loaded: nothing has loaded it yet
		System.setProperty("h101.home", home.getAbsolutePath());
		System.setProperty("java.net.preferIPv4Stack", "true");
		new Framework("stationx").launch();
		// no reconnect: a closed test session stays closed
		url = "127.0.0.1:" + port + "?autoReconnect=off";
	}

	@AfterClass
	public static void shutdown() throws Exception {
		IOIMessagingService.MESSAGE_BROKER.stop();
		// STATIONX_KEEP_HOME=1 keeps the home (logs in temp/stationx.log) for a look afterwards
		if (System.getenv("STATIONX_KEEP_HOME") == null)
			StationXTestSupport.delete(home);
	}

	@After
	public void closeSessions() {
		for (Session s : sessions)
			s.destroy();
	}

	Session connect(int mode, Recorder recorder) throws Exception {
		Session s = Transceiver.createSession(null, mode);
		if (recorder != null)
			s.addMessageConsumer(recorder);
		s.connect(url);
		sessions.add(s);
		return s;
	}

	Message message(Session s, String channel, String text) throws Exception {
		Message m = s.createMessage();
		m.putChannel(channel);
		m.putData(text.getBytes());
		m.putTTL(10000);
		return m;
	}

	/** The service of the resource tree (/services) with this name. */
	static Resource service(String name) {
		Enumeration e = ResourceManager.getRoot().getChild("services").getChildren();
		while (e.hasMoreElements()) {
			Resource r = (Resource) e.nextElement();
			if (name.equals(r.getResourceName()))
				return r;
		}
		throw new AssertionError("no service " + name);
	}

	static Resource child(Resource parent, String name) {
		Enumeration e = parent.getChildren();
		while (e != null && e.hasMoreElements()) {
			Resource r = (Resource) e.nextElement();
			if (name.equals(r.getResourceName()))
				return r;
		}
		return null;
	}

	/** Runs a command of a resource, the parameters given in order. */
	static void command(Resource r, String path, String... params) {
		ResourceCommand c = (ResourceCommand) r.getResourceElement(r.getResourceId() + "/" + path);
		for (int i = 0; i < params.length; i++)
			c.getParameter(i).setValue(params[i]);
		c.doCommand();
	}

	static void property(Resource r, String path, String value) {
		((ResourceProperty) r.getResourceElement(r.getResourceId() + "/" + path)).doChangeProperty(value);
	}

	/** Message files the guaranteed queue of this channel holds on disk. */
	static int storedMessages(String channel) throws Exception {
		return countMessageFiles(new File(QueueService.getQueue(channel).getStorage()));
	}

	static int countMessageFiles(File dir) {
		int count = 0;
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory())
				count += countMessageFiles(files[i]);
			else if (files[i].getName().endsWith(".msg"))
				count++;
		}
		return count;
	}

	interface Condition {
		boolean met() throws Exception;
	}

	static void waitFor(Condition c, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!c.met()) {
			if (System.currentTimeMillis() > end)
				fail("condition not met in " + ms + " ms");
			Thread.sleep(50);
		}
	}

	/** The broker logs a client in and gives it a session id of this station. */
	@Test
	public void logsClientIn() throws Exception {
		Session s = connect(2, null);
		assertTrue(s.isLoggedIn());
		assertTrue(s.getSessionID(), s.getSessionID().endsWith("@" + StationX.getStationId()));
		assertNotNull(IOIMessagingService.MESSAGE_BROKER.getSessionManager().getSession(s.getSessionID()));
	}

	/**
	 * The shipped config's admin console: the broker's services over HTTP (built-in account while
	 * no user is registered), and an error it reports reaches the log view.
	 */
	@Test
	public void adminConsoleShowsServicesAndReportedErrors() throws Exception {
		int admin = com.quavotia.oneoone.framework.service.rcbrowse.ResourceBrowseService.getListenPort();
		String services = http(admin, "/resource/services/", null);
		assertTrue(services, services.contains("name=\"MessagingService\""));
		com.quavotia.oneoone.framework.trace.Tracker.error("SXTS101E", "error reported in the broker test");
		String found = "";
		long end = System.currentTimeMillis() + 10000;
		while (!found.contains("code=\"SXTS101E\"") && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			found = http(admin, "/log", "program=*&code=SXTS101E&date=&fromhour=00&frommin=00&fromsec=00"
					+ "&tohour=24&tomin=00&tosec=00&severity_error=on");
		}
		assertTrue(found, found.contains("code=\"SXTS101E\""));
	}

	/** GET (or POST of a form) on the admin port, as the built-in account. */
	static String http(int port, String path, String form) throws Exception {
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port + path).openConnection();
		conn.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("paranoid:survive".getBytes()));
		if (form != null) {
			conn.setDoOutput(true);
			conn.getOutputStream().write(form.getBytes());
		}
		assertEquals(path, 200, conn.getResponseCode());
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Unicast and multicast reach the tuned sessions; an untuned request gets "Not Found Tuner". */
	@Test
	public void unicastMulticastAndNotFoundTuner() throws Exception {
		Recorder r1 = new Recorder(), r2 = new Recorder();
		Session a = connect(2, r1);
		Session b = connect(2, r2);
		a.tuneUnicast("/T/UNI");
		a.tuneMulticast("/T/MUL");
		b.tuneMulticast("/T/MUL");
		Session sender = connect(2, null);

		sender.sendUnicast(message(sender, "/T/UNI", "u1"));
		assertEquals("u1", text(poll(r1.unicast, 5000)));
		// larger than the connection buffers: read and written in many pieces
		String big = new String(new char[300 * 1024]).replace('\0', 'x') + "end";
		sender.sendUnicast(message(sender, "/T/UNI", big));
		assertEquals(big, text(poll(r1.unicast, 5000)));
		sender.sendMulticast(message(sender, "/T/MUL", "m1"));
		assertEquals("m1", text(poll(r1.multicast, 5000)));
		assertEquals("m1", text(poll(r2.multicast, 5000)));
		assertNull(poll(r2.unicast, 300));

		assertNotFoundTuner(sender, "/T/NOBODY");
	}

	/** The broker answers a request nobody tunes with "Not Found Tuner" (TransceiverX code 30). */
	void assertNotFoundTuner(Session sender, String channel) throws Exception {
		try {
			sender.sendRequest(message(sender, channel, "q"));
			fail("request to " + channel + " answered by a tuner");
		} catch (TrxException e) {
			assertEquals(30, e.getErrorCode());
		}
	}

	/** Request and reply through the requester's reply channel. */
	@Test
	public void requestReply() throws Exception {
		Recorder server = new Recorder();
		server.answer = true;
		connect(2, server).tuneUnicast("/T/RR");
		Session client = connect(2, null);
		Message reply = client.sendRequest(message(client, "/T/RR", "ping"));
		assertEquals("reply:ping", text(reply));
	}

	/** Tune and untune of the four kinds of channel. */
	@Test
	public void tuneAndUntune() throws Exception {
		Recorder r = new Recorder();
		Session s = connect(2, r);
		Session sender = connect(2, null);
		IOISession session = (IOISession) IOIMessagingService.MESSAGE_BROKER.getSessionManager().getSession(s.getSessionID());

		s.tuneUnicast("/T/TU");
		s.untuneUnicast("/T/TU");
		assertNotFoundTuner(sender, "/T/TU");

		s.tuneMulticast("/T/TM");
		sender.sendMulticast(message(sender, "/T/TM", "before"));
		assertEquals("before", text(poll(r.multicast, 5000)));
		s.untuneMulticast("/T/TM");
		sender.sendMulticast(message(sender, "/T/TM", "after"));
		assertNull(poll(r.multicast, 500));

		s.tuneGuaranteedUnicast("/GQ/SEQ");
		assertTrue(QueueService.getQueue("/GQ/SEQ").isTune(session.getSessionId()));
		s.untuneGuaranteedUnicast("/GQ/SEQ");
		assertFalse(QueueService.getQueue("/GQ/SEQ").isTune(session.getSessionId()));

		s.tuneGuaranteedMulticast("/GQ/ATOM");
		assertTrue(QueueService.getQueue("/GQ/ATOM").isTune(session.getSessionId()));
		s.untuneGuaranteedMulticast("/GQ/ATOM");
		assertFalse(QueueService.getQueue("/GQ/ATOM").isTune(session.getSessionId()));
	}

	/**
	 * A guaranteed message stays on disk until the receiver's AckConfirm, and a restart of
	 * the guaranteed service (which reloads the queues from disk) delivers it again.
	 */
	@Test
	public void guaranteedDeliveryKeepsMessageUntilConfirm() throws Exception {
		for (String channel : new String[] { "/GQ/SEQ", "/GQ/ATOM" }) {
			// a receiver that does not confirm: the message stays on disk
			Recorder holder = new Recorder();
			holder.holding = true;
			Session first = connect(2, holder);
			first.tuneGuaranteedUnicast(channel);
			Session sender = connect(2, null);
			sender.sendGuaranteedUnicast(channel, message(sender, channel, "g:" + channel));
			assertEquals("g:" + channel, text(poll(holder.gunicast, 5000)));
			assertEquals(1, storedMessages(channel));
			String firstId = first.getSessionID();
			first.destroy();
			holder.hold.countDown();
			waitFor(() -> IOIMessagingService.MESSAGE_BROKER.getSessionManager().getSession(firstId) == null, 5000);
			assertEquals(1, storedMessages(channel));

			// the restarted queues reload it from disk and deliver it; the AckConfirm removes it
			Recorder r = new Recorder();
			r.confirm = true;
			Session again = connect(2, r);
			again.tuneGuaranteedUnicast(channel);
			assertNull(poll(r.gunicast, 300));
			command(service("GuaranteedMessageService"), "restart");
			assertEquals("g:" + channel, text(poll(r.gunicast, 5000)));
			waitFor(() -> storedMessages(channel) == 0, 5000);
			assertNull(poll(r.gunicast, 300));
		}
	}

	/**
	 * A stored file whose stream id no message type has is dropped as corrupt, and the sequence
	 * queue goes on to the message behind it.
	 */
	@Test
	public void sequenceQueueSkipsAnUnparsableFile() throws Exception {
		String channel = "/GQ/SEQ";
		IOIPacket packet = new IOIPacket();
		packet.setKey(new IOIStreamMessageKey((short) 4321));
		packet.setBody(new ResAck());
		packet.prepareWrite();
		ByteBuffer bytes = ByteBuffer.allocate(4096);
		packet.write(bytes);
		Files.write(new File(QueueService.getQueue(channel).getStorage(), "0000000000000000.msg").toPath(),
				Arrays.copyOf(bytes.array(), bytes.position()));
		command(service("GuaranteedMessageService"), "restart");
		Recorder r = new Recorder();
		r.confirm = true;
		Session receiver = connect(2, r);
		receiver.tuneGuaranteedUnicast(channel);
		Session sender = connect(2, null);
		sender.sendGuaranteedUnicast(channel, message(sender, channel, "behind"));
		assertEquals("behind", text(poll(r.gunicast, 5000)));
		waitFor(() -> storedMessages(channel) == 0, 5000);
		receiver.untuneGuaranteedUnicast(channel);
	}

	/**
	 * Messages sent to the atomic-file queue while no receiver is tuned keep a file each,
	 * and all of them reach a receiver after a restart.
	 */
	@Test
	public void atomicQueueKeepsAFileEachAcrossARestart() throws Exception {
		String channel = "/GQ/ATOM";
		Session sender = connect(2, null);
		for (int i = 1; i <= 3; i++) {
			Message m = message(sender, channel, "a" + i);
			m.putTTL(60000);
			sender.sendGuaranteedUnicast(channel, m);
		}
		waitFor(() -> storedMessages(channel) == 3, 5000);
		command(service("GuaranteedMessageService"), "restart");
		Recorder r = new Recorder();
		r.confirm = true;
		Session receiver = connect(2, r);
		// the queue tries its first message as the tune arrives, before the session takes it,
		// and tries again after its 10 s retry delay
		receiver.tuneGuaranteedUnicast(channel);
		for (int i = 1; i <= 3; i++)
			assertEquals("a" + i, text(poll(r.gunicast, 15000)));
		waitFor(() -> storedMessages(channel) == 0, 5000);
		receiver.untuneGuaranteedUnicast(channel);
	}

	/**
	 * An atomic-file queue of the Inter-Station domain takes a guaranteed message of an
	 * inter-station session: the broker answers the send at once and keeps the message on disk.
	 */
	@Test(timeout = 30000)
	public void interStationAtomicQueueTakesAMessage() throws Exception {
		String channel = "/GQ/INTERATOM";
		Resource manager = child(service("GuaranteedMessageService"), "AtomicQueueManager");
		command(manager, "addqueue", channel, "Manual-Confirm", "Inter-Station", "Auto start", "inter");
		Session receiver = connect(0, new Recorder());
		receiver.tuneGuaranteedUnicast(channel);
		Session sender = connect(0, null);
		sender.sendGuaranteedUnicast(channel, message(sender, channel, "inter"));
		assertEquals(1, storedMessages(channel));
		receiver.untuneGuaranteedUnicast(channel);
		command(manager, "removequeue", channel);
	}

	/** A queue manager of the second start mode ("Manual start") loads from its configuration. */
	@Test
	public void manualStartQueueManagerLoads() throws Exception {
		Element source = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new org.xml.sax.InputSource(new java.io.StringReader("<queue-manager name=\"ManualSeq\" start-mode=\"Manual start\""
						+ " queue-tick-term=\"10\" qindexible=\"true\" base-storage=\"\"/>")))
				.getDocumentElement();
		UnicastSequenceFileQueueManager manager = new UnicastSequenceFileQueueManager();
		manager.setMessageBroker(IOIMessagingService.MESSAGE_BROKER);
		manager.load(source);
		assertEquals(1, manager.getStartMode());
	}

	/** A guaranteed multicast reaches every session that tunes its queue. */
	@Test
	public void guaranteedMulticastReachesEveryTuner() throws Exception {
		for (String channel : new String[] { "/GQ/SEQ", "/GQ/ATOM" }) {
			Recorder r1 = new Recorder(), r2 = new Recorder();
			r1.confirm = true;
			r2.confirm = true;
			Session a = connect(2, r1), b = connect(2, r2);
			a.tuneGuaranteedMulticast(channel);
			b.tuneGuaranteedMulticast(channel);
			Session sender = connect(2, null);
			for (String text : new String[] { "gm1", "gm2" }) {
				sender.sendGuaranteedMulticast(channel, message(sender, channel, text));
				assertEquals(text, text(poll(r1.gmulticast, 5000)));
				assertEquals(text, text(poll(r2.gmulticast, 5000)));
			}
			waitFor(() -> storedMessages(channel) == 0, 5000);
			a.untuneGuaranteedMulticast(channel);
			b.untuneGuaranteedMulticast(channel);
		}
	}

	/** A pull-mode session fetches its messages with GetMessage. */
	@Test
	public void pullModeGetMessage() throws Exception {
		Recorder r = new Recorder();
		Session pull = connect(3, r);
		pull.tuneUnicast("/T/PULL");
		Session sender = connect(2, null);
		sender.sendUnicast(message(sender, "/T/PULL", "pulled"));
		assertNull(poll(r.unicast, 500));
		assertEquals("pulled", text(pull.getMessage(5000)));
	}

	/** Logs a wire client in with SetSessionContext; the broker answers with a ResAck. */
	static ResAck login(WireClient c, String sessionId) throws Exception {
		StreamSetSessionContext context = new StreamSetSessionContext();
		context.getMessageKey().setSessionID(sessionId);
		context.setMode((short) 2);
		context.setInformation(new Hashtable());
		c.send(context);
		return (ResAck) c.receive();
	}

	/** Max-connection refuses the one session too many, with ResAck 402, and closes it. */
	@Test
	public void maxConnectionRefusesOneTooMany() throws Exception {
		waitFor(() -> IOIMessagingService.MESSAGE_BROKER.getSessionManager().size() == 0, 5000);
		Resource messaging = service("MessagingService");
		property(messaging, "max-connection", "1");
		try (WireClient a = new WireClient(port); WireClient b = new WireClient(port)) {
			ResAck admitted = login(a, "wireA");
			assertEquals(0, admitted.getCode());
			assertEquals("wireA@" + StationX.getStationId(), admitted.getDescription());
			// the broker answers ResAck 402 "Max connection" and queues the connection for closing,
			// so the close may overtake the answer
			try {
				ResAck refused = login(b, "wireB");
				assertEquals(402, refused.getCode());
				assertEquals("Max connection", refused.getDescription());
				b.receive();
				fail("refused connection left open");
			} catch (IOException closed) {
			}
			assertEquals(1, IOIMessagingService.MESSAGE_BROKER.getSessionManager().size());
		} finally {
			property(messaging, "max-connection", "100");
		}
	}

	/** The management ping (1301) is answered; the session's keep-alive is a ResAck of sequence -1. */
	@Test
	public void managementPingAndKeepAlive() throws Exception {
		try (WireClient c = new WireClient(port)) {
			String sessionId = login(c, "wirePing").getDescription();
			StreamManagement ping = new StreamManagement();
			ping.getMessageKey().setSessionID(sessionId);
			ping.getMessageKey().setMessageSequence(7L);
			c.send(ping);
			IOIStreamMessage answer = c.receive();
			assertTrue(answer instanceof ResAck);
			assertEquals(7L, answer.getMessageKey().getMessageSequence());

			((IOISession) IOIMessagingService.MESSAGE_BROKER.getSessionManager().getSession(sessionId)).sendPing();
			ResAck keepAlive = (ResAck) c.receive();
			assertEquals(-1L, keepAlive.getMessageKey().getMessageSequence());
			assertEquals(0, keepAlive.getCode());
		}
	}

	/** Admin commands and properties over the framework's resource tree. */
	@Test
	public void adminCommandsOverResourceTree() throws Exception {
		Resource manager = child(service("GuaranteedMessageService"), "SequenceQueueManager");
		command(manager, "addqueue", "/GQ/ADDED", "Auto-Confirm", "Inner-Station", "Auto start", "added");
		Recorder r = new Recorder();
		Session receiver = connect(2, r);
		receiver.tuneGuaranteedUnicast("/GQ/ADDED");
		Session sender = connect(2, null);
		sender.sendGuaranteedUnicast("/GQ/ADDED", message(sender, "/GQ/ADDED", "into added queue"));
		assertEquals("into added queue", text(poll(r.gunicast, 5000)));
		receiver.untuneGuaranteedUnicast("/GQ/ADDED");
		command(manager, "removequeue", "/GQ/ADDED");
		assertNull(QueueService.getQueue("/GQ/ADDED"));

		Resource routers = service("RouterService");
		command(routers, "addrouter", "r1", "/T/ROUTED", StationX.getStationId(), "Inner-Station", "Unicast Message");
		assertNotNull(child(routers, "r1"));
		command(routers, "removerouter", "r1");
		assertNull(child(routers, "r1"));

		// msg-monitoring copies each message to /H101/_MONITORING_ + its channel
		Resource messaging = service("MessagingService");
		property(messaging, "msg-monitoring", "true");
		try {
			Recorder monitor = new Recorder();
			connect(2, monitor).tuneMulticast("/H101/_MONITORING_/T/WATCHED");
			Recorder target = new Recorder();
			connect(2, target).tuneUnicast("/T/WATCHED");
			sender.sendUnicast(message(sender, "/T/WATCHED", "watched"));
			assertEquals("watched", text(poll(target.unicast, 5000)));
			assertEquals("watched", text(poll(monitor.multicast, 5000)));
		} finally {
			property(messaging, "msg-monitoring", "false");
		}

		// what res-advertisement sends: the resource report on /H101/_ADVERTISEMENT_
		Recorder adverts = new Recorder();
		connect(2, adverts).tuneMulticast("/H101/_ADVERTISEMENT_");
		IOIMessagingService.MESSAGE_BROKER.putAdvertisement("<resource name=\"StationX\"/>");
		assertEquals("<resource name=\"StationX\"/>", text(poll(adverts.multicast, 5000)));
	}

	/** An empty Bind Port of the cluster resource is ignored, as the other properties' are. */
	@Test
	public void emptyClusterBindPortIsIgnored() throws Exception {
		Resource inter = child(service("MessagingService"), "InterStationMessageBroker");
		String before = IOIMessagingService.MESSAGE_BROKER.getInterMessageBroker().getBindPort();
		property(inter, "bind-port", "");
		assertEquals(before, IOIMessagingService.MESSAGE_BROKER.getInterMessageBroker().getBindPort());
	}

	/**
	 * A repeating job of the broker's scheduler lets the executor terminate after shutdown; a
	 * scheduled callable that fails reports its error through the future.
	 */
	@Test
	public void scheduledExecutorTerminatesAfterShutdown() throws Exception {
		ScheduledExecutorServiceUsingIOIThreadPool executor = new ScheduledExecutorServiceUsingIOIThreadPool("test");
		CountDownLatch runs = new CountDownLatch(3);
		executor.scheduleWithFixedDelay(runs::countDown, 0, 10, TimeUnit.MILLISECONDS);
		assertTrue(runs.await(5, TimeUnit.SECONDS));
		Future<Object> failing = executor.schedule((Callable<Object>) () -> {
			throw new IOException("failed");
		}, 0, TimeUnit.MILLISECONDS);
		try {
			failing.get(5, TimeUnit.SECONDS);
			fail("the callable's error is reported");
		} catch (ExecutionException e) {
			assertTrue(e.getCause() instanceof IOException);
		}
		executor.shutdown();
		assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
	}

	/** JMX beans of the service, sessions and queues; the Collector's report on /system/management. */
	@Test
	public void jmxBeansAndCollectorReport() throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		Recorder r = new Recorder();
		Session s = connect(2, r);
		s.tuneUnicast("/T/JMX");
		s.tuneMulticast("/system/management");
		assertTrue(server.isRegistered(new ObjectName("com.quavotia.stationx:type=MessageService")));
		assertTrue(server.isRegistered(new ObjectName("com.quavotia.stationx:type=Cluster")));
		assertTrue(server.isRegistered(new ObjectName("com.quavotia.stationx:group=Session,id=" + s.getSessionID())));
		assertTrue(server.isRegistered(new ObjectName("com.quavotia.stationx:group=LocalQueue,name=/T/JMX")));
		assertEquals("127.0.0.1", server.getAttribute(new ObjectName("com.quavotia.stationx:type=MessageService"), "BindAddress"));

		assertTrue(IOIMessagingService.MESSAGE_BROKER.isEnableCollector());
		new Collector(IOIMessagingService.MESSAGE_BROKER).broadcast();
		String report = text(poll(r.multicast, 5000));
		assertTrue(report, report.contains("\"sessionCount\""));
		assertTrue(report, report.contains(s.getSessionID()));
	}

	/**
	 * A second broker (its own JVM, same cluster over JGroups TCP on 127.0.0.1) hands a
	 * message from a client of this broker to a client of its own.
	 */
	@Test(timeout = 60000)
	public void interStationMessageCrossesTheCluster() throws Exception {
		int port2 = StationXTestSupport.freePort();
		File home2 = StationXTestSupport.makeHome(port2, otherCluster, cluster, group);
		Process node = StationXTestSupport.startBroker(home2, "stationx");
		try {
			// the cluster resource lists its members as "address[node id]"
			InterMessageBrokerResourceMBean clusterBean = (InterMessageBrokerResourceMBean) ManagementRegistry.getObject("com.quavotia.stationx:type=Cluster");
			waitFor(() -> clusterBean.getMemberStatus().split("\\[\\d+\\]").length == 3, 20000);
			Recorder r = new Recorder();
			Session receiver = Transceiver.createSession(null, 0);
			receiver.addMessageConsumer(r);
			receiver.connect("127.0.0.1:" + port2 + "?autoReconnect=off");
			sessions.add(receiver);
			receiver.tuneUnicast("/T/INTER");
			Session sender = connect(0, null);
			sender.sendUnicast(message(sender, "/T/INTER", "across"));
			assertEquals("across", text(poll(r.unicast, 15000)));
			receiver.destroy();
			sessions.remove(receiver);
		} finally {
			StationXTestSupport.stopBroker(node);
			StationXTestSupport.delete(home2);
		}
	}

	/** StationX itself refuses to start without a licence (none ships). */
	@Test(timeout = 60000)
	public void stationXRefusesWithoutLicence() throws Exception {
		File home3 = StationXTestSupport.makeHome(StationXTestSupport.freePort(), StationXTestSupport.freePort(),
				StationXTestSupport.freePort(), group + "L");
		try {
			Process p = StationXTestSupport.java(home3, StationX.class.getName(), "stationx");
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
			assertEquals(1, p.exitValue());
			String out = new String(Files.readAllBytes(new File(home3, "temp/node.out").toPath()));
			assertTrue(out, out.contains("License file not found in licenses directory. (stationx.lic)"));
		} finally {
			StationXTestSupport.delete(home3);
		}
	}

	/**
	 * The messaging service stopped and started again over the resource tree serves as before:
	 * clients log in and exchange messages, and the sessions of closed connections are ended.
	 */
	@Test(timeout = 60000)
	public void messagingServiceRestarts() throws Exception {
		Resource messaging = service("MessagingService");
		command(messaging, "stop");
		command(messaging, "start");
		Recorder r = new Recorder();
		Session a = connect(2, r);
		a.tuneUnicast("/T/AGAIN");
		// the default connection string (auto-reconnect on): destroy() does not connect again,
		// however long the listeners take over the disconnect
		Session b = Transceiver.createSession(null, 2);
		final java.util.concurrent.atomic.AtomicInteger connects = new java.util.concurrent.atomic.AtomicInteger();
		b.addSessionEventListener(new com.quavotia.oneoone.transceiverx.SessionEventListener() {
			public void onConnect(Session ss) { connects.incrementAndGet(); }
			public void onDisconnect(Session ss) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException ignore) {
				}
			}
		});
		b.connect("127.0.0.1:" + port);
		sessions.add(b);
		b.sendUnicast(message(b, "/T/AGAIN", "again"));
		assertEquals("again", text(poll(r.unicast, 5000)));
		a.destroy();
		b.destroy();
		waitFor(() -> IOIMessagingService.MESSAGE_BROKER.getSessionManager().size() == 0, 5000);
		assertEquals(1, connects.get());
	}
}
