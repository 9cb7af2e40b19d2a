/*
 * Management view of a unicast queue: name, creation time, size, message counters and consumer
 * count.
 */
package com.quavotia.oneoone.stationx.queue.impl;

public interface UnicastMsgQueueMBean {
	public String getName();
	public long getCreatetime();
	public int getSize();
	public long getMessageBytes();
	public long getInCount();
	public long getOutCount();
	public long getExpiredCount();
	public long getOverrunCount();
	public int getConsumerCount();
}
