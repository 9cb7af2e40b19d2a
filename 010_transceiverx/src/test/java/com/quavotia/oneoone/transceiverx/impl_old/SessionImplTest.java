package com.quavotia.oneoone.transceiverx.impl_old;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The old-style session's life cycle.
 */
public class SessionImplTest {

	@Test
	public void disconnectEndsTheTimeoutThread() throws Exception {
		SessionImpl session = new SessionImpl();
		session.create("timeoutjob", 0);
		// what connect does once the dispatcher has a socket
		session.timeoutjob.startTimeoutJob();
		Field f = AsyncTimeoutJob.class.getDeclaredField("timeout_thread");
		f.setAccessible(true);
		Thread tracer = (Thread) f.get(session.timeoutjob);

		session.disconnect();
		tracer.join(2000);
		assertFalse(tracer.isAlive());
		// a later connect starts it again
		session.timeoutjob.startTimeoutJob();
		session.disconnect();
	}
}
