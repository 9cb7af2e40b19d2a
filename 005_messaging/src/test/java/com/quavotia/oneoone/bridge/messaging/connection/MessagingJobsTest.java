/*
 * Integration tests for the messaging bridge's connection pools against a StationX broker that
 * MessagingFixture starts once for the whole class. setUp stores two "stationconnection"
 * documents, and the pools are later found by the collection path plus document name. The SX pool
 * tests check synchronous and asynchronous requests, returning a connection to the pool, and the
 * inspecting job's cleanup. The StationConnection test looks up, uses and releases a pooled
 * session. Both SX tests share one pool, so each test returns every connection it takes.
 */
package com.quavotia.oneoone.bridge.messaging.connection;

import static com.quavotia.oneoone.bridge.messaging.connection.MessagingFixture.CHANNEL;
import static com.quavotia.oneoone.bridge.messaging.connection.MessagingFixture.COLLECTION;
import static com.quavotia.oneoone.bridge.messaging.connection.MessagingFixture.received;
import static com.quavotia.oneoone.bridge.messaging.connection.MessagingFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.Session;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The messaging bridge's pools against a StationX broker in this JVM, their settings read from
 * "stationconnection" documents of the repository.
 */
public class MessagingJobsTest {
	/**
	 * The last path segment must match the document name passed to storeConnection in setUp, here
	 * "sxpool".
	 */
	static final String SX_POOL = COLLECTION + "/sxpool";
	static final String STATION_POOL = COLLECTION + "/stationpool";

	@BeforeClass
	public static void setUp() throws Exception {
		MessagingFixture.start();
		String url = MessagingFixture.url;
		// PoolMax 3 lets the inspecting test hold three connections at once. IdleTimeout 1 and
		// PoolMin 1 set how many idle connections survive inspection. Validation is on, so a
		// disconnected session counts as broken.
		MessagingFixture.storeConnection("sxpool", new String[][] { { "ConnectString", url },
				{ "DomainMode", "Inner-Station" }, { "TTL", "5000" }, { "RetryCount", "1" }, { "RetryInterval", "100" },
				{ "PoolMin", "1" }, { "PoolMax", "3" }, { "Validation", "true" }, { "IdleTimeout", "1" } });
		// The station pool sets only a few keys. Every other setting keeps whatever default
		// StationConnection applies.
		MessagingFixture.storeConnection("stationpool", new String[][] { { "ConnectString", url },
				{ "DomainMode", "Inner-Station" }, { "RetryCount", "2" }, { "PoolMax", "2" } });
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Only the SX pool is removed here, because the station pool is removed by sc.stop()
		// inside its own test.
		SXConnectionPoolManager.getPoolManager().removePool(SX_POOL);
		MessagingFixture.stop();
	}

	@Test
	public void pooledConnectionSendsRequestsAndReturnsToThePool() throws Exception {
		SXConnection conn = SXConnectionPool.getConnection(SX_POOL);
		SXConnectionPool pool = (SXConnectionPool) SXConnectionPoolManager.getPoolManager().getPool(SX_POOL);
		// The pool's connect string comes from the stored document's ConnectString, which shows
		// the settings were read from the repository.
		assertEquals(MessagingFixture.url, pool.getConnectionProperty().getConnectString());
		assertTrue(conn.isInUse());

		// The fixture's broker answers with "reply:" plus the request body and copies OPERATION
		// into the reply. For "one" the reply text is "reply:one".
		Message reply = conn.sendRequestXgen("one".getBytes(), CHANNEL, 5000, "1.0", "Module", "Iface", "echo");
		assertEquals("reply:one", text(reply));
		assertEquals("echo", reply.getProperty("OPERATION"));
		// received.request records what the broker got, so this checks that the MODULE argument
		// reached it as a message property.
		Message request = received.request.poll(5, TimeUnit.SECONDS);
		assertEquals("Module", request.getProperty("MODULE"));

		// asynchronous replies reach the consumers of the pooled session, with the hint
		MessagingFixture.Recorder consumer = new MessagingFixture.Recorder();
		conn.getSession().addMessageConsumer(consumer);
		// The last argument is a hint that comes back with the reply, as async[1], to every
		// consumer registered on the session.
		conn.sendRequestAsync("two".getBytes(), CHANNEL, 5000, SXConnection.SXCONN_SEND_REQUEST_ASYNC);
		Object[] async = consumer.reply.poll(5, TimeUnit.SECONDS);
		assertNotNull(async);
		assertEquals("reply:two", text((Message) async[0]));
		assertEquals(SXConnection.SXCONN_SEND_REQUEST_ASYNC, async[1]);
		conn.sendRequestAsyncXgen("three".getBytes(), CHANNEL, 5000, "1.0", "Module", "Iface", "op3",
				SXConnection.SXCONN_SEND_REQUEST_ASYNC_XGEN);
		async = consumer.reply.poll(5, TimeUnit.SECONDS);
		assertEquals("reply:three", text((Message) async[0]));
		assertEquals("op3", ((Message) async[0]).getProperty("OPERATION"));
		conn.getSession().removeMessageConsumer(consumer);

		// Closing a pooled connection returns it to the pool rather than disconnecting it. The
		// pool then holds one available connection, and the next getConnection hands out the very
		// same instance.
		conn.close();
		assertEquals(1, pool.getAvailableSize());
		assertSame(conn, SXConnectionPool.getConnection(SX_POOL));
		// It is closed again so the next test finds the connection available.
		conn.close();
	}

