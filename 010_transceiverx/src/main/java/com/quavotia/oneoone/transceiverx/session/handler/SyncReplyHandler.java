/*
 * Completes synchronous request and reply exchanges: canHandle takes replies on
 * StreamSendMessage's stream whose delivery type is not async, and handleMessage finds the waiter
 * registered in the shared WaitHolder under the reply's correlation sequence and wakes it with the
 * reply.
 */
package com.quavotia.oneoone.transceiverx.session.handler;

import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.pending.WaitException;
import com.quavotia.oneoone.transceiverx.pending.WaitHandle;
import com.quavotia.oneoone.transceiverx.pending.WaitHolder;
import com.quavotia.oneoone.transceiverx.session.MessageHandler;

/**
 * 동기 Ioi 메시지 핸들러
 */
public class SyncReplyHandler implements MessageHandler {
	WaitHolder holder;
	
	public SyncReplyHandler(WaitHolder holder){
		this.holder=holder;
	}

	@Override
	public boolean canHandle(IOIStreamMessage msg) {
		if(msg.getMessageKey().message_stream_id!=StreamSendMessage.__stream_message_id__)return false;
		short deliveryType= msg.getMessageKey().getDeliveryType();
		if(DeliveryType.isReply(deliveryType) && !DeliveryType.isAsync(deliveryType))return true;
		else return false;
	}

	@Override
	public void handleMessage(IOIStreamMessage msg) {
		long id=((StreamSendMessage)msg).getCorrelationMsgSeq();
		try {
			// With no handle under the correlation sequence the reply is dropped, and a
			// WaitException from the lookup or wakeup is printed rather than passed to the caller.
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
