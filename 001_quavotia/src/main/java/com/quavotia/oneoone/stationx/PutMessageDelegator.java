/*
 * Routes each incoming message to one of the broker's four queue managers according to the
 * delivery type in its key. putMessage only adds the message to a PipeLine whose doTask calls
 * serve, so routing happens when the pipeline processes that task; serve can also be called
 * directly. Messages with no key or no consumer are dropped, and other failures are logged rather
 * than thrown.
 */
package com.quavotia.oneoone.stationx;

import com.quavotia.common.concurrent.PipeLine;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumerNotFoundException;
import com.quavotia.oneoone.stationx.transport.parser.DeliveryType;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The class <code>PutMessageDelegator</code> serves as PipeLine of Message to
 * put message into the Queue
 */
class PutMessageDelegator {
	private static Logger logger = LogManager
			.getLogger(PutMessageDelegator.class);

	private IOIMessageBroker messageBroker;

	public PutMessageDelegator(final IOIMessageBroker messageBroker) {
		this.messageBroker = messageBroker;
	}

	/**
	 * pipeline of put message
	 */	
	private PipeLine<Message> pipeLine = new PipeLine<Message>() {

		protected void doTask(final Message task) {
			serve(task);
		}
	};
	
	/**
	 * put a message
	 * @param msg
	 */
	void putMessage(Message msg){
		pipeLine.add(msg);
	}
	
	/**
	 * serve the message
	 * @param msg
	 */
	public void serve(Message msg) {
		IOIStreamMessage message = msg.getMessage();
		IOIStreamMessageKey key = message.getMessageKey();
		// A message without a key is dropped without logging.
		if (key == null) {
			return;
		}
		short deliveryType = key.getDeliveryType();

		try {
			// The checks run in this order, so a type matching several predicates goes to the
			// first match; a type matching none is treated as unicast.
			if (DeliveryType.isMulticast(deliveryType)) {
				messageBroker.getMulticastMsgQueueManager().putMessage(msg);
			} else if (DeliveryType.isGuaranteedUnicast(deliveryType)) {
				messageBroker.getGuaranteedUnicastMsgQueueManager().putMessage(
						msg);
			} else if (DeliveryType.isGuaranteedMulticast(deliveryType)) {
				messageBroker.getGuaranteedMulticastMsgQueueManager()
						.putMessage(msg);
			} else {
				// unicast
				messageBroker.getUnicastMsgQueueManager().putMessage(msg);
			}
		} catch (MsgConsumerNotFoundException ignore) {
			// no consumer for the message; it is dropped silently
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
		}
	}
}
