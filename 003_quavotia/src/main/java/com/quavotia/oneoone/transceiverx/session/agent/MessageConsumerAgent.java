/*
 * Keeps a duplicate-free list of message consumers. It dispatches each incoming message, or each
 * request that got no reply, to the consumers by delivery type.
 */
package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;

import java.util.Vector;

/**
 * message consumer proxy
 */
public class MessageConsumerAgent {
	SessionImpl session;
	Vector consumers = new Vector();

	public MessageConsumerAgent(SessionImpl session) {
		this.session = session;

	}

	public void addMessageConsumer(MessageConsumer consumer) {
		synchronized (consumers) {
			if (!consumers.contains(consumer)) {
				consumers.add(consumer);
			}
		}
	}

	public void removeMessageConsumer(MessageConsumer consumer) {
		synchronized (consumers) {
			if (consumers.contains(consumer)) {
				consumers.remove(consumer);
			}
		}
	}

	public void notifyMessage(Message refmsg, Message msg, Object hint)
			throws TrxException {
		MessageConsumer[] msgConsumers = null;
		// Copies the list under the lock and calls consumers outside it, so a consumer can add or
		// remove consumers from its callback without blocking this loop.
		synchronized (consumers) {
			msgConsumers = (MessageConsumer[]) consumers
					.toArray(new MessageConsumer[consumers.size()]);
		}

		for (int i = 0; i < msgConsumers.length; i++) {
			MessageConsumer consumer = msgConsumers[i];
			// A null message together with a reference message means a request got no reply, so
			// the consumer gets onTimeout instead.
			if (msg == null && refmsg != null) {
				consumer.onTimeout(session, refmsg);
				continue;
			}
			
			short delivery_type = msg.getDeliveryMode();
			// The checks run in this order and the first match wins. Delivery types that match
			// none fall back to onUnicast. Replies with no destination channel are not passed to
			// any consumer.
			if (DeliveryType.isMulticast(delivery_type)) {
				consumer.onMulticast(session, msg);
			} else if (DeliveryType.isUnicast(delivery_type)) {
				consumer.onUnicast(session, msg);
			} else if (DeliveryType.isGuaranteedMulticast(delivery_type)) {
				consumer.onGMulticast(session, msg);
			} else if (DeliveryType.isGuaranteedUnicast(delivery_type)) {
				consumer.onGUnicast(session, msg);
			} else if (DeliveryType.isRequest(delivery_type)) {
				consumer.onRequest(session, msg);
			} else if (DeliveryType.isReply(delivery_type)) {
				if(null != msg.getStreamMessageKey().getDestinationChannel()){
					consumer.onReply(session, refmsg, msg, hint);
				}
			} else {
				consumer.onUnicast(session, msg);
			}
		}
	}

	public Object[] getMessageConsumers() {
		return consumers.toArray();
	}
}
