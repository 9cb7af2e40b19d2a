/*
 * Sample synchronous requester that connects a session and then, on each pass, builds a request on
 * /test and blocks in sendRequest for the reply. It prints a running count marked ok or failed.
 * After a success the next request follows in 10 ms; after a failure it waits one second.
 */
package com.quavotia.oneoone.transceiverx.sample;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.SessionEventListener;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.StreamTransformerImpl;
import com.quavotia.oneoone.transceiverx.session.ClientSessionImpl;

public class TestRequest {

	public static void main(String[] args) {
		Session ses = null;
		Message reply_msg = null;
		String channel = "/test";
		String serverUrl = "localhost:10101";

		SessionEventListener sessionListener = new Listener();

		try {
			ses = new ClientSessionImpl();
			ses.create("SyncRequester", 3);
			ses.setAutoRecovery(true);

			ses.addSessionEventListener(sessionListener);
			ses.connect(serverUrl);

			int i = 0;
			while (true) {
				Message msg = ses.createMessage();
				msg.putChannel(channel);
				msg.putProperty("opcode", "int");
				msg.putTTL(10000);


				StreamTransformerImpl sttrans = new StreamTransformerImpl();
				sttrans.writeMsgInt(new Integer("20001").intValue());
				sttrans.writeMsgString("hello world");
				sttrans.writeMsgString("Example Corp");
				sttrans.writeMsgString("6000-3000");
				msg.putData(sttrans.getBytes());

				try {
					// A TrxException is turned into a null reply, so both outcomes take the failed
					// branch below; the counter rises either way.
					reply_msg = ses.sendRequest(msg);
				} catch (TrxException te) {
					reply_msg = null;
					System.out.println(te.getMessage());
				}

				++i;

				if (reply_msg != null) {
					System.out.println("count : ok " + i);
					Thread.sleep(10);
				} else {
					System.out.println("count : failed " + i);
					Thread.sleep(1000);
				}
			}

		} catch (Exception ge) {
			// Any other exception, an interrupted sleep included, ends the loop and leads to the
			// disconnect and destroy below.
			ge.printStackTrace();
			if (ge instanceof TrxException) {
				System.out.println(((TrxException) ge).getErrorCode());
				System.out.println(((TrxException) ge).getMessage());
			}
		} finally {
			try {
				ses.disconnect();
				ses.destroy();
			} catch (TrxException ge) {
				ge.printStackTrace();
			}
		}
	}
}
