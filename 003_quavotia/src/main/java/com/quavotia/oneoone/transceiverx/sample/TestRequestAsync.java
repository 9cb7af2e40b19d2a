/*
 * Sample asynchronous requester that registers AsyncMessageConsumer, connects, and sends a request
 * on /test every 10 ms without waiting for answers. Success or failure is reported only when the
 * consumer's onReply runs, each call adding one to its shared count.
 */
package com.quavotia.oneoone.transceiverx.sample;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.StreamTransformerImpl;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;

public class TestRequestAsync {

	public static void main(String[] args) {
		Session ses = null;
		Message reply_msg = null;
		String channel = "/test";
		String serverUrl = "localhost:10101";


		MessageConsumer msgConsumer = new AsyncMessageConsumer();

		try {
			ses = new SessionImpl();
			ses.create("requester", 2);
			ses.setAutoRecovery(true);

			ses.addMessageConsumer(msgConsumer);
			ses.connect(serverUrl);

			while (true) {
				Message msg = ses.createMessage();
				msg.putChannel(channel);
				msg.putProperty("opcode", "int");
				msg.putTTL(1000);

				StreamTransformerImpl sttrans = new StreamTransformerImpl();
				sttrans.writeMsgInt(new Integer("20001").intValue());
				sttrans.writeMsgString("hello world");
				sttrans.writeMsgString("Example Corp");
				sttrans.writeMsgString("6000-3000");
				msg.putData(sttrans.getBytes());

				try {
					// A TrxException from one request is printed, and the loop keeps the same 10
					// ms pace.
					ses.sendRequestAsync(msg,null);
				} catch (TrxException te) {
					System.out.println(te.getMessage());
				}
				Thread.sleep(10);

			}

		} catch (Exception ge) {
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
