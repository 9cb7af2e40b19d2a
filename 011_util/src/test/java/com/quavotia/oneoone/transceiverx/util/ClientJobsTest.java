/*
 * Each test drives one TransceiverX client function against the broker whose url is fetched once
 * before the class runs: failover connect and reconnect, pushed unicast and multicast, request and
 * reply, tuning, pulled guaranteed sends, tables, multipart and compressed data, D3 diffs, and the
 * management link. Sessions go into sessions so close destroys them after every test. Recorder
 * turns consumer callbacks into "kind:data" strings on a blocking queue, and next waits up to five
 * seconds for each, so a missing delivery fails an assertion instead of hanging.
 */
package com.quavotia.oneoone.transceiverx.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.MultiTransformerTable;
import com.quavotia.oneoone.transceiverx.MultipartMessage;
import com.quavotia.oneoone.transceiverx.Record;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TableTransformer;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TransformFactory;
import com.quavotia.oneoone.transceiverx.Transformer;
import com.quavotia.oneoone.transceiverx.TrxException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TransceiverX client functions, each against the in-process StationX broker.
 */
public class ClientJobsTest {
	static String url;
	/**
	 * Filled by open and by tests that build a session themselves; close destroys each one after
	 * every test, whether it passed or not.
	 */
	private final List<Session> sessions = new ArrayList<Session>();

	@BeforeClass
	public static void broker() throws Exception {
		url = StationXBroker.url();
	}

	@After
	public void close() {
		for (Session s : sessions)
			s.destroy();
	}

	/**
	 * The session is recorded before connect, so one whose connect throws is still destroyed by
	 * close.
	 */
	Session open(String id, int mode, Recorder consumer) throws TrxException {
		Session s = Transceiver.createSession(id, mode);
		if (consumer != null)
			s.addMessageConsumer(consumer);
		sessions.add(s);
		s.connect(url);
		return s;
	}

	Message message(Session s, String channel, String data) throws TrxException {
		Message m = s.createMessage();
		m.putChannel(channel);
		m.putTTL(5000);
		m.putData(data.getBytes());
		return m;
	}

