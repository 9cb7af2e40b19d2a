/*
 * Snapshot of a multicast destination's name, inbound message and byte counts, and consumer count,
 * copied once from the bean at construction.
 */
package com.quavotia.oneoone.stationx.management;

import com.quavotia.oneoone.stationx.queue.impl.MulticastDestinationMBean;

public class MultiQueueStats {
	String name;
	long inCount,inBytes;
	int consumerCount;
	public MultiQueueStats(MulticastDestinationMBean multi) {
		this.name=multi.getName();
		this.inBytes=multi.getInBytes();
		this.inCount=multi.getInCount();
		this.consumerCount=multi.getConsumerCount();
	}
}
