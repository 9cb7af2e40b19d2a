/*
 * Queue for a single consumer that holds a set of registered destination patterns and decides
 * whether a given destination falls under any of them. The answers from acceptable are memoized
 * per destination in acceptableCache, which registerDestination and unregisterDestination clear
 * whenever the pattern set actually changes; both also set somethingChanged.
 */
package com.quavotia.oneoone.stationx.queue.impl;

import com.quavotia.oneoone.stationx.ChannelID;
import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumer;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MulticastMsgQueue extends AbstractMsgQueue {
	
	static Logger logger = LogManager.getLogger(MulticastMsgQueue.class);
	
	MsgConsumer consumer;
	
	List destinations = new Vector();
	
	List queue = new LinkedList();
	
	//acceptable results cached
	Hashtable acceptableCache = new Hashtable();

	public MulticastMsgQueue(MsgConsumer consumer,IOIMessageBroker messageBroker) {
		super(messageBroker);
		this.consumer = consumer;
	}
	
	public int getDestinationCount() { 
		return destinations.size();
	}
	
	public synchronized Object[] getDestinations() {
		return destinations.toArray();
	}
	
	public int getMsgConsumerCount() { return 1;}
	
	public MsgConsumer[] getMsgConsumers() {
		return new MsgConsumer[] {consumer};
	}
	
	/**
	 * registers a multicast destination
	 * @param destination
	 */
	public synchronized void registerDestination(Object destination) {
		// Duplicates are ignored, so the cache and the flag change only on a real addition.
		if (!destinations.contains(destination)) {
			destinations.add(destination);
			acceptableCache.clear();
			somethingChanged = true;
		}
	}
	
	/**
	 * unregisters a multicast destination
	 * @param destination
	 */
	public synchronized void unregisterDestination(Object destination) {
		if (destinations.contains(destination)) {
			destinations.remove(destination);
			acceptableCache.clear();
			somethingChanged = true;
		}
	}
	
	/**
	 * true if any registered destination includes the given one
	 */
	public synchronized boolean acceptable(Object destination) {
		// Hashtable rejects null keys, so a null destination throws; both the registered
		// destinations and the argument must be Strings for the casts below.
		Boolean cached = (Boolean)acceptableCache.get(destination);
		if (cached != null) {
			return cached.booleanValue();
		}
		Object[] dests = destinations.toArray();
		boolean include = false;
		for(int i=0;i<dests.length;i++) {
			if (ChannelID.includes((String)dests[i], (String)destination)) {
				include = true;
				break;
			}
		}
		// Misses are stored too, so a destination that no pattern covers is scanned only once
		// until the pattern set changes.
		acceptableCache.put(destination, new Boolean(include));
		return include;
	}
	
	public String getQueueName() {
		return "*Multicast*" + consumer;
	}
	
}
