/*
 * Contract for routing by destination name: register or unregister consumers, deliver with
 * putMessage, and check acceptable.
 */
package com.quavotia.oneoone.stationx.queue.model;

import com.quavotia.oneoone.stationx.message.Message;

public interface MsgQueueManager {
	
	public void register(String destination, MsgConsumer consumer);
	
	public void unregister(String destination, MsgConsumer consumer);
	
	public void putMessage(Message msg) throws MsgConsumerNotFoundException;
	
	public boolean acceptable(String destination);

}
