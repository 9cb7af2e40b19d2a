/*
 * Sample that tunes a session to unicast on /test, with TuneMessageConsumer receiving both its
 * messages and its session events. It then runs 1000 cycles, each of which disconnects, waits two
 * seconds, reconnects and waits ten seconds.
 */
package com.quavotia.oneoone.transceiverx.sample;

import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;

public class TestReply {
	public static void main(String[] args) {
		Session ses = null;

		String channel = new String("/test");
		String serverUrl = "localhost:10101";

		TuneMessageConsumer msgConsumer = new TuneMessageConsumer();

		try {
			ses = Transceiver.createSession(null, 2);
			ses.setAutoRecovery(true);
			ses.addMessageConsumer(msgConsumer);
			ses.addSessionEventListener(msgConsumer);
			ses.connect(serverUrl);
			ses.tuneUnicast(channel);

			// An interrupt skips only the rest of that cycle; the loop goes on with the next one.
			for (int i = 0; i < 1000; ++i) {
				try {
					ses.disconnect();
					Thread.sleep(2000);
					ses.connect(serverUrl);
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			ses.destroy();
			// Cleared after destroy so the finally block does not destroy the session a second
			// time; if a TrxException is thrown first, ses stays set and is destroyed there.
			ses = null;
		} catch (TrxException ge) {
			ge.printStackTrace();
		} finally {
			if (ses != null) {
				try {
					ses.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
