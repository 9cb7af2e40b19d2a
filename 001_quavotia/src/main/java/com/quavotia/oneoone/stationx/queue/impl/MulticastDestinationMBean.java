package com.quavotia.oneoone.stationx.queue.impl;

/**
 * Management view of a multicast destination; getPendingBytes and getSize are sums over its target
 * queues.
 */
public interface MulticastDestinationMBean {
	public String getName() ;
	
	public long getCreatetime();
	
	public long getInBytes();
	
	public long getInCount();
	
	public int getConsumerCount();
	
	/**
	 * Aggregated number of bytes pending in target queues
	 */
	public long getPendingBytes();
	
	/**
	 * Aggregated number of messages pending in target queues
	 */
	public int getSize();
}
