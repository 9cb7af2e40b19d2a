/*
 * Contract for a message queue: offer, peek and poll access, destination matching, counters for
 * processed, overrun and expired messages, views of messages, destinations and consumers, and
 * dispose.
 */
package com.quavotia.oneoone.stationx.queue.model;

import com.quavotia.oneoone.stationx.message.Message;

public interface MsgQueue {
	public String getQueueId();
	public String getQueueName();
	public long getCreateTime();
	public boolean offer(Message msg);
	public Message peek();
	public Message poll();
	public boolean acceptable(Object destination);
	public int size();
	public long getProcessedCount();
	public long getOverrunCount();
	public long getExpiredCount();
	public Object [] getMessages();
	public int getDestinationCount();
	public Object [] getDestinations();
	public int getMsgConsumerCount();
	public MsgConsumer [] getMsgConsumers();
	public void dispose();
}
