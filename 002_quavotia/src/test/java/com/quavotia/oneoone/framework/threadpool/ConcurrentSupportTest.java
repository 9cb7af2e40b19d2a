package com.quavotia.oneoone.framework.threadpool;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConcurrentSupportTest {

	@BeforeClass
	public static void jobSystem() {
		if (JobEnvironment.getDefaultQueue() == null)
			JobEnvironment.initialize(2, 10);
	}

	/** A limit of 0 is unlimited, as put() and the inspection table take it: a queued job is served, and its client is told. */
	@Test
	public void zeroLimitServesTheQueuedJob() throws Exception {
		final CountDownLatch served = new CountDownLatch(2);
		ConcurrentSupport host = new ConcurrentSupport() {
			protected int concurrent() { return 0; }
			protected int bufferlimit() { return -1; }
			protected boolean admittable() { return true; }
			public void serve(Job job) { served.countDown(); }
		};
		host.put(new Job(new JobClient() {
			public void onJobStarted(Job job, JobHost h) { served.countDown(); }
			public void onJobFinished(Job job, JobHost h) { }
		}) {});
		assertTrue("queued job was not served, or its client not told", served.await(5, TimeUnit.SECONDS));
	}
}
