/*
 * In-memory FIFO message queue with housekeeping on every offer: refreshState toggles a size
 * warning, deleteMessagesExceedingBoundary trims unassigned messages above the broker's tear-off
 * bound, and removeExpiredMessages purges stale entries from the head before the new message is
 * appended. Counters for processed, overrun, expired and taken messages and a running byte total
 * are kept alongside the list. Consumers are notified outside the lock, starting at a rotating
 * index, and take messages with poll. dispose marks the queue so that later offers are refused.
 */
package com.quavotia.oneoone.stationx.queue.impl;

import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumer;
import com.quavotia.oneoone.stationx.queue.model.MsgQueue;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;
import com.quavotia.oneoone.stationx.util.Sequencer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class AbstractMsgQueue implements MsgQueue {
	static Logger logger = LogManager.getLogger(AbstractMsgQueue.class); 
	static final Logger traceLogger = LogManager.getLogger("com.quavotia.trace"); 
	static Sequencer idGenerator = new Sequencer(1);
	protected long createTime;
	/**
	 * Each queue draws its id from one static sequencer shared by all queues; getQueueId returns
	 * it as a string.
	 */
	protected long id = idGenerator.newSequence();
	protected final List queue = new LinkedList();
	private long processedCount=0;
	private long overrunCount=0;
	private long expiredCount=0;
	private long messageBytes=0;
	protected long outCount=0;
	protected boolean somethingChanged = false;
	protected IOIMessageBroker messageBroker;
	protected boolean disposed = false;
	private int lbIndex = 0;
	
	
	protected AbstractMsgQueue(IOIMessageBroker messageBroker) {
		this.messageBroker = messageBroker;
		createTime = System.currentTimeMillis();
	}
	
	public long getCreateTime() {
		return createTime;
	}
	
	/**
	 * Housekeeping, the append and the counters run under the queue lock, while notification
	 * happens after the lock is released, so notified consumers do not run while this queue is
	 * held. Consumers are notified only if the queue was empty before this append or
	 * somethingChanged was set; otherwise true is returned at once. A disposed queue returns false
	 * without adding.
	 */
	public boolean offer(Message msg) {
		synchronized(this) {
			if(disposed) return false;
			boolean changed=false;
			refreshState();
			deleteMessagesExceedingBoundary();
			removeExpiredMessages();
			changed = queue.isEmpty()||somethingChanged;
			somethingChanged = false;
			queue.add(msg);
			messageBytes += getMessageBodySize(msg);
			processedCount++;
			if(!changed||queue.size()<=0) return true;			
		}
		return notifyConsumers();
	}
	
	// Round-robin start position so consumers share the load
	protected boolean notifyConsumers() {
		MsgConsumer[] listeners = getMsgConsumers();
		if(0>=listeners.length) return true;
		int i;
		// The start index advances by one per call and wraps at the consumer count: with 3
		// consumers and lbIndex 0, the order becomes 1, 2, 0. The loops stop as soon as the queue
		// is empty.
		lbIndex++;
		lbIndex%=listeners.length;
		
		for(i=lbIndex;i<listeners.length;i++) {
			if(queue.size()<=0) return true;
			listeners[i].msgArrived(this);
		}
		for(i=0;i<lbIndex;i++) {
			if(queue.size()<=0) return true;
			listeners[i].msgArrived(this);
		}
		return true;
	}
	
	private void deleteMessagesExceedingBoundary() {	
		int boundTearOff = messageBroker.getBoundTearOff();
		
		if(boundTearOff>0) {
			Message msginq;
			int delcount = 0;
			
			Iterator it = queue.iterator();
			// This only runs when the bound is positive. It walks from the head, removing
			// non-assigned messages and counting each as overrun, until the size drops below the
			// bound or the list ends. With bound 5 and 5 unassigned messages, the head is removed,
			// leaving 4 before the new one is added.
			while(delcount<boundTearOff&&queue.size()>=boundTearOff&&it.hasNext()) {
				msginq = (Message)it.next();
				// 2 = assigned
				if(msginq.getStatus()!=2) {
					it.remove();
					overrunCount++;
					messageBytes -= getMessageBodySize(msginq);
					logOverrunMessage(msginq);
					msginq.reset();
				}
			}
		}		
	}

	private void removeExpiredMessages() {
		Message msginq;
		Iterator it = queue.iterator();
		int i=0;
		// At most 100 entries from the head are inspected; any entry that is not unassigned, or
		// that isExpired reports as past due, is removed and counted as expired.
		while(it.hasNext()&&i++<100) {
			msginq = (Message)it.next();
			// 0 = not assigned
			if(msginq.getStatus()!=0||msginq.isExpired()) {
				it.remove();
				logExpiredMessage(msginq);
				expiredCount++;
				messageBytes -= getMessageBodySize(msginq);
				msginq.reset();
			}
		}	
	}
	
	synchronized public Message poll() {
		try {
			refreshState();
			// Removing from an empty LinkedList throws IndexOutOfBoundsException, which is turned
			// into a null result.
			Message m = (Message)queue.remove(0);
			outCount++;
			messageBytes -= getMessageBodySize(m);
			return m;
		} catch(IndexOutOfBoundsException e) {
			return null;
		}
	}

	synchronized public Message peek() {
		try {
			return (Message)queue.get(0);
		} catch(IndexOutOfBoundsException e) {
			return null;
		}
	}
	
	public int size() {
		return queue.size();
	}

	public synchronized Object[] getMessages() {
		return queue.toArray();
	}
	
	public int getDestinationCount() {
		return 1;
	}
	
	public synchronized void dispose() {
		try {
			disposed = true;
			// Drains the list until remove(0) throws on empty, resetting each message; the flag
			// set first makes offer refuse new messages.
			while(true) {
				Message message = (Message)queue.remove(0);
				if(message!=null) message.reset();	
			}
		} catch(IndexOutOfBoundsException e) {
		}
	}
	
	public String getQueueId() {
		return Long.toString(id);
	}

	public long getProcessedCount() {
		return processedCount;
	}
	
	public long getExpiredCount() {
		return expiredCount;
	}
	
	public long getOverrunCount() {
		return overrunCount;
	}

	public long getMessageBytes() {
		return messageBytes;
	}

	abstract public String getQueueName();

	private boolean boundFlagWarning=false;
	protected void refreshState() {
		// Hysteresis: a warning is logged once when the size reaches the warning bound, and the
		// flag clears only at or below the safe bound, e.g. it warns at 1000 and rearms at 800. A
		// non-positive warning bound disables the check.
		if(0>=messageBroker.getBoundWarning()) return;
		int size = size();
		if(boundFlagWarning&&size<=messageBroker.getBoundSafeWarning()) {
			boundFlagWarning = false;
			return;
		}
		if(!boundFlagWarning&&size>=messageBroker.getBoundWarning()) {
			boundFlagWarning = true;
			logger.warn("Memory queue '"+getQueueName()+"' is getting grow!(Queuing count : "+size+")");
			Tracker.warning("APFQ101W", "DefaultMessageQueue", "refreshState", "Memory queue '"+getQueueName()+"' is getting grow!(Queuing count : "+size+")");	
		}
	}

	private void logExpiredMessage(Message message) {
		logMessage("EXPIRED",message);
	}
	
	private void logOverrunMessage(Message message) {
		logMessage("OVERRUN",message);
	}
	
	private void logMessage(String title,Message message) {
		StreamSendMessage m = (StreamSendMessage)message.getMessage();
		logger.info("["+title+" in "+getQueueName()+"] TTL="+m.getTtl());
		traceLogger.info("["+title+" in Inner "+m.getMessageKey().getDestinationChannel()+"] "+m.toString());
	}

	/**
	 * Size counts the data buffer's remaining bytes; the same measure is added on offer and
	 * subtracted on every removal.
	 */
	private int getMessageBodySize(Message msg) {
		StreamSendMessage send = (StreamSendMessage)msg.getMessage();
		return send.getData().remaining();
	}
}
