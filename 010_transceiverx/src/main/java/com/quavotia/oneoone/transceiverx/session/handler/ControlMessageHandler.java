package com.quavotia.oneoone.transceiverx.session.handler;

import com.quavotia.oneoone.transceiverx.d3.ControlType;
import com.quavotia.oneoone.transceiverx.d3.D3;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.pending.BlockingQueue;
import com.quavotia.oneoone.transceiverx.session.MessageHandler;

/**
 * Control 메시지 핸들러
 */
public class ControlMessageHandler implements MessageHandler  {

	BlockingQueue messageQueue;

	public ControlMessageHandler(BlockingQueue messageQueue) {
		this.messageQueue = messageQueue;
	}
	@Override
	public boolean canHandle(IOIStreamMessage msg) {
		if(msg.getMessageKey().message_stream_id!=StreamSendMessage.__stream_message_id__)return false;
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
			switch(type.intValue()){
				case ControlType.REFLUSH_REGISTRY_REQUEST:
					// the peer asks for this side's D3 base; sent off this thread, which reads the ack
					final StreamSendMessage request = (StreamSendMessage) msg;
					new Thread(new Runnable() {
						public void run() { D3.getUniqueInstance().sendBaseMessage(request); }
					}, "D3 base").start();
					break;
				case ControlType.REFLUSH_REGISTRY_REPLY:
					D3.getUniqueInstance().putRecvSrcData(((StreamSendMessage) msg).getCorrelationSession(),
							((StreamSendMessage) msg).getData(), null, D3.D3_STATUS_COMPLETE);
					break;
				default:
					break;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// the control message took the delivery a waiting getMessage asked for: a null wakes it to ask again
		messageQueue.offer(null);
	}
	@Override
	public void dispose() {
	}

}
