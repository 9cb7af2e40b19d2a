/*
 * Sample message target whose connect and disconnect callbacks each print a line. Every message
 * callback, including those for requests, replies and timeouts, is left empty, so messages
 * delivered to it are dropped.
 */
package com.quavotia.oneoone.transceiverx.sample;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.Session;

class TableMsgTarget extends MsgTarget {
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

	}

	public void onGUnicast(Session ss, Message msg) {
	}

	public void onTimeout(Session ss, Message msg) {
	}

}
