/*
 * Management view giving how many unicast queues the manager holds.
 */
package com.quavotia.oneoone.stationx.queue.impl;

public interface UnicastMsgQueueManagerMBean {
	public int getQueueCount();
}
