/*
 * Accepts messages on the stream-send stream unless their delivery type marks them as a reply or a
 * control message, and offers each accepted message to the blocking queue given at construction.
 */
package com.quavotia.oneoone.transceiverx.session.handler;

import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.pending.BlockingQueue;
import com.quavotia.oneoone.transceiverx.session.MessageHandler;

public class SendMessageHandler implements MessageHandler {
	BlockingQueue messageQueue;

	public SendMessageHandler(BlockingQueue messageQueue) {
		this.messageQueue = messageQueue;
	}

	@Override
	public boolean canHandle(IOIStreamMessage msg) {
		// Both checks must pass; a stream-send message with a reply or control delivery type is
		// rejected here.
		if (isStreamSendMessage(msg) == false) {
			return false;
		}
		if (isValidDeliveryType(msg) == false) {
			return false;
		}
		return true;
	}

	@Override
	public void handleMessage(IOIStreamMessage msg) {
		//TODO Trace and Log 추가하던가
		messageQueue.offer((msg));
	}

	@Override
	public void dispose() {
	}

	private boolean isStreamSendMessage(IOIStreamMessage msg) {
		return msg.getMessageKey().message_stream_id == StreamSendMessage.__stream_message_id__;
	}

	private boolean isValidDeliveryType(IOIStreamMessage msg) {
		// The reply test runs first, so a type that is both reply and control returns false
		// without reaching the control test.
		short deliveryType = msg.getMessageKey().getDeliveryType();
		if (DeliveryType.isReply(deliveryType))
			return false;

		if (DeliveryType.isControlMessage(deliveryType))
			return false;
		return true;
	}
}