	@Test
	public void inspectingJobDropsBrokenAndIdleConnections() throws Exception {
		// Holding three connections at once, which is PoolMax, makes the pool create three
		// distinct ones.
		SXConnection[] conns = new SXConnection[3];
		for (int i = 0; i < conns.length; i++)
			conns[i] = SXConnectionPool.getConnection(SX_POOL);
		SXConnectionPool pool = (SXConnectionPool) SXConnectionPoolManager.getPoolManager().getPool(SX_POOL);
		for (SXConnection c : conns)
			c.close();
		// Active size counts every connection the pool owns, in use or idle. After all three
		// closes it is still 3.
		assertEquals(3, pool.getActiveSize());
		// Disconnecting the second session makes it the broken one that validation should find.
		conns[1].getSession().disconnect();
		// past IdleTimeout (1 s): of the two idle ones PoolMin (1) stays
		Thread.sleep(1200);

		// the pool's own job runs once a minute: one more, 100 ms apart, through the job queue
		SXConnectionInspectingJob job = new SXConnectionInspectingJob(pool, 100, "test");
		job.put();
		try {
			// Waits up to 50 × 100 ms = 5 s for the job to shrink the pool to one connection.
			for (int i = 0; i < 50 && pool.getActiveSize() > 1; i++)
				Thread.sleep(100);
		} finally {
			// Stopping and cancelling in finally keeps this extra job from running on after the
			// test.
			job.setStop(true);
			job.cancel();
		}
		// Expected end state: the broken connection and one idle connection are gone, and the
		// PoolMin connection stays.
		assertEquals(1, pool.getActiveSize());
		assertEquals(1, pool.getAvailableSize());
		SXConnection left = SXConnectionPool.getConnection(SX_POOL);
		// The survivor is still connected, which shows the job dropped the disconnected connection
		// rather than a healthy one.
		assertTrue(left.getSession().isConnected());
		left.close();
	}

	@Test
	public void stationConnectionLooksUpSendsAndReleasesSessions() throws Exception {
		StationConnection sc = new StationConnection();
		sc.setConnectionString(STATION_POOL);
		// ready() reads the "stationpool" document named by the connection string before any
		// lookup.
		sc.ready();
		assertEquals(MessagingFixture.url, sc.getConnectionInfo().getConnectString());
		try {
			Session s = sc.lookup();
			assertTrue(s.isConnected());

			// The queue is cleared so the poll below sees only this send.
			received.unicast.clear();
			sc.send("plain".getBytes(), CHANNEL, 5000, "1.0", "Module", "Iface", "send", false, false, s);
			Message unicast = received.unicast.poll(5, TimeUnit.SECONDS);
			assertEquals("plain", text(unicast));
			assertEquals("send", unicast.getProperty("OPERATION"));

			// Both request forms are answered the same way by the broker, with "reply:" prefixed
			// to the body.
			assertEquals("reply:req", text(sc.sendRequest(s, "req".getBytes(), CHANNEL, 5000)));
			assertEquals("reply:xgen",
					text(sc.sendRequestXgen("xgen".getBytes(), CHANNEL, 5000, "1.0", "M", "I", "x", s)));

			// Releasing puts the session back as available, and the next lookup returns the same
			// session.
			sc.release(s);
			assertEquals(1, sc.getConnectionPool().getAvailableSize());
			assertSame(s, sc.lookup());
			sc.release(s);
		} finally {
			// stop() in finally also removes the station pool, and the assertion after the try
			// block checks that.
			sc.stop();
		}
		assertNull(StationConnectionPoolManager.getPool(STATION_POOL));
	}
}
