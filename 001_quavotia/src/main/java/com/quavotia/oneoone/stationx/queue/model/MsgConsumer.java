package com.quavotia.oneoone.stationx.queue.model;

import com.quavotia.oneoone.stationx.message.Message;

/**
 * Receives lifecycle callbacks from queues, plus notices of arriving and assigned messages.
 */
public interface MsgConsumer {
	public String getConsumerId();
	
	/**
	 * Be notified after being registered 
	 * @param queue
	 * @param destination
	 */
	public void registered(MsgQueue queue, Object destination);
	
	/**
	 * Be notified after unregistered
	 * @param queue
	 * @param destination
	 */
	public void unregistered(MsgQueue queue, Object destination);
	public void msgArrived(MsgQueue queue);
    public void msgAssigned(MsgQueue queue, Message msg);
    public boolean isAvailableConsumer();
}
