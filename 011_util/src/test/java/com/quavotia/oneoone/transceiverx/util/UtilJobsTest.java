/*
 * Exercises the 011 session utilities against the one broker StationXBroker starts for the JVM.
 * The sessions the tests create themselves use inner-station mode, apart from the pull-mode pool
 * one test expects to be refused. Two helpers support the tests: one builds a message with a
 * channel, a time to live and text data, and the other opens a receiver session that records
 * unicast deliveries through ClientJobsTest's Recorder. The tests cover capped, default and
 * user-managed session pools, MultiChannelSession restarts, a fault-tolerant pair whose standby
 * takes over, and sessions that send through a queue or a durable queue. Several tests wait with
 * fixed sleeps, so their outcomes depend on timing.
 */
package com.quavotia.oneoone.transceiverx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.util.ClientJobsTest.Recorder;
import com.quavotia.oneoone.transceiverx.util.ft.FTSessionPool;
import com.quavotia.oneoone.transceiverx.util.queue.SessionWithDurableQueue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The 011 utilities (pools, fault tolerance, queued sessions) against the in-process broker.
 */
public class UtilJobsTest {
	static String url;

	@BeforeClass
	public static void broker() throws Exception {
		// StationXBroker.url() starts the broker only on its first call, so this class shares one
		// broker with any other test class in the same JVM.
		url = StationXBroker.url();
	}

	/**
	 * Every test message gets a five-second time to live. The data is encoded with the platform
	 * default charset, and the payloads used here are plain ASCII.
	 */
	static Message message(Session s, String channel, String data) throws TrxException {
		Message m = s.createMessage();
		m.putChannel(channel);
		m.putTTL(5000);
		m.putData(data.getBytes());
		return m;
	}

	/**
	 * The consumer is added before connect and tuneUnicast, so a recorder is in place before the
	 * channel can deliver anything.
	 */
	static Session receiver(String id, String channel, Recorder r) throws TrxException {
		Session s = Transceiver.createSession(id, Session.SESSION_INNER_STATION_MODE);
		s.addMessageConsumer(r);
		s.connect(url);
		s.tuneUnicast(channel);
		return s;
	}

	@Test
	public void sessionPools() throws Exception {
		// The pool is capped at one session, so asking for a second while the first is out must
		// fail with OVERFLOW_SESSION_COUNT rather than hand out another session.
		com.quavotia.oneoone.transceiverx.SessionPool capped = com.quavotia.oneoone.transceiverx.SessionPool
				.createSessionPool("P8_", url, Session.SESSION_INNER_STATION_MODE, 1);
		Session one = capped.getSession(100);
		assertTrue(one.isConnected());
		try {
			capped.getSession(300);
			fail("pool went past its maximum");
		} catch (TrxException e) {
			assertEquals(ErrorCode.OVERFLOW_SESSION_COUNT, e.getErrorCode());
		}
		// Once the only session is freed, the cap allows getSession again; this line checks that
		// by taking a session and freeing it.
		capped.freeSession(one);
		capped.freeSession(capped.getSession(100));
		capped.releaseSessionPool();

		SessionPool pool = SessionPoolFactory.newDefaultSessionPool(url, Session.SESSION_INNER_STATION_MODE, 1, 2);
		Session a = pool.getSession(), b = pool.getSession();
		assertTrue(a != b && a.isConnected() && b.isConnected());
		// A released session goes back to the pool and is the very one the next getSession
		// returns.
		pool.releaseSession(a);
		assertSame(a, pool.getSession());
		pool.shutdown();

		// The user-managed pool holds only the sessions added to it, and the one added here must
		// come back already logged in.
		UserManagedSessionPool users = (UserManagedSessionPool) SessionPoolFactory.newUserManagedSessionPool();
		users.addSession(url, Session.SESSION_INNER_STATION_MODE);
		Session u = users.getSession();
		assertTrue(u.isLoggedIn());
		users.releaseSession(u);
		users.shutdown();
	}

	@Test(timeout = 60000)
	public void multiChannelSessionStopHandsSessionsBackForARestart() throws Exception {
		// Both size arguments of the pool are channel.size(). Starting twice on this pool passes
		// only if each stop hands back the sessions the previous start took.
		MultiChannel channel = new MultiChannel("/restart");
		SessionPool pool = SessionPoolFactory.newDefaultSessionPool(url, Session.SESSION_INNER_STATION_MODE,
				channel.size(), channel.size());
		MultiChannelSession supplied = new MultiChannelSession(pool, channel);
		supplied.start();
		supplied.stop();
		supplied.start();
		supplied.stop();
		pool.shutdown();

		// Built from a URL instead of a pool, the MultiChannelSession opens sessions of its own.
		// After stop they are disconnected, which is checked on the first one, and a second start
		// must still work.
		MultiChannelSession own = new MultiChannelSession(url, new MultiChannel("/restart2"));
		own.start();
		Session first = own.sessions.values().iterator().next();
		own.stop();
		assertFalse(first.isConnected());
		own.start();
		own.stop();
	}

