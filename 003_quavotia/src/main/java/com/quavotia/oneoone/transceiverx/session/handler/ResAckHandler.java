/*
 * Routes acknowledgements arriving on the ResAck stream by delivery type. Management acks count as
 * pongs for SessionMonitor's liveness check. Other acks wake whoever waits under the ack's message
 * sequence, with reply acks looked up in their own wait holder and all other acks in the default
 * one.
 */
package com.quavotia.oneoone.transceiverx.session.handler;

import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.transceiverx.parser.ResAck;
import com.quavotia.oneoone.transceiverx.pending.WaitException;
import com.quavotia.oneoone.transceiverx.pending.WaitHandle;
import com.quavotia.oneoone.transceiverx.pending.WaitHolder;
import com.quavotia.oneoone.transceiverx.session.MessageHandler;
import com.quavotia.oneoone.transceiverx.session.management.SessionMonitor;

public class ResAckHandler implements MessageHandler {
	SessionMonitor monitor;
	WaitHolder defaultWaitHolder;
	WaitHolder ackForReplyWaitHolder;

	public ResAckHandler(WaitHolder defaultWaitHolder
			, WaitHolder ackForReplyWaitHolder, SessionMonitor monitor) {
		this.defaultWaitHolder = defaultWaitHolder;
		this.ackForReplyWaitHolder = ackForReplyWaitHolder;
		this.monitor = monitor;
	}

	@Override
	public boolean canHandle(IOIStreamMessage msg) {
		// Matches on stream id alone, so every ResAck is claimed here and its delivery type is
		// only sorted out in handleMessage.
		if (msg.getMessageKey().message_stream_id != ResAck.__stream_message_id__)
			return false;
		return true;
	}

	@Override
	public void handleMessage(IOIStreamMessage msg) {
		// The cast relies on canHandle having admitted only ResAck's stream id; the sequence is
		// the key that finds the waiting sender.
		ResAck ack = (ResAck) msg;
		IOIStreamMessageKey key = ack.getMessageKey();
		long id = key.getMessageSequence();
		try {
			// Management acks only refresh the monitor's last pong time and return before any wait
			// holder is consulted.
			if (DeliveryType.isManagement(key.getDeliveryType())) {
				this.monitor.pong(msg);
				return;
			}

			WaitHandle handle = null;
			if (DeliveryType.isReply(key.getDeliveryType())) {
				handle = ackForReplyWaitHolder.get(new Long(id));
			} else {
				handle = defaultWaitHolder.get(new Long(id));
			}

			// If nothing is registered under this sequence, the ack is dropped without further
			// effect.
			if (handle != null) {
				handle.wakeup(msg);
			}
		} catch (WaitException e) {
			e.printStackTrace();
			//TODO log에 적기
		}
	}

	@Override
	public void dispose() {
	}
}
