package com.quavotia.oneoone.transceiverx;

import com.quavotia.oneoone.transceiverx.process.ManagementProcessor;
import com.quavotia.oneoone.transceiverx.session.ClientSessionImpl;

/**
 * A TransceiverX process. Creating it announces the process to the task manager listening on the
 * given local port (ManagementProcessor), which may then order it to exit; sessions are made with
 * createSession.
 */
public class Transceiver {
	private static String processName;

	private ManagementProcessor processor;

	/**
	 * A null name takes the main class the JVM was started with. Without a task manager on the
	 * port the process runs on unmanaged.
	 */
	public Transceiver(String name, int port) throws TrxException {
		processName = (name != null) ? name : System.getProperty("sun.java.command", "transceiverx").split(" ")[0];
		processor = new ManagementProcessor();
		// a DUPLICATE answer ends the management connection for good, so it is not reconnected
		processor.connect("localhost:" + port + "?autoReconnect=off");
	}

	public static Session createSession(String id, int mode) throws TrxException {
		Session session = new ClientSessionImpl();
		session.create(id, mode);
		return session;
	}

	public void term() {
		processor.close();
	}

	public static String getProcessName() {
		return processName;
	}
}
