package com.quavotia.oneoone.framework.trace;

import java.io.File;
import java.nio.file.Files;

/** A throw-away h101.home with logs/, traces/ and temp/, shared by the trace tests. */
class TraceHome {

	static File create(String prefix) throws Exception {
		File home = Files.createTempDirectory(prefix).toFile();
		for (String dir : new String[] { "logs", "traces", "temp" })
			new File(home, dir).mkdir();
		System.setProperty("h101.home", home.getPath());
		return home;
	}

	static void delete(File home) {
		for (File dir : home.listFiles()) {
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
		home.delete();
	}

	/** The file's text once it holds expected, or whatever it holds when the time is up. */
	static String read(File log, String expected, long millis) throws Exception {
		String text = "";
		for (long end = System.currentTimeMillis() + millis; !text.contains(expected) && System.currentTimeMillis() < end; Thread.sleep(100))
			if (log.exists())
				text = new String(Files.readAllBytes(log.toPath()));
		return text;
	}
}
