/*
 * Sample client that connects a session and then keeps sending the same guaranteed unicast on
 * /test. A send that throws TrxException is printed and the loop continues. Any other exception
 * ends the loop, and the finally block then disconnects and destroys the session.
 */
package com.quavotia.oneoone.transceiverx.sample;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.SessionEventListener;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.StreamTransformerImpl;
import com.quavotia.oneoone.transceiverx.session.ClientSessionImpl;

public class TestGuaranteedSend {
	public static void main(String[] args) {
		Session ses = null;
		String channel = "/test";
		// The trx.url system property overrides the default list, which holds two host:port
		// entries separated by a semicolon.
		String serverUrl = System.getProperty("trx.url", "localhost:10101;203.0.113.5:10101");

		SessionEventListener sessionListener = new Listener2();

		try {
			ses = new ClientSessionImpl();
			ses.create("testGuaranteed", 3);
			ses.setAutoRecovery(true);
			ses.addSessionEventListener(sessionListener);
			ses.connect(serverUrl);

			int i = 0;
			while (true) {
			    // Create a message
				Message msg = ses.createMessage();
				msg.putChannel(channel);
				msg.putProperty("opcode", "int");
				msg.putTTL(100000);

				StreamTransformerImpl stream = new StreamTransformerImpl();
				// The body is written in this order: the int 20001, then three strings.
				stream.writeMsgInt(new Integer("20001").intValue());
				stream.writeMsgString("hello world");
				stream.writeMsgString("Example Corp");
				stream.writeMsgString("6000-3000");
				msg.putData(stream.getBytes());
				try {
					// Send a guaranteed message
					ses.sendGuaranteedUnicast("/test", msg);
					// The one-second pause runs only after a send that did not throw; after a
					// failed send, the loop starts the next message at once.
					Thread.sleep(1000);
					System.out.println("Success to send guaranteed message:" + i);
				} catch (TrxException te) {
					System.out.println(te.getMessage());
				}
				i++;
			}
		} catch (Exception ge) {
			ge.printStackTrace();
			if (ge instanceof TrxException) {
				System.out.println(((TrxException) ge).getErrorCode());
				System.out.println(((TrxException) ge).getMessage());
			}
		} finally {
			try {
				// Disconnect the session.
				ses.disconnect();
				// Destroy the session.
				ses.destroy();
			} catch (TrxException te) {
				te.printStackTrace();
			}
		}
	}
}
