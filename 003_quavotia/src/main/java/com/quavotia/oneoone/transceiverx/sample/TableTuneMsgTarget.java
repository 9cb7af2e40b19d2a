/*
 * Sample request handler that decodes a request's data as a multi-table, prints the records, and
 * answers with a reply created from the request. Table 0 is read with the column names and types
 * that TestRequestTable writes into its first table. Table 1 is read with those of its second
 * table.
 */
package com.quavotia.oneoone.transceiverx.sample;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.MultiTransformerTable;
import com.quavotia.oneoone.transceiverx.Record;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TableTransformer;
import com.quavotia.oneoone.transceiverx.TransformFactory;
import com.quavotia.oneoone.transceiverx.Transformer;
import com.quavotia.oneoone.transceiverx.TrxException;

class TableTuneMsgTarget extends MsgTarget {
	public void onConnect(Session ss) {
		System.out.println("onConnect!!!\n");
	}

	public void onDisconnect(Session ss) {
		System.out.println("onDisconnect!!\n");
	}

	public void onRequest(Session ss, Message msg) {
		try {
			MultiTransformerTable multiTable = (MultiTransformerTable) TransformFactory
					.createTransformer(Transformer.MULTITABLE);
			// The cast requires the request data to be a byte array; a body of any other type
			// throws ClassCastException, which the catch below does not handle.
			multiTable.parseData((byte[]) msg.getData());

			TableTransformer former = multiTable.getTable(0);
			for (int i = 0; i < former.getRecordCount(); i++) {
				Record record = former.get(i);
				String id = record.getString("id");
				short age = record.getShort("age");
				byte sex = record.getByte("sex");
				char pub = record.getChar("public");
				byte[] address = record.getBytes("address");
				long currency = record.getLong("currency");
				float floatvalue = record.getFloat("floatvalue");
				double doublevalue = record.getDouble("doublevalue");

				System.out.println("id: " + id + " age: " + age + " sex: "
						+ sex + " pub: " + pub + " address: "
						+ new String(address) + " currency: " + currency
						+ " floatvalue: " + floatvalue + " doublevalue: "
						+ doublevalue);

				// Table 1 is fetched and fully printed inside the loop over table 0, so each row
				// of table 1 is printed once per row of table 0. With ten rows and two rows, that
				// gives twenty lines.
				TableTransformer former2 = multiTable.getTable(1);
				for (int j = 0; j < former2.getRecordCount(); j++) {
					Record record2 = former2.get(j);
					String test = record2.getString("test");
					int test2 = record2.getInt("test2");
					System.out.println("test: " + test + "test2: " + test2);
				}

			}

			// The reply is sent only if every decode step succeeded; a TrxException skips it, and
			// that request gets no reply from here.
			Message reply_msg = msg.createReply();
			ss.sendReply(msg, reply_msg);

		} catch (TrxException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}

	}

	public void onMulticast(Session ss, Message msg) {
	}

	public void onGMulticast(Session ss, Message msg) {
	}

	public void onUnicast(Session ss, Message msg) {
	}

	public void onReply(Session ss, Message msg, Message rmsg, Object hint) {

	}

	public void onGUnicast(Session ss, Message msg) {
	}

	public void onTimeout(Session ss, Message msg) {
	}

}
