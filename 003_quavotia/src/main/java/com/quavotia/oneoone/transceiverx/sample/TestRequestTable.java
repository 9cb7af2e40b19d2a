/*
 * Sample synchronous requester that sends tabular data. On each pass it builds a first table of
 * ten identical rows over eight typed columns and a second table of two rows. It packs both into a
 * multi-table as the message body and blocks in sendRequest for a reply. A local Transceiver
 * process is started before the session is created, and TableMsgTarget is added as the message
 * target. Results print as a running ok or failed count until an exception other than TrxException
 * ends the loop.
 */
package com.quavotia.oneoone.transceiverx.sample;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.MultiTransformerTable;
import com.quavotia.oneoone.transceiverx.Record;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TableTransformer;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TransformFactory;
import com.quavotia.oneoone.transceiverx.Transformer;
import com.quavotia.oneoone.transceiverx.TrxException;

public class TestRequestTable {
	public static void main(String[] args) {
		Transceiver process = null;
		Session ses = null;
		Message reply_msg = null;

		String channel = "/test";
		String serverUrl = "localhost:10101";

		MsgTarget msgTarget = new TableMsgTarget();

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

			int i = 0;
			while (true) {
				// 5. Create a messge
				Message msg = ses.createMessage();

				// 6. Put property of the message
				msg.putChannel(channel);
				msg.putProperty("opcode", "int");
				msg.putTTL(2000 * 100);

				// 7. Create a table transformer
				TableTransformer former = (TableTransformer) TransformFactory
						.createTransformer(Transformer.TABLE);

				// 8. Put columns to the table transformer

				former.putColumn("id", TableTransformer.STRING, null);
				former.putColumn("age", TableTransformer.SHORT, null);
				former.putColumn("sex", TableTransformer.BYTE, new Byte(
						(byte) 77));
				former.putColumn("public", TableTransformer.CHAR, new Character(
						'Y'));
				former.putColumn("address", TableTransformer.BYTES, null);
				former.putColumn("currency", TableTransformer.LONG, new Long(
						1000000));
				former.putColumn("floatvalue", TableTransformer.FLOAT, new Float(
						20000.333));
				former.putColumn("doublevalue", TableTransformer.DOUBLE,
						new Double(23456.234123));

				// 9. Create records and add them to the sub-table which has made
				// from a single transformer
				for (int j = 0; j < 10; ++j) {
					// Each record is created from the same transformer it is added to, so it
					// carries the columns declared above; all ten rows hold the same values.
					Record r1 = former.createRecord();
					r1.setString("id", "sampleuser");
					r1.setShort("age", (short) 20);
					r1.setByte("sex", (byte) 77);
					r1.setChar("public", 'Y');
					// getBytes with no charset uses the platform default encoding, so the stored
					// bytes depend on the JVM's encoding settings.
					byte[] addr = new String("Example Co, Sample-Gu, Example City")
							.getBytes();
					r1.setBytes("address", addr);
					r1.setLong("currency", 12345);
					r1.setFloat("floatvalue", 123.345f);
					r1.setDouble("doublevalue", 456.123456);
					former.addRecord(r1);
				}

				TableTransformer former2 = (TableTransformer) TransformFactory
						.createTransformer(Transformer.TABLE);

				// These column names and types match what TableTuneMsgTarget reads from table 1:
				// test as a string and test2 as an int.
				former2.putColumn("test", TableTransformer.STRING, null);
				former2.putColumn("test2", TableTransformer.INT, null);

				for (int j = 0; j < 2; ++j) {
					Record r1 = former2.createRecord();
					r1.setString("test", "kkk");
					r1.setInt("test2", 20);
					former2.addRecord(r1);
				}

				// 12. Create a multitransformer table with sub-tables
				MultiTransformerTable multiTable = (MultiTransformerTable) TransformFactory
						.createTransformer(Transformer.MULTITABLE);
				// The receiving sample reads former's columns through getTable(0) and former2's
				// through getTable(1), so these two calls are kept in this order.
				multiTable.addTable(former);
				multiTable.addTable(former2);

				// 13. Put the multitransformer table as data of the message
				msg.putData(multiTable.getBytes());

				// Reset on each pass so that a failed send is not reported with the previous
				// pass's reply.
				reply_msg = null;
				try {
					// 14. Send sync-request (returns reply)
					reply_msg = ses.sendRequest(msg);
				} catch (TrxException te) {
					System.out.println(te.getMessage());
				}

				// Unlike in TestRequest, no sleep follows, so requests go out back to back whether
				// they succeed or fail.
				++i;

				if (reply_msg != null) {
					System.out.println("count : ok " + i);
				} else {
					System.out.println("count : failed " + i);
				}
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
				// term runs only if disconnect and destroy both succeed, because a TrxException
				// from either jumps straight to the catch.
				process.term();
			} catch (TrxException ge) {
				ge.printStackTrace();
			}
		}
	}
}
