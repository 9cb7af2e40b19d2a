/*
 * Points h101.home at a temporary directory holding logs/, traces/ and temp/ before the tests, and
 * removes it afterwards. The test loads a log option with async logging into a LogManager, logs
 * one error, and polls the file for that line.
 */
package com.quavotia.oneoone.framework.trace;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LogManagerTest {
	private static File home;

	@BeforeClass
	public static void freshHome() throws Exception {
		home = TraceHome.create("logmanager");
	}

	@AfterClass
	public static void cleanUp() {
		TraceHome.delete(home);
	}

	/** With async logging on, the verbose log still reaches its file. */
	@Test
	public void asyncLoggingWritesTheVerboseLog() throws Exception {
		File dir = new File(home, "logs");
		// The ERROR level lets the error call below pass the threshold.
		String config = "<logoption verboseloglevel=\"ERROR\" verboselogmaxsize=\"10\" verboselogmaxindex=\"5\" async-logging=\"true\" verbose-log-path=\"" + dir.getPath() + "\"/>";
		LogManager manager = new LogManager("asynctest");
		manager.load(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(config.getBytes("UTF-8"))).getDocumentElement());
		Logger.getLogger("com.quavotia.oneoone.test").error("async line");
		// The file name is expected to come from the manager's name.
		File log = new File(dir, "asynctest.log");
		// Polling up to 5000 ms allows for the asynchronous write arriving late.
		String text = TraceHome.read(log, "async line", 5000);
		assertTrue(text, text.contains("async line"));
	}
}
