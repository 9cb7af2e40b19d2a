/*
 * Starts one broker for the class from a rewritten copy of the shipped stationx file, then runs
 * two FTService instances against it that share the broker's URL and a group name derived from its
 * port. startBroker must run before engine(), because engine reads the static port. await polls an
 * instance's state and asserts once it matches or the wait runs out. Each Recorder appends
 * "active" or "standby" as its service reports a change, so the test can check the order of
 * transitions afterwards.
 */
package com.quavotia.oneoone.workflow.engine.service;

import static org.junit.Assert.assertEquals;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.Framework;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two engines' FT services join one group through an in-process StationX broker (launched past
 * its licence from a copy of home/properties/stationx.xml on free local ports): the one of higher
 * priority becomes active, the other standby, and the standby takes over when the active stops.
 */
public class FTServiceTest {
	/**
	 * The rewritten broker file, kept so cleanUp can delete it once all tests have run.
	 */
	static File config;
	/**
	 * The broker's client port, chosen once; it also makes the group names unique to this run.
	 */
	static int port;

	static class Recorder implements FTStateChangeListener {
		/**
		 * Vector's synchronized add and toString let the test thread read entries that the
		 * listener callbacks append.
		 */
		Vector<String> events = new Vector<String>();

		public void onBecomeActive() {
			events.add("active");
		}

		public void onBecomeStandby() {
			events.add("standby");
		}
	}

	/**
	 * Binding port 0 lets the OS pick a free port; the socket is closed again and only the number
	 * is returned.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@BeforeClass
	public static void startBroker() throws Exception {
		port = freePort();
		// A second free port, used for the cluster stack's bind-port and its tcphosts entry.
		int cluster = freePort();
		File properties = new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PROPERTIES));
		// The chain below drops the GuaranteedMessageService block ((?s) lets the lazy .*? span
		// lines) and the self-closing RouterService element, puts port in place of the literal
		// 10101 and cluster in place of any bind-port from 7800 to 7899, and gives the cluster a
		// group name of its own.
		String xml = new String(Files.readAllBytes(new File(properties, "stationx.xml").toPath()), "UTF-8");
		// only the message broker, on free ports of 127.0.0.1
		xml = xml.replaceAll("(?s)\\s*<service name=\"GuaranteedMessageService\".*?</service>", "")
				.replaceAll("(?s)\\s*<service name=\"RouterService\"[^>]*/>", "")
				.replace("bind-port=\"10101\"", "bind-port=\"" + port + "\"")
				.replaceAll("bind-port=\"78\\d\\d\"", "bind-port=\"" + cluster + "\"")
				.replaceAll("tcphosts=\"[^\"]*\"", "tcphosts=\"127.0.0.1[" + cluster + "]\"")
				.replaceAll("groupname=\"[^\"]*\"", "groupname=\"FTTest" + port + "\"");
		config = new File(properties, "fttest-stationx.xml");
		Files.write(config.toPath(), xml.getBytes("UTF-8"));
		new Framework("fttest-stationx").launch();
		// Polls up to 100 times, 100 ms apart (about 10 s), returning on the first connection that
		// succeeds.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("broker not listening");
	}

	@AfterClass
	public static void cleanUp() {
		config.delete();
	}

	/**
	 * The recorder is registered before start so that the first transition is captured; on port
	 * 50000 the group is "EngineFT50000".
	 */
	static FTService engine(int priority, Recorder recorder) throws Exception {
		FTService ft = new FTService();
		ft.setConnectionURL("127.0.0.1:" + port);
		ft.setGroupName("EngineFT" + port);
		ft.setPriority(priority);
		ft.getStateChangedListeners().add(recorder);
		ft.start();
		return ft;
	}

	/**
	 * Retries up to 150 times at 100 ms (about 15 s), then asserts, so a timeout fails with the
	 * state actually seen.
	 */
	static void await(FTService ft, FTState state) throws Exception {
		for (int i = 0; i < 150 && ft.getFTState() != state; i++)
			Thread.sleep(100);
		assertEquals(state, ft.getFTState());
	}

	@Test
	public void standbyEngineTakesOverWhenTheActiveOneStops() throws Exception {
		Recorder first = new Recorder();
		// Alone in the group, the priority-100 engine is expected to become Active.
		FTService active = engine(100, first);
		await(active, FTState.Active);

		Recorder second = new Recorder();
		// The priority-1 engine joins as Standby, and the first engine must still be Active.
		FTService standby = engine(1, second);
		await(standby, FTState.Standby);
		assertEquals(FTState.Active, active.getFTState());

		active.stop();
		await(standby, FTState.Active);
		assertEquals(FTState.Unknown, active.getFTState());
		// Waits up to 5 s for the second recorder to hold two entries before the event lists are
		// compared.
		for (int i = 0; i < 50 && second.events.size() < 2; i++)
			Thread.sleep(100);
		assertEquals("[active]", first.events.toString());
		assertEquals("[standby, active]", second.events.toString());
		standby.stop();
	}
}
