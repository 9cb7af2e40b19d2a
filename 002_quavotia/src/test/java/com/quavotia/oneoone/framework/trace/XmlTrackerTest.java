package com.quavotia.oneoone.framework.trace;

import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.framework.threadpool.JobEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class XmlTrackerTest {
	private static File home;

	@BeforeClass
	public static void tracker() throws Exception {
		home = Files.createTempDirectory("xmltracker").toFile();
		for (String dir : new String[] { "logs", "traces", "temp" })
			new File(home, dir).mkdir();
		System.setProperty("h101.home", home.getPath());
		if (JobEnvironment.getDefaultQueue() == null)
			JobEnvironment.initialize(2, 10);
		new XmlTracker();
		Tracker.setFilter(new Filter("error"));
	}

	@AfterClass
	public static void cleanUp() {
		for (File dir : home.listFiles()) {
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
		home.delete();
	}

	/** A record whose parameter is null is written, and so are the records after it. */
	@Test
	public void nullParameterIsWrittenWithTheNextRecords() throws Exception {
		Tracker.error("XMLT101E", "XmlTrackerTest", "run", "no value", (Object) null);
		Tracker.error("XMLT102E", "XmlTrackerTest", "run", "next record");
		File log = new File(LogManager.getLogPath(), new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		String text = "";
		for (long end = System.currentTimeMillis() + 10000; !text.contains("XMLT102E") && System.currentTimeMillis() < end; Thread.sleep(200))
			if (log.exists())
				text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text, text.contains("code=\"XMLT101E\"") && text.contains("code=\"XMLT102E\""));
	}
}
