/*
 * Keeps one UnicastMsgQueue per exact destination in registry. register creates a queue on demand,
 * publishes it to ManagementRegistry and adds the consumer. unregister removes the consumer and
 * tears the queue down once none remain. putMessage hands a message to the queue for its
 * destination. The constructor adds a ResourceInfo that reports the queue count.
 */
package com.quavotia.oneoone.stationx.queue.impl;

import com.quavotia.common.management.ManagementRegistry;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumer;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumerNotFoundException;
import com.quavotia.oneoone.stationx.queue.model.MsgQueueManager;

import java.util.Hashtable;
import java.util.Map;

public class UnicastMsgQueueManager extends AbstractMsgQueueManager implements
		MsgQueueManager, UnicastMsgQueueManagerMBean {

	protected Map<Object, UnicastMsgQueue> registry = new Hashtable<Object, UnicastMsgQueue>();

	public UnicastMsgQueueManager(String id, IOIMessageBroker messageBroker) {
		super(id);
		setMessageBroker(messageBroker);
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Number of msg queue";
			}

			public String getValue() {
				return "" + UnicastMsgQueueManager.this.getQueueCount();
			}
		});
	}

	@Override
	protected Object[] getQueueArray() {
		return registry.values().toArray();
	}

	/**
	 * Unlike the multicast manager, this matches only exact destinations and does no pattern
	 * check.
	 */
	@Override
	public boolean acceptable(String destination) {
		return registry.containsKey(destination);
	}

	/**
	 * Not synchronized; the lookup relies on the Hashtable's own locking.
	 */
	@Override
	public void putMessage(Message msg) throws MsgConsumerNotFoundException {
		Object destination = msg.getDestination();
		UnicastMsgQueue queue = registry.get(destination);

		if (queue == null)
			throw new MsgConsumerNotFoundException();

		// A refused offer throws the same exception as a missing queue, so callers cannot tell the
		// two apart.
		if (!queue.offer(msg))
			throw new MsgConsumerNotFoundException();
	}

	@Override
	synchronized public void register(String destination, MsgConsumer consumer) {
		UnicastMsgQueue queue = registry.get(destination);
		if (queue == null)
			queue = createUnicastMsgQueue(destination);
		queue.registerConsumer(consumer);
		// For an existing queue this put just replaces the entry with the same object.
		registry.put(destination, queue);
	}

	@Override
	synchronized public void unregister(String destination,
			MsgConsumer consumer) {
		UnicastMsgQueue queue = registry.get(destination);
		if (queue != null) {
			queue.unregisterConsumer(consumer);
			// The queue survives while any consumer remains.
			if (queue.getMsgConsumerCount() > 0)
				return;
			removeUnicastMsgQueue(queue);
		}
	}

	synchronized public int countRegisteredConsumer(Object destination) {
		UnicastMsgQueue queue = registry.get(destination);
		if (queue == null)
			return 0;
		MsgConsumer[] consumers = queue.getMsgConsumers();
		return consumers == null ? 0 : consumers.length;
	}

	public int getQueueCount() {
		return registry.size();
	}

	protected UnicastMsgQueue createUnicastMsgQueue(Object destination) {
		UnicastMsgQueue q = new UnicastMsgQueue(destination, getMessageBroker());
		ManagementRegistry.register(
				"com.quavotia.stationx:group=LocalQueue,name="
						+ destination, q);
		return q;
	}

	/**
	 * The management entry is removed and the queue disposed before it leaves registry.
	 */
	protected void removeUnicastMsgQueue(UnicastMsgQueue queue) {
		ManagementRegistry.unregister(
				"com.quavotia.stationx:group=LocalQueue,name="
						+ queue.destination);
		queue.dispose();
		registry.remove(queue.destination);
	}

}
