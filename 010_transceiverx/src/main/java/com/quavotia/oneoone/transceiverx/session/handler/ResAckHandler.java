/*
 * Wakes the sender waiting on an acknowledgement: canHandle accepts every message whose stream id
 * is 9999, whatever its delivery type, and handleMessage casts it to ResAck.
 */
package com.quavotia.oneoone.transceiverx.session.handler;

import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.ResAck;
import com.quavotia.oneoone.transceiverx.pending.WaitException;
import com.quavotia.oneoone.transceiverx.pending.WaitHandle;
import com.quavotia.oneoone.transceiverx.pending.WaitHolder;
import com.quavotia.oneoone.transceiverx.session.MessageHandler;

/**
 * ResAck 응답 메시지 핸들러
 */
public class ResAckHandler implements MessageHandler {
	WaitHolder holder;
	public ResAckHandler(WaitHolder holder){
		this.holder=holder;
	}

	@Override
	public boolean canHandle(IOIStreamMessage msg) {
		if(msg.getMessageKey().message_stream_id!=9999){
			return false;
		}
		else return true;
	}
	@Override
	public void handleMessage(IOIStreamMessage msg) {
		ResAck ack=(ResAck)msg;
		// The key is the ack's own message sequence, not a correlation field, so a waiter must be
		// registered in the WaitHolder under that sequence; otherwise the ack is dropped.
		long id =ack.getMessageKey().getMessageSequence();
		try {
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