	/**
	 * Polls up to 100 times at 100 ms, about ten seconds in all, then fails naming what was
	 * awaited; an exception from the check ends the wait at once.
	 */
	static void waitFor(String what, Check check) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (check.ok())
				return;
			Thread.sleep(100);
		}
		fail("timed out waiting for " + what);
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/** Records what the session hands to its consumer, as "kind:data". */
	static class Recorder implements MessageConsumer {
		/**
		 * A blocking queue lets the test wait for a callback with a timeout instead of sleeping.
		 */
		final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
		Message reply;

		String next() throws InterruptedException {
			return got.poll(5, TimeUnit.SECONDS);
		}

		/**
		 * A null message records "kind:null", and a getData failure is recorded as text, so both
		 * show in the failing assertion.
		 */
		void add(String kind, Message msg) {
			try {
				got.add(kind + ":" + (msg == null ? null : new String((byte[]) msg.getData())));
			} catch (TrxException e) {
				got.add(kind + ":" + e);
			}
		}

		public void onMulticast(Session ss, Message msg) { add("multicast", msg); }
		public void onUnicast(Session ss, Message msg) { add("unicast", msg); }
		public void onGMulticast(Session ss, Message msg) { add("gmulticast", msg); }
		public void onGUnicast(Session ss, Message msg) { add("gunicast", msg); }
		/**
		 * Answers every request with "re " before its data, which syncAndAsyncRequestReply checks
		 * on the requesting side; a failed reply is queued as text.
		 */
		public void onRequest(Session ss, Message msg) {
			add("request", msg);
			try {
				Message r = msg.createReply();
				r.putData(("re " + new String((byte[]) msg.getData())).getBytes());
				ss.sendReply(msg, r);
			} catch (TrxException e) {
				got.add("reply failed:" + e);
			}
		}
		public void onReply(Session ss, Message refmsg, Message msg, Object hint) { add("reply(" + hint + ")", msg); }
		public void onTimeout(Session ss, Message msg) { add("timeout", msg); }
	}

	/**
	 * The address list names a port with no listener first and the broker second; connect must
	 * still end logged in, and after the broker stops and restarts the session must reconnect, log
	 * in again and get its unicast tune back.
	 */
	@Test
	public void connectWithFailoverLoginAndReconnect() throws Exception {
		final Session s = Transceiver.createSession("job1", Session.SESSION_INNER_STATION_MODE);
		sessions.add(s);
		Recorder r = new Recorder();
		s.addMessageConsumer(r);
		final java.util.concurrent.atomic.AtomicInteger drops = new java.util.concurrent.atomic.AtomicInteger();
		s.addSessionEventListener(new com.quavotia.oneoone.transceiverx.SessionEventListener() {
			public void onConnect(Session ss) {}
			public void onDisconnect(Session ss) { drops.incrementAndGet(); }
		});
		int dead = StationXBroker.freePort();
		s.connect("127.0.0.1:" + dead + ";" + url + "?autoReconnect=on&pingInterval=200&pingTimeout=1500");
		assertTrue(s.isConnected() && s.isLoggedIn());
		assertNotNull(s.getSessionID());
		// pings answered in time keep the connection (the monitor checks once a second)
		Thread.sleep(2500);
		assertEquals(0, drops.get());
		s.tuneUnicast("/job1");

		// Stopping the broker must make the session see the loss; starting it again lets
		// autoReconnect bring it back.
		StationXBroker.setRunning(false);
		waitFor("disconnect", () -> !s.isConnected());
		StationXBroker.setRunning(true);
		waitFor("reconnect and login", () -> s.isLoggedIn());

		// the tuned channel came back with the reconnect
		Session sender = open("job1s", Session.SESSION_INNER_STATION_MODE, null);
		sender.sendUnicast(message(sender, "/job1", "after"));
		assertEquals("unicast:after", r.next());

		s.disconnect();
		assertFalse(s.isConnected());
	}

	/**
	 * The same two sessions tune both kinds: a multicast reaches each of them, a unicast exactly
	 * one.
	 */
	@Test
	public void unicastAndMulticastPushedToConsumers() throws Exception {
		Recorder a = new Recorder(), b = new Recorder();
		Session ra = open("job2a", Session.SESSION_INNER_STATION_MODE, a), rb = open("job2b", Session.SESSION_INNER_STATION_MODE, b);
		ra.tuneUnicast("/job2/u");
		rb.tuneUnicast("/job2/u");
		ra.tuneMulticast("/job2/m");
		rb.tuneMulticast("/job2/m");
		Session sender = open("job2s", Session.SESSION_INNER_STATION_MODE, null);

		sender.sendMulticast(message(sender, "/job2/m", "m1"));
		assertEquals("multicast:m1", a.next());
		assertEquals("multicast:m1", b.next());

		sender.sendUnicast(message(sender, "/job2/u", "u1"));
		String first = a.got.poll(2, TimeUnit.SECONDS), second = b.got.poll(500, TimeUnit.MILLISECONDS);
		assertTrue("one tuner gets a unicast: " + first + " / " + second, (first == null) != (second == null));
		assertEquals("unicast:u1", first != null ? first : second);
	}

	/**
	 * An array property holding a Hashtable between two strings must not stop the message from
	 * being delivered.
	 */
	@Test
	public void listPropertyHoldingAMapIsDelivered() throws Exception {
		Recorder a = new Recorder();
		open("job2l", Session.SESSION_INNER_STATION_MODE, a).tuneUnicast("/job2/l");
		Session sender = open("job2ls", Session.SESSION_INNER_STATION_MODE, null);
		java.util.Hashtable<String, String> map = new java.util.Hashtable<String, String>();
		map.put("k", "v");
		Message m = message(sender, "/job2/l", "l1");
		m.putProperty("list", new Object[] { "a", map, "b" });
		sender.sendUnicast(m);
		assertEquals("unicast:l1", a.next());
	}

	/**
	 * Synchronous requests return the reply, asynchronous ones deliver it to onReply with the
	 * hint, and an unanswered one on an untuned channel comes back through onTimeout carrying the
	 * request's own data.
	 */
	@Test
	public void syncAndAsyncRequestReply() throws Exception {
		open("job3r", Session.SESSION_INNER_STATION_MODE, new Recorder()).tuneUnicast("/job3");
		Recorder requester = new Recorder();
		Session s = open("job3q", Session.SESSION_INNER_STATION_MODE, requester);

		Message reply = s.sendRequest(message(s, "/job3", "q1"));
		assertEquals("re q1", new String((byte[]) reply.getData()));

		s.sendRequestAsync(message(s, "/job3", "q2"), "hint");
		assertEquals("reply(hint):re q2", requester.next());

		Message lost = message(s, "/job3/nobody", "q3");
		// 500 ms rather than the default 5000, so the timeout falls well inside next's five-second
		// wait.
		lost.putTTL(500);
		s.sendRequestAsync(lost, null);
		assertEquals("timeout:q3", requester.next());
	}

	/**
	 * Each kind is tuned and untuned once; a second tune of /job4/m fails with
	 * TUNE_CHANNEL_DUPLICATED and a second untune of /job4/u with UNTUNE_CHANNEL_NOT_EXIST.
	 */
	@Test
	public void tuneAndUntuneAllFourKinds() throws Exception {
		Session s = open("job4", 3, null);
		s.tuneUnicast("/job4/u");
		s.tuneMulticast("/job4/m");
		s.tuneGuaranteedUnicast("/GQ/SEQ");
		s.tuneGuaranteedMulticast("/GQ/ATOM");
		try {
			s.tuneMulticast("/job4/m");
			fail("tuned twice");
		} catch (TrxException e) {
			assertEquals(ErrorCode.TUNE_CHANNEL_DUPLICATED, e.getErrorCode());
		}
		s.untuneUnicast("/job4/u");
		s.untuneMulticast("/job4/m");
		s.untuneGuaranteedUnicast("/GQ/SEQ");
		s.untuneGuaranteedMulticast("/GQ/ATOM");
		try {
			s.untuneUnicast("/job4/u");
			fail("untuned twice");
		} catch (TrxException e) {
			assertEquals(ErrorCode.UNTUNE_CHANNEL_NOT_EXIST, e.getErrorCode());
		}
	}

	/**
	 * The receiver has no consumer, so both the guaranteed message and a later plain unicast are
	 * read with getMessage.
	 */
	@Test
	public void guaranteedSendConfirmedFromPullMode() throws Exception {
		Session receiver = open("job5r", 3, null);
		receiver.tuneGuaranteedUnicast("/GQ/SEQ");
		Session sender = open("job5s", Session.SESSION_INNER_STATION_MODE, null);
		Message m = message(sender, "/GQ/SEQ", "g1");
		sender.sendGuaranteedUnicast("/GQ/SEQ", m);

		Message got = receiver.getMessage(5000);
		assertNotNull(got);
		assertEquals("g1", new String((byte[]) got.getData()));
		receiver.sendConfirm(got, true);
		// the guaranteed queue of the samples (TestGuaranteedSend) stands in home/properties/stationx.xml
		sender.sendGuaranteedUnicast("/test", message(sender, "/test", "sample"));

		receiver.tuneUnicast("/job6");
		sender.sendUnicast(message(sender, "/job6", "p1"));
		assertEquals("p1", new String((byte[]) receiver.getMessage(5000).getData()));
		// Nothing else is waiting: the guaranteed send to /test went to a channel the receiver
		// never tuned.
		assertNull(receiver.getMessage(300));
	}

	/**
	 * A table row, a multipart message and a compressed payload each cross the broker and come
	 * back equal.
	 */
	@Test
	public void tablesMultipartAndCompressionCrossTheBroker() throws Exception {
		Session receiver = open("job7r", 3, null);
		receiver.tuneUnicast("/job7");
		Session sender = open("job7s", Session.SESSION_INNER_STATION_MODE, null);

		// One row of three typed columns, wrapped in a multi-table whose bytes become the message
		// data; the receiver parses those bytes and reads row 0 of table 0.
		TableTransformer table = (TableTransformer) TransformFactory.createTransformer(Transformer.TABLE);
		table.putColumn("id", TableTransformer.STRING, null);
		table.putColumn("flag", TableTransformer.CHAR, null);
		table.putColumn("amount", TableTransformer.DOUBLE, null);
		Record row = table.createRecord();
		row.setString("id", "a1");
		row.setChar("flag", 'Y');
		row.setDouble("amount", 12.5);
		table.addRecord(row);
		MultiTransformerTable tables = (MultiTransformerTable) TransformFactory.createTransformer(Transformer.MULTITABLE);
		tables.addTable(table);
		Message m = message(sender, "/job7", "");
		m.putData(tables.getBytes());
		sender.sendUnicast(m);

		MultiTransformerTable got = (MultiTransformerTable) TransformFactory.createTransformer(Transformer.MULTITABLE);
		got.parseData((byte[]) receiver.getMessage(5000).getData());
		Record back = got.getTable(0).get(0);
		assertEquals("a1", back.getString("id"));
		assertEquals('Y', back.getChar("flag"));
		assertEquals(12.5, back.getDouble("amount"), 0);

		MultipartMessage parts = sender.createMultipartMessage();
		parts.putChannel("/job7");
		parts.putTTL(5000);
		parts.addField("name", "value");
		parts.addField("count", 3);
		sender.sendUnicast(parts);
		MultipartMessage partsBack = (MultipartMessage) receiver.getMessage(5000);
		assertEquals("value", partsBack.getStringField("name"));
		assertEquals(3, partsBack.getIntField("count"));

		// some tens of kilobytes of mixed text: inflate reads come back shorter than its buffer
		StringBuilder text = new StringBuilder();
		for (int i = 0; text.length() < 30000; i++)
			text.append("line ").append(i).append(": ").append(Integer.toHexString(i * 7919)).append(" mixed Text\n");
		byte[] big = text.toString().getBytes();
		Message packed = message(sender, "/job7", "");
		packed.putCompressMode(9);
		packed.putData(big);
		// With compress mode 9 the stream data must be under half the raw size before sending, and
		// the receiver must get the exact bytes back.
		assertTrue(((com.quavotia.oneoone.transceiverx.parser.StreamSendMessage) packed.getStreamMessage()).getData().length < big.length / 2);
		sender.sendUnicast(packed);
		assertArrayEquals(big, (byte[]) receiver.getMessage(5000).getData());
	}

	/**
	 * The session sends diffed unicasts to itself: the first has no base and cannot be read until
	 * the base arrives, the second travels as a diff shorter than its text, and a prefix of the
	 * base comes back as that prefix.
	 */
	@Test
	public void d3DiffsAgainstTheBaseTheReceiverAsksFor() throws Exception {
		final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		Session s = open("job7d3", Session.SESSION_INNER_STATION_MODE, new Recorder() {
			public void onUnicast(Session ss, Message msg) { received.add(msg); }
		});
		// D3's unique instance works through this session, set before the first diffed send.
		com.quavotia.oneoone.transceiverx.d3.D3.getUniqueInstance().setSession(s);
		s.tuneUnicast("/job7/d3");
		String[] texts = { "price=100.00;qty=0005;side=BUY", "price=101.00;qty=0005;side=BUY" };
		Message m = message(s, "/job7/d3", texts[0]);
		m.putDiffMode(1);
		s.sendUnicast(m);
		// the first one finds no base: the receiver asks the sender for it (control 1, answered by 2)
		final Message first = received.poll(5, TimeUnit.SECONDS);
		try {
			// Reading the data before the base has arrived fails with FAILED_D3_MESSAGE.
			first.getData();
			fail("undiffed without a base");
		} catch (TrxException e) {
			assertEquals(ErrorCode.FAILED_D3_MESSAGE, e.getErrorCode());
		}
		// The same message object decodes once the base has come, so the test polls it rather than
		// waiting for a new delivery.
		waitFor("the base", () -> {
			try {
				return texts[0].equals(new String((byte[]) first.getData()));
			} catch (TrxException e) {
				return false;
			}
		});
		m = message(s, "/job7/d3", texts[1]);
		m.putDiffMode(1);
		s.sendUnicast(m);
		Message second = received.poll(5, TimeUnit.SECONDS);
		// The two texts differ in one character of the price, and the data sent must be shorter
		// than the text itself.
		assertTrue(((com.quavotia.oneoone.transceiverx.parser.StreamSendMessage) second.getStreamMessage()).getData().length < texts[1].length());
		assertEquals(texts[1], new String((byte[]) second.getData()));
		// the start of the base alone differs in nothing: the receiver gives that start, not the base
		m = message(s, "/job7/d3", "price=100.00");
		m.putDiffMode(1);
		s.sendUnicast(m);
		assertEquals("price=100.00", new String((byte[]) received.poll(5, TimeUnit.SECONDS).getData()));
	}

	/**
	 * A loopback server socket on a free port plays the task manager: the process must announce
	 * itself with its name, leave when sent the code 8 management message, and not announce itself
	 * again.
	 */
	@Test
	public void managementAnnouncesProcessAndObeysDuplicate() throws Exception {
		try (java.net.ServerSocket taskManager = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"))) {
			taskManager.setSoTimeout(5000);
			Transceiver process = new Transceiver("job11", taskManager.getLocalPort());
			try (java.net.Socket peer = taskManager.accept()) {
				com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage hello = com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage
						.createMessage(peer.getInputStream());
				assertEquals("job11", hello.getMapProperty("information", "process"));

				com.quavotia.oneoone.transceiverx.parser.StreamManagement duplicate = new com.quavotia.oneoone.transceiverx.parser.StreamManagement();
				duplicate.setCode(8);
				peer.getOutputStream().write(duplicate.get());
				peer.setSoTimeout(5000);
				// A read of -1 means the process closed its end of the link.
				assertEquals("the process leaves the task manager", -1, peer.getInputStream().read());
			}
			// No new connection may come within 1.5 s; the timeout exception is the expected
			// outcome.
			taskManager.setSoTimeout(1500);
			try {
				taskManager.accept().close();
				fail("announced itself again after DUPLICATE");
			} catch (java.net.SocketTimeoutException expected) {
			}
			process.term();
		}
	}
}
