/*
 * Delivers each message to every consumer whose subscriptions match its destination. Each consumer
 * has one MulticastMsgQueue in registry, and that queue can be attached to many
 * MulticastDestination objects. Those destinations are keyed by the subscribed name in
 * staticChannels or dynmicChannels, chosen by ChannelID.isStaticChannelName. register builds
 * queues and destinations on demand. unregister detaches them, disposing a queue after its last
 * destination and dropping a destination and its management entry after its last queue. Every
 * public method is synchronized on the manager.
 */
package com.quavotia.oneoone.stationx.queue.impl;

import com.quavotia.common.management.ManagementRegistry;
import com.quavotia.oneoone.stationx.ChannelID;
import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumer;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumerNotFoundException;
import com.quavotia.oneoone.stationx.queue.model.MsgQueueManager;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class MulticastMsgQueueManager extends AbstractMsgQueueManager
		implements MsgQueueManager {
	
	/**
	 * Keys are the static names passed to register; a message reaches an entry by exact key or,
	 * for a non-static destination, through MulticastDestination.include.
	 */
	public Map<String, MulticastDestination> staticChannels = new Hashtable<String, MulticastDestination>(
			4096);

	/**
	 * Keys are the non-static names passed to register; every message, static or not, is offered
	 * to each entry here.
	 */
	public Map<String, MulticastDestination> dynmicChannels = new Hashtable<String, MulticastDestination>(
			1024);

	/**
	 * One queue per consumer, found through the consumer's equals and hashCode.
	 */
	protected Map<MsgConsumer, MulticastMsgQueue> registry = new Hashtable<MsgConsumer, MulticastMsgQueue>();

	protected AtomicLong sequence = new AtomicLong(0);

	public MulticastMsgQueueManager(String id, IOIMessageBroker messageBroker) {
		super(id);
		setMessageBroker(messageBroker);
	}

	/**
	 * A static name is accepted when a static entry has exactly that key, and any other valid name
	 * when some static key includes it. Both cases then fall through to the dynamic keys, which
	 * are tested with ChannelID.includes.
	 */
	public synchronized boolean acceptable(String destination) {
		if (!ChannelID.checkValidation(destination))
			return false;
		if (ChannelID.isStaticChannelName(destination)) {
			if (null != staticChannels.get(destination))
				return true;
		} else {
			// dynamic channel
			Set keyset = staticChannels.keySet();
			Iterator it = keyset.iterator();
			while (it.hasNext()) {
				String tunechannel = (String) it.next();
				if (ChannelID.includes(tunechannel, destination)) {
					return true;
				}
			}
		}

		// try dynamic channel
		Set keyset = dynmicChannels.keySet();
		Iterator it = keyset.iterator();
		while (it.hasNext()) {
			String tunechannel = (String) it.next();
			if (ChannelID.includes(tunechannel, destination)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * If nothing matches, the message is simply not delivered; this body throws nothing.
	 */
	public synchronized void putMessage(Message msg) throws MsgConsumerNotFoundException {
		String destName = (String) msg.getDestination();
		if (ChannelID.isStaticChannelName(destName)) {
			MulticastDestination dest = staticChannels
					.get(destName);
			if (dest != null)
				dest.multicast(msg);
		} else {
			// A non-static name can match several static destinations, so one message may be
			// multicast more than once to different groups.
			Collection<MulticastDestination> clist = staticChannels.values();
			for (MulticastDestination d : clist) {
				if (d.include(destName)) {
					d.multicast(msg);
				}
			}
		}
		// Runs for every message, so a consumer on both a static and a matching dynamic entry can
		// receive it through each.
		Collection<MulticastDestination> clist = dynmicChannels.values();
		for (MulticastDestination d : clist) {
			d.multicastIfMatch(msg, destName);
		}
		return;
	}

	public synchronized void register(String destName, MsgConsumer consumer) {
		// Getting the queue first means consumer.registered fires before the queue joins the
		// destination.
		MulticastMsgQueue queue = getMulticastMsgQueue(destName, consumer);
		queue.registerDestination(destName);
		
		if (ChannelID.isStaticChannelName(destName)) {
			MulticastDestination dest = staticChannels
					.get(destName);
			if (dest == null) {
				dest = createMulticastDestination(destName);
				staticChannels.put(destName, dest);
			}
			dest.add(queue);
		} else {
			MulticastDestination dest = dynmicChannels
					.get(destName);
			if (dest == null) {
				dest = createMulticastDestination(destName);
				dynmicChannels.put(destName, dest);
			}

			dest.add(queue);
		}
	}

	/**
	 * The registered callback fires only when the queue is first created, carrying that first
	 * destName; later subscriptions reuse the queue silently.
	 */
	private MulticastMsgQueue getMulticastMsgQueue(String destName,
			MsgConsumer consumer) {
		MulticastMsgQueue queue = registry.get(consumer);
		if (queue == null) {
			queue = new MulticastMsgQueue(consumer, getMessageBroker());
			registry.put(consumer, queue);
			consumer.registered(queue, destName);
		}
		return queue;
	}

	/**
	 * An unknown consumer is ignored. The consumer's queue is detached before the destination is
	 * updated.
	 */
	public synchronized void unregister(String destinationName,
			MsgConsumer consumer) {
		MulticastMsgQueue queue = registry.get(consumer);
		if (queue != null) {
			unregisterConsumerQueue(destinationName, consumer, queue);
			if (ChannelID.isStaticChannelName(destinationName)) {
				unregisterFromStaticDestination(destinationName, queue);
			} else {
				unregisterFromDynamicDestination(destinationName, queue);
			}
		}
	}

	private void unregisterFromDynamicDestination(String destinationName,
			MulticastMsgQueue queue) {
		MulticastDestination dest = dynmicChannels
				.get(destinationName);
		if (dest == null)
			return;
		dest.remove(queue);
		// An empty destination leaves the map and the management registry together.
		if (dest.size() == 0) {
			dynmicChannels.remove(destinationName);
			destroyMulticastDestination(dest);
		}

	}

	private void unregisterFromStaticDestination(String destinationName,
			MulticastMsgQueue queue) {
		MulticastDestination dest = staticChannels
				.get(destinationName);
		if (dest == null)
			return;
		dest.remove(queue);
		if (dest.size() == 0) {
			staticChannels.remove(destinationName);
			destroyMulticastDestination(dest);
		}
	}

	private void unregisterConsumerQueue(String destinationName,
			MsgConsumer consumer, MulticastMsgQueue queue) {
		queue.unregisterDestination(destinationName);
		// At zero destinations the queue is disposed and forgotten, and the consumer is told,
		// mirroring the one-time registered callback.
		if (queue.getDestinationCount() == 0) {
			queue.dispose();
			registry.remove(consumer);
			consumer.unregistered(queue, destinationName);
		}
	}

	@Override
	protected Object[] getQueueArray() {
		return registry.values().toArray();
	}

	protected MulticastDestination createMulticastDestination(String destName) {
		// The sequence starts at 0, so the first id is 1; ids stay unique even when a channel name
		// is recreated.
		MulticastDestination dest = new MulticastDestination(sequence
				.incrementAndGet(), destName);
		ManagementRegistry.register(
				"com.quavotia.stationx:group=LocalMulti,id="
						+ dest.getId(), dest);
		return dest;
	}

	protected void destroyMulticastDestination(MulticastDestination destination) {
		ManagementRegistry.unregister(
				"com.quavotia.stationx:group=LocalMulti,id="
						+ destination.getId());
	}
}
