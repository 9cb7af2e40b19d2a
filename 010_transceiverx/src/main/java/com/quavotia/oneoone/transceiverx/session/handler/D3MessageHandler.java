/*
 * Selects messages on stream id 1001 whose delivery type DeliveryType.isD3Message flags;
 * handleMessage and dispose do nothing with them, and the QueuedWaitHolder passed in is only
 * stored.
 */
package com.quavotia.oneoone.transceiverx.session.handler;

import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.pending.QueuedWaitHolder;
import com.quavotia.oneoone.transceiverx.session.MessageHandler;

/**
 * 단방향 일반 메시지 및 릴레이 메시지 핸들러
 */
public class D3MessageHandler implements MessageHandler {
	QueuedWaitHolder holder;
	public D3MessageHandler(QueuedWaitHolder holder){
		this.holder=holder;
	}

	@Override
	public boolean canHandle(IOIStreamMessage msg) {
		// The stream id is checked first, so a D3 delivery type on any other stream is refused.
		if(msg.getMessageKey().message_stream_id!=1001)return false;
		if(DeliveryType.isD3Message(msg.getMessageKey().deliveryType))return true;
		else return false;
	}

	@Override
	public void handleMessage(IOIStreamMessage msg) {
	}

	@Override
	public void dispose() {
		
	}

}
