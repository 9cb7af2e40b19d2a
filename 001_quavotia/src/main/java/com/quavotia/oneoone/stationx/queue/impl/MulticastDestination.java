/*
 * Fans one incoming message out to every registered MulticastMsgQueue, wrapping it in a new
 * InnerStreamMessage for each queue, and keeps counters readable through JMX. The queue list is
 * guarded by the instance lock, which multicast, add, remove and the pending totals all take, so a
 * multicast never sees the list change partway through.
 */
package com.quavotia.oneoone.stationx.queue.impl;

import com.quavotia.oneoone.stationx.ChannelID;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.message.impl.InnerStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;

import java.util.LinkedList;
import java.util.List;

public class MulticastDestination implements MulticastDestinationMBean {
	protected String name;
	protected List<MulticastMsgQueue> targetQueues = new LinkedList<MulticastMsgQueue>();
	private long id;
	
	protected MulticastDestination(long id,String name) {
		this.name = name;
		this.id = id;
		this.createTime = System.currentTimeMillis();
	}
	
	public long getId() {
		return id;
	}

	/**
	 * 
	 * @param msg to multicast
	 */
	public synchronized void multicast(Message msg) {
		// inCount and inBytes grow once per call, however many queues receive the message; the
		// bytes are the payload's remaining() count at arrival.
		inCount++;
		StreamSendMessage send = (StreamSendMessage)(msg.getMessage());
		inBytes += send.getData().remaining();
		for(MulticastMsgQueue q: targetQueues) {
			Message dup = duplicateMessage(msg);
			q.offer(dup);
		}
	}
	
	private Message duplicateMessage(Message msg) {
		StreamSendMessage send = (StreamSendMessage)msg.getMessage();
		return new InnerStreamMessage(send);
	}
	
	/**
	 * The destination name is the first argument to ChannelID.includes and the topic the second;
	 * this check runs before the lock is taken.
	 */
	public void multicastIfMatch(Message msg,String topic) {
		if(include(topic))
			multicast(msg);
	}
	
	public synchronized void add(MulticastMsgQueue queue) {
		targetQueues.add(queue);
	}
	
	public synchronized boolean remove(MulticastMsgQueue queue) {
		return targetQueues.remove(queue);
	}
	
	public boolean include(String dynamicName) {
		return ChannelID.includes(name, dynamicName);
	}
	
	public int size() {
		return targetQueues.size();
	}
	
	/**
	 * JMX exposed methods
	 */
	public int getConsumerCount() {
		return size();
	}
	
	/**
	 * Volatile so that JMX getters reading without the lock see increments made under it.
	 */
	private volatile long inCount=0;
	
	private volatile long inBytes=0;
	
	public long getInCount() { return inCount; }
	
	public long getInBytes() { return inBytes; }
	
	public String getName() { return name;};
	
	private long createTime;
	
	public long getCreatetime() {
		return createTime;
	}
	
	public synchronized long getPendingBytes() {
		long t=0;
		for(MulticastMsgQueue q:targetQueues) {
			t +=q.getMessageBytes();
		}
		return t;
	};
	
	public synchronized int getSize() {
		int t=0;
		for(MulticastMsgQueue q:targetQueues) {
			t +=q.size();
		}
		return t;
	};
}
