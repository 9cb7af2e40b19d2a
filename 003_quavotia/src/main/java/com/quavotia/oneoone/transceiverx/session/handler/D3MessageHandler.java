/*
 * Claims messages on the stream-send stream whose delivery type DeliveryType.isD3Message accepts,
 * and keeps the blocking queue it is built with.
 */
package com.quavotia.oneoone.transceiverx.session.handler;

import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.pending.BlockingQueue;
import com.quavotia.oneoone.transceiverx.session.MessageHandler;

public class D3MessageHandler implements MessageHandler {
	BlockingQueue messageQueue;

	public D3MessageHandler(BlockingQueue messageQueue) {
		this.messageQueue = messageQueue;
	}

	@Override
	public boolean canHandle(IOIStreamMessage msg){
		// Both tests must pass: the stream id must equal the stream-send id, and the key's
		// delivery type must count as D3.
		if (msg.getMessageKey().message_stream_id != StreamSendMessage.__stream_message_id__)	return false;

		if (DeliveryType.isD3Message(msg.getMessageKey().deliveryType) == false) return false;
		return true;
	}

	@Override
	public void handleMessage(IOIStreamMessage msg) {
	}
	@Override
	public void dispose(){
	}
}
