/*
 * Claims replies on the StreamSendMessage stream whose delivery type is not async, the same test
 * SyncReplyHandler applies; handleMessage does nothing with them, and the handler keeps no state.
 */
package com.quavotia.oneoone.transceiverx.session.handler;

import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.session.MessageHandler;

public class SessionContextHandler implements MessageHandler {
	public SessionContextHandler(){}

	@Override
	public boolean canHandle(IOIStreamMessage msg) {
		if(msg.getMessageKey().message_stream_id!=StreamSendMessage.__stream_message_id__)return false;
		short deliveryType= msg.getMessageKey().getDeliveryType();
		// An async reply returns false here and is left to AsyncReplyHandler's test.
		if(DeliveryType.isReply(deliveryType) && !DeliveryType.isAsync(deliveryType))return true;
		else return false;
	}

	@Override
	public void handleMessage(IOIStreamMessage msg) {
		
	}

	@Override
	public void dispose() {
	}

}
