package com.quavotia.oneoone.transceiverx.util;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.stationx.IOIMessagingService;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * One StationX broker per test JVM, started in-process past its licence check:
 * new Framework("stationx").launch() on a copy of home/properties/stationx.xml whose client
 * and cluster ports are free local ports, in a temporary home.
 */
public final class StationXBroker {
	private static String url;

	public static synchronized String url() throws Exception {
		if (url != null)
			return url;
		File source = new File(System.getProperty("h101.home", "home"), "properties/stationx.xml");
		File home = Files.createTempDirectory("trx-home").toFile();
		removeAtExit(home);
		for (String d : new String[] { "properties", "temp", "logs", "traces", "licenses", "store/unicast", "store/multicast" })
			new File(home, d).mkdirs();
		int port = freePort();
		int cluster = freePort();
		String xml = new String(Files.readAllBytes(source.toPath()), "UTF-8")
				.replace("bind-port=\"10101\"", "bind-port=\"" + port + "\"")
				.replaceAll("bind-port=\"78\\d\\d\"", "bind-port=\"" + cluster + "\"")
				.replaceAll("tcphosts=\"[^\"]*\"", "tcphosts=\"127.0.0.1[" + cluster + "]\"")
				.replaceAll("groupname=\"[^\"]*\"", "groupname=\"TrxTest" + port + "\"");
		Files.write(new File(home, "properties/stationx.xml").toPath(), xml.getBytes("UTF-8"));
		System.setProperty("h101.home", home.getAbsolutePath());
		new Framework("stationx").launch();
		url = "127.0.0.1:" + port;
		waitListening(port, true);
		return url;
	}

	/** Takes the broker's listener down (clients lose their connections) or brings it back. */
	public static void setRunning(boolean running) throws Exception {
		int port = Integer.parseInt(url.substring(url.indexOf(':') + 1));
		if (running)
			IOIMessagingService.MESSAGE_BROKER.start();
		else
			IOIMessagingService.MESSAGE_BROKER.stop();
		waitListening(port, running);
	}

	/** Deletes a temporary folder and all below it when the test JVM ends. */
	static void removeAtExit(final File dir) {
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
					paths.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				} catch (Exception ignore) {
				}
			}
		});
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static void waitListening(int port, boolean up) throws Exception {
		for (int i = 0; i < 100; i++) {
			boolean open;
			try (Socket s = new Socket("127.0.0.1", port)) {
				open = true;
			} catch (Exception e) {
				open = false;
			}
			if (open == up)
				return;
			Thread.sleep(100);
		}
		throw new IllegalStateException("broker port " + port + (up ? " not listening" : " still listening"));
	}
}
