package com.quavotia.oneoone.framework.trace;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LogManagerTest {
	private static File home;

	@BeforeClass
	public static void freshHome() throws Exception {
		home = Files.createTempDirectory("logmanager").toFile();
		for (String dir : new String[] { "logs", "traces", "temp" })
			new File(home, dir).mkdir();
		System.setProperty("h101.home", home.getPath());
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

	/** With async logging on, the verbose log still reaches its file. */
	@Test
	public void asyncLoggingWritesTheVerboseLog() throws Exception {
		File dir = new File(home, "logs");
		String config = "<logoption verboseloglevel=\"ERROR\" verboselogmaxsize=\"10\" verboselogmaxindex=\"5\" async-logging=\"true\" verbose-log-path=\"" + dir.getPath() + "\"/>";
		LogManager manager = new LogManager("asynctest");
		manager.load(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(config.getBytes("UTF-8"))).getDocumentElement());
		Logger.getLogger("com.quavotia.oneoone.test").error("async line");
		File log = new File(dir, "asynctest.log");
		String text = "";
		for (long end = System.currentTimeMillis() + 5000; !text.contains("async line") && System.currentTimeMillis() < end; Thread.sleep(100))
			if (log.exists())
				text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text, text.contains("async line"));
	}
}
