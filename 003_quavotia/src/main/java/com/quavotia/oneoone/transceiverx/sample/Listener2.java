/*
 * Sample session event listener that only prints a line when the session connects or disconnects.
 */
package com.quavotia.oneoone.transceiverx.sample;

import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.SessionEventListener;

class Listener2 implements SessionEventListener {
	public void onConnect(Session ss) {
		System.out.println("onConnect!!!\n");
	}

	public void onDisconnect(Session ss) {
		System.out.println("onDisconnect!!\n");
	}
}
