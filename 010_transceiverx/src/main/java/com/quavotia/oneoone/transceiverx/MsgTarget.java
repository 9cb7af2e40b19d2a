/*
 * A base consumer that first checks each registered selection key on an incoming message, then
 * dispatches the message by delivery type to one of the abstract handlers. setSelectFilter records
 * a property name in key_list and an accepted value in select_list. onMessage throws
 * UNKNOWN_STATUS_OBJECT when a key's value has no entry in select_list. A null msg with a non-null
 * refmsg is treated as a timeout, and every handler receives the session stored by setSession.
 */
package com.quavotia.oneoone.transceiverx;

import com.quavotia.oneoone.transceiverx.impl_old.TypedMessage;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;

import java.util.Hashtable;
import java.util.Vector;

public abstract class MsgTarget implements MessageConsumer, SessionEventListener {
	public Vector key_list;
	public Hashtable select_list;
	protected Object msg_hint;

	private Session session;

	public MsgTarget() {

		key_list = new Vector();
		select_list = new Hashtable();
	}

	public void setSession(Session ss) {
		session = ss;
	}

	public Session getSession() {
		return session;
	}

	/**
	 * key is a property name that is read from each message, while name is a value that such a
	 * property may hold. The two are stored independently, so adding the same key twice makes it
	 * checked twice.
	 */
	protected void setSelectFilter(String key, String name, TypedMessage msg) {
		key_list.add(key);
		select_list.put(name, msg);
	}

	public abstract void onMulticast(Session ss, Message msg);

	public abstract void onUnicast(Session ss, Message msg);

	public abstract void onGMulticast(Session ss, Message msg);

	public abstract void onGUnicast(Session ss, Message msg);

	public abstract void onRequest(Session ss, Message msg);

	public abstract void onReply(Session ss, Message refmsg, Message msg, Object hint);

	public abstract void onTimeout(Session ss, Message msg);

	public void onConnect(Session ss) {
	}

	public void onDisconnect(Session ss) {
	}

	public void onMessage(Message refmsg, Message msg, Object hint) throws TrxException {
		int size = key_list.size();
		for (int i = 0; i < size; i++) {
			String temp;
			// On a timeout there is no msg, so the selection properties are read from the original
			// request instead.
			if ((msg == null) && (refmsg != null)) {
				temp = (String) refmsg.getProperty((String) key_list.get(i));
			} else {
				temp = (String) msg.getProperty((String) key_list.get(i));
			}

			// A property that is absent yields null, and Hashtable.get(null) throws
			// NullPointerException.
			if (select_list.get(temp) == null) {
				throw new TrxException(ErrorCode.UNKNOWN_STATUS_OBJECT);
			}
		}

		if ((msg == null) && (refmsg != null)) {
			onTimeout(this.getSession(), refmsg);
		} else {
			short delivery_type = msg.getDeliveryMode();

			// The first predicate that matches wins, so the order of these tests matters. A
			// delivery type that matches none of them falls back to onUnicast.
			if (DeliveryType.isMulticast(delivery_type)) {
				onMulticast(this.getSession(), msg);
			} else if (DeliveryType.isUnicast(delivery_type)) {
				onUnicast(this.getSession(), msg);
			} else if (DeliveryType.isGuaranteedMulticast(delivery_type)) {
				onGMulticast(this.getSession(), msg);
			} else if (DeliveryType.isGuaranteedUnicast(delivery_type)) {
				onGUnicast(this.getSession(), msg);
			} else if (DeliveryType.isRequest(delivery_type)) {
				onRequest(this.getSession(), msg);
			} else if (DeliveryType.isReply(delivery_type)) {
				// A reply with no destination channel is passed on as a null msg, and onReply sees
				// only refmsg and the hint.
				if (null == msg.getStreamMessageKey().getDestinationChannel())
					msg = null;
				// Passes this method's hint argument.
				onReply(this.getSession(), refmsg, msg, hint);
			} else {
				onUnicast(this.getSession(), msg);
			}
		}
	}

}