	@Test
	public void standbyTakesOverWhenActiveStops() throws Exception {
		SessionPoolFactory factory = SessionPoolFactory.newInstance();
		factory.setMode(Session.SESSION_INNER_STATION_MODE);
		// The two pools share the name job9 and take 100 and 1 as their second argument. The test
		// expects only the first pool, created first, to receive while it runs.
		FTSessionPool active = (FTSessionPool) factory.newFTSessionPool("job9", 100, url);
		Recorder ra = new Recorder();
		Session sa = active.getSession();
		sa.addMessageConsumer(ra);
		sa.tuneUnicast("/job9");
		// The pauses after each subscription leave time before the next step. The test relies on
		// the active pool having settled before the standby joins and before the first send.
		Thread.sleep(1500);
		FTSessionPool standby = (FTSessionPool) factory.newFTSessionPool("job9", 1, url);
		Recorder rs = new Recorder();
		Session ss = standby.getSession();
		ss.addMessageConsumer(rs);
		ss.tuneUnicast("/job9");
		Thread.sleep(1500);

		Session sender = Transceiver.createSession("job9s", Session.SESSION_INNER_STATION_MODE);
		sender.connect(url);
		sender.sendUnicast(message(sender, "/job9", "1"));
		assertEquals("unicast:1", ra.next());
		// The standby must stay silent: nothing may reach its recorder within 300 milliseconds.
		assertNull(rs.got.poll(300, TimeUnit.MILLISECONDS));

		// The active pool is taken down in this order: prepareShutdown, release of its session,
		// then shutdown. Afterwards its executor must report that it is shut down.
		active.prepareShutdown();
		active.releaseSession(sa);
		active.shutdown();
		assertTrue("the heartbeat threads outlive the pool", active.getExecuter().isShutdown());
		// The second message is expected at the standby only after this pause, the time the test
		// allows for the takeover.
		Thread.sleep(2500);
		sender.sendUnicast(message(sender, "/job9", "2"));
		assertEquals("unicast:2", rs.next());
		standby.releaseSession(ss);
		standby.shutdown();
		sender.destroy();
	}

	@Test
	public void refusesPullModeWithAnErrorCodeOfTheTable() throws Exception {
		// Pull delivery mode is refused when the FT pool is created, and the error code must be
		// INVALID_SESSION_MODE.
		SessionPoolFactory factory = SessionPoolFactory.newInstance();
		factory.setMode(Session.SESSION_PULL_DELIVERY_MODE);
		try {
			factory.newFTSessionPool("job9pull", 1, url);
			fail("FT pool took a pull-mode session");
		} catch (TrxException e) {
			assertEquals(ErrorCode.INVALID_SESSION_MODE, e.getErrorCode());
		}
	}

	@Test
	public void queuedSessionsSendAndDurableQueueSurvivesRestart() throws Exception {
		Recorder r = new Recorder();
		Session rec = receiver("job10r", "/job10", r);
		SessionFactory factory = SessionFactory.newInstance();

		// A queued session, created with 10 and true, must still deliver its unicast to the
		// receiver.
		Session queued = factory.newSessionWithQueue("job10q", Session.SESSION_INNER_STATION_MODE, 10, true);
		queued.connect(url);
		queued.sendUnicast(message(queued, "/job10", "q1"));
		assertEquals("unicast:q1", r.next());
		queued.destroy();

		// The directory is deleted by a shutdown hook when the JVM ends, and the same path is
		// reused by the durable sessions below.
		File dir = Files.createTempDirectory("trx-durable").toFile();
		StationXBroker.removeAtExit(dir);
		SessionWithDurableQueue durable = (SessionWithDurableQueue) factory.newSessionWithDurableQueue("job10d", Session.SESSION_INNER_STATION_MODE,
				dir.getPath(), true, false);
		durable.connect(url);
		durable.sendUnicast(message(durable, "/job10", "d1"));
		assertEquals("unicast:d1", r.next());
		durable.destroy();

		// a message left on disk by a stopped process goes out when the next one starts
		com.quavotia.util.queue.QueueConfiguration config = new com.quavotia.util.queue.QueueConfiguration();
		config.setBaseDirectory(dir.getPath());
		com.quavotia.util.queue.DurableQueueEnvironment env = new com.quavotia.util.queue.DurableQueueEnvironment(config);
		com.quavotia.util.queue.DurableMessage left = new com.quavotia.util.queue.DurableMessage();
		Message m = message(durable, "/job10", "d2");
		// This message never passes through sendUnicast, so its delivery mode is set to unicast by
		// hand before its stream bytes become the stored entry.
		m.putDeliveryMode(com.quavotia.oneoone.transceiverx.parser.DeliveryType.setUnicast(m.getDeliveryMode()));
		left.setByteArray(m.getStreamMessage().get());
		// Put straight into send.queue under the same base directory, this entry stands for what a
		// stopped session left behind. The environment is shut down before another session opens
		// the directory.
		env.createQueueManager().getQueue("send.queue").put(left);
		env.shutdown();

		// A new durable session on the same directory must send the stored d2 once it connects,
		// with no send call.
		SessionWithDurableQueue again = (SessionWithDurableQueue) factory.newSessionWithDurableQueue("job10e", Session.SESSION_INNER_STATION_MODE,
				dir.getPath(), true, false);
		again.connect(url);
		assertEquals("unicast:d2", r.next());
		// The receiver can see d2 before the entry leaves the queue, so the queue size is polled
		// until it reaches zero.
		ClientJobsTest.waitFor("queue emptied", () -> again.getQueueSize() == 0);
		again.destroy();
		rec.destroy();
	}
}
