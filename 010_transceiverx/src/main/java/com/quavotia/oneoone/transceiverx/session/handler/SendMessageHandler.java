/*
 * Passes incoming messages on stream id 1001 that are neither replies nor control messages to the
 * next waiter in a QueuedWaitHolder, instead of to a waiter keyed by sequence as the reply
 * handlers do.
 */
package com.quavotia.oneoone.transceiverx.session.handler;

import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.pending.QueuedWaitHandle;
import com.quavotia.oneoone.transceiverx.pending.QueuedWaitHolder;
import com.quavotia.oneoone.transceiverx.pending.WaitException;
import com.quavotia.oneoone.transceiverx.session.MessageHandler;

public class SendMessageHandler implements MessageHandler {
	QueuedWaitHolder holder;
	public SendMessageHandler(QueuedWaitHolder holder){
		this.holder=holder;
	}

	@Override
	public boolean canHandle(IOIStreamMessage msg) {
		if(msg.getMessageKey().message_stream_id!=1001)return false;
		short deliveryType= msg.getMessageKey().getDeliveryType();
		// Reply is tested before control; anything else on stream 1001 is accepted.
		if(DeliveryType.isReply(deliveryType))return false;
		else if(DeliveryType.isControlMessage(deliveryType))return false;
		else return true;
	}

	@Override
	public void handleMessage(IOIStreamMessage msg) {
		((StreamSendMessage)msg).getCorrelationMsgSeq();
		try {
			// holder.get() takes no key, so the holder decides which waiter receives the message;
			// with no waiter the message is dropped, and a WaitException is only printed.
			QueuedWaitHandle handle=holder.get();
			if(handle !=null){
				handle.wakeup(msg);
			}
		} catch (WaitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dispose() {
	}

}
