/*
 * Sample consumer that prints connect and disconnect events and counts replies to asynchronous
 * requests. A reply is reported as ok when a reply message arrived and as failed when it is null;
 * the other callbacks do nothing.
 */
package com.quavotia.oneoone.transceiverx.sample;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.Session;

class AsyncMessageConsumer implements MessageConsumer {
	/**
	 * The field is static, so the count is a running total over all instances.
	 */
	static int i = 0;

	public void onConnect(Session ss) {
		System.out.println("onConnect!!!\n");
	}

	public void onDisconnect(Session ss) {
		System.out.println("onDisconnect!!\n");
	}

	public void onRequest(Session ss, Message msg) {
	}

	public void onMulticast(Session ss, Message msg) {
	}

	public void onGMulticast(Session ss, Message msg) {
	}

	public void onUnicast(Session ss, Message msg) {
	}

	public void onReply(Session ss, Message msg, Message rmsg, Object hint) {
		i++;
		if (rmsg != null)
			System.out.println("count : ok " + i);
		else
			System.out.println("count : failed " + i);
	}

	public void onGUnicast(Session ss, Message msg) {
	}

	public void onTimeout(Session ss, Message msg) {
	}

}
