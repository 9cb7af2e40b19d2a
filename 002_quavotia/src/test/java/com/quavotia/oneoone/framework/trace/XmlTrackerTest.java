/*
 * Checks that the XML tracker keeps writing records after one whose parameter is null. The class
 * setup makes a trace home, starts the job environment only if no default queue exists yet,
 * creates an XmlTracker and sets an "error" filter. The test then logs two error records and reads
 * back today's log to find both codes.
 */
package com.quavotia.oneoone.framework.trace;

import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.framework.threadpool.JobEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class XmlTrackerTest {
	private static File home;

	@BeforeClass
	public static void tracker() throws Exception {
		home = TraceHome.create("xmltracker");
		// The environment is started only when no default queue exists, so a queue left by an
		// earlier test in the same JVM is reused.
		if (JobEnvironment.getDefaultQueue() == null)
			JobEnvironment.initialize(2, 10);
		new XmlTracker();
		Tracker.setFilter(new Filter("error"));
	}

	@AfterClass
	public static void cleanUp() {
		TraceHome.delete(home);
	}

	/** A record whose parameter is null is written, and so are the records after it. */
	@Test
	public void nullParameterIsWrittenWithTheNextRecords() throws Exception {
		// The cast passes null as one Object argument.
		Tracker.error("XMLT101E", "XmlTrackerTest", "run", "no value", (Object) null);
		Tracker.error("XMLT102E", "XmlTrackerTest", "run", "next record");
		File log = new File(LogManager.getLogPath(), new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		String text = TraceHome.read(log, "XMLT102E", 10000);
		assertTrue(text, text.contains("code=\"XMLT101E\"") && text.contains("code=\"XMLT102E\""));
	}
}
