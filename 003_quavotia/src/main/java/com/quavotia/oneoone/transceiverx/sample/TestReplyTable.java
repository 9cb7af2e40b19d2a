package com.quavotia.oneoone.transceiverx.sample;

import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;

public class TestReplyTable {
	public static void main(String[] args) {
		Transceiver process = null;
		Session ses = null;

		String channel = "/test";
		String serverUrl = "localhost:10101";

		MsgTarget msgTarget = new TableTuneMsgTarget();

		// Each pass builds a new transceiver and session, serves for 1000000 ms (about 16.7 min),
		// then tears both down and starts over.
		while (true) {
			try {
				// 1. Create a transceiver process
				process = new Transceiver(null, 10104);

				// 2. Create a session
				ses = Transceiver.createSession(null, 2);
				ses.setAutoRecovery(true);

				// 3. Add a message target
				ses.addMsgTarget(msgTarget);

				// 4. Connect to a transceiver server
				ses.connect(serverUrl);

				// 5. Tune input messages
				ses.tuneUnicast(channel);

				// 6. Some other business busy
				try {
					Thread.sleep(1000000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} catch (TrxException ge) {
				ge.printStackTrace();
			} finally {
				// Teardown errors are swallowed so the next pass still starts. The process is
				// terminated after its session is destroyed.
				try {
					try {
						// 7. Disconnect the session from a transceiver server
						if (ses != null) {
							ses.disconnect();
						}
					} finally {
						try {
							// 8. Destroy the session
							if (ses != null) {
								ses.destroy();
							}
						} finally {
							// 9. Terminate the transceiver process
							if (process != null) {
								process.term();
							}
						}
					}
				} catch (TrxException ge) {
				}
				ses = null;
				process = null;
			}
		}
	}
}
