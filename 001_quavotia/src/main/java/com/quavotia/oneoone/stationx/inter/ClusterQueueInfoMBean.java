/*
 * Read-only queue attributes that ClusterQueueInfo serves as a management bean.
 */
package com.quavotia.oneoone.stationx.inter;

public interface ClusterQueueInfoMBean {

	String getName();

	long getCreatetime();

	int getSize();

	long getInCount();

	long getOutCount();

	long getExpiredCount();

	long getOverrunCount();
	
	int getConsumerCount();

}
