/*
 * Routes asynchronous replies to the caller waiting on the matching request. canHandle accepts a
 * message only when its stream id equals StreamSendMessage's and its delivery type is both reply
 * and async. handleMessage then looks up a wait handle in the shared WaitHolder by the reply's
 * correlation sequence and wakes it with the message.
 */
package com.quavotia.oneoone.transceiverx.session.handler;

import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.pending.WaitException;
import com.quavotia.oneoone.transceiverx.pending.WaitHandle;
import com.quavotia.oneoone.transceiverx.pending.WaitHolder;
import com.quavotia.oneoone.transceiverx.session.MessageHandler;

public class AsyncReplyHandler implements MessageHandler {
	WaitHolder holder;
	public AsyncReplyHandler(WaitHolder holder){
		this.holder=holder;
	}
	@Override
	public boolean canHandle(IOIStreamMessage msg) {
		if(msg.getMessageKey().message_stream_id!=StreamSendMessage.__stream_message_id__)return false;
		short deliveryType= msg.getMessageKey().getDeliveryType();
		if(DeliveryType.isReply(deliveryType) && DeliveryType.isAsync(deliveryType))return true;
		else return false;
	}

	@Override
	public void handleMessage(IOIStreamMessage msg) {
		long id=((StreamSendMessage)msg).getCorrelationMsgSeq();
		try {
			// A reply with no handle under its correlation sequence is dropped, and a
			// WaitException is printed rather than rethrown.
			WaitHandle handle=holder.get(new Long(id));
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
