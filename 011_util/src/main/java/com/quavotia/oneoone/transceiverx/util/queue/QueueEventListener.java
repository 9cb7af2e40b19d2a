/*
 * Reports messages a queueing session dropped when full or failed to send.
 */
package com.quavotia.oneoone.transceiverx.util.queue;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.TrxException;

public interface QueueEventListener {
	public void onMessageDropped(Message message);
	public void onMessageDeliveryFailed(Message message, TrxException e);
}
