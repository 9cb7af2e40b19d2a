/*
 * Callbacks fired when the broker creates or removes a per-destination queue.
 */
package com.quavotia.oneoone.stationx.inter;

public interface InterMessageBrokerListener {
	
	void onInterQueueCreation(String name);
	void onInterQueueDeletion(String name);

}
