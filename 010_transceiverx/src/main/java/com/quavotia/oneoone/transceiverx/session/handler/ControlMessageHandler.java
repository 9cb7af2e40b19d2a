package com.quavotia.oneoone.transceiverx.session.handler;

import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.session.MessageHandler;

/**
 * Control 메시지 핸들러
 */
public class ControlMessageHandler implements MessageHandler  {

	public ControlMessageHandler() {}
	@Override
	public boolean canHandle(IOIStreamMessage msg) {
		if(msg.getMessageKey().message_stream_id!=1001)return false;
		if(DeliveryType.isControlMessage(msg.getMessageKey().deliveryType))return true;
		else return false;
	}

	@Override
	public void handleMessage(IOIStreamMessage msg) {
		Integer type=null;
		try {
			// A null or non-Integer value under information/__control__ throws, either on the cast
			// or on unboxing in the switch, and is only logged by the catch below.
			type=(Integer)msg.getMapProperty("information", "__control__");
			switch(type){
				default:
					break;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	@Override
	public void dispose() {
	}

}
