/*
 * Pairs an outgoing stream message with a wait handle, so that a sender can block until a reply
 * for it is stored. The constructor and set draw a fresh id from a static counter and then
 * classify the message by its delivery type, writing the id into the message or replacing it with
 * the message's correlation sequence. setRecvMsg stores a reply and signals the event only while
 * the item is in WAIT, and waitMessage blocks on that event for at most ttl. clear or setIdleItem
 * returns the item to IDLE, and set makes it reusable.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;

public class EventQueueItem {

	/**
	 * Type codes returned by getType; only a request-type send message moves an item off
	 * NORMAL_TYPE.
	 */
	public static int REQUEST_TYPE 			= 1;
	public static int REQUEST_ACK_TYPE 		= 2;
	public static int NORMAL_TYPE 			= 0;

	
	// =============== Static Members ===============================
	protected static long static_event_id = 1;
	/**
	 * Status values: set marks an item WAIT, clear and setIdleItem mark it IDLE, and setRecvMsg
	 * accepts a reply only in WAIT.
	 */
	protected static int IDLE = 0;
	protected static int WAIT = 1;

	//  =============== Members ===========================
	protected long event_id; 
	protected int status;				//IDLE, WAIT
	protected int type;					//normal_type, request type, request ack type
	protected IOIStreamMessage  sendingMessage;
	protected IOIStreamMessage  recvMessage;
	/**
	 * Wait limit used by waitMessage, taken from the send message's own TTL or else from the
	 * caller's default.
	 */
	protected long ttl;
	protected  MtxEvent event = new MtxEvent(true, false);
	
	
	// =================== Constructors ==========================
	public EventQueueItem(IOIStreamMessage msg, long default_ttl ) {
		// The id is drawn before classification so that requests and plain sends can stamp it into
		// the message, while acks and replies overwrite it.
		newEventID();
		
		status = EventQueueItem.WAIT;
		type = NORMAL_TYPE;
		if(msg instanceof StreamSendMessage) {
			ttl = ((StreamSendMessage)msg).getTtl();
			
			if( DeliveryType.isRequest(msg.getMessageKey().getDeliveryType()) ) {
				// Example: a non-async request with correlation sequence 0 and new id 7 gets
				// sequence 7 and becomes REQUEST_TYPE; a request already carrying 42 keeps it, and
				// this item's id becomes 42.
				if((((StreamSendMessage)msg).getCorrelationMsgSeq() == 0) && 
						!DeliveryType.isAsync(msg.getMessageKey().getDeliveryType()) ) {
					((StreamSendMessage)msg).setCorrelationMsgSeq(event_id);
					type = REQUEST_TYPE;
				} else {
					event_id = ((StreamSendMessage)msg).getCorrelationMsgSeq();
					type = REQUEST_ACK_TYPE;
				}
			} else if(DeliveryType.isReply(msg.getMessageKey().getDeliveryType())) {
				// Replies keep NORMAL_TYPE but take the message's correlation sequence as their
				// id.
				event_id = ((StreamSendMessage)msg).getCorrelationMsgSeq();
			} else {
				((StreamSendMessage)msg).setCorrelationMsgSeq(event_id);
			}

		} else {
			ttl = default_ttl;
			// Messages that are not send messages carry the id as their message sequence instead
			// of a correlation sequence.
			msg.getMessageKey().setMessageSequence(event_id);
		}
		sendingMessage = msg;
		recvMessage = null;
		
	}

	// =================== public ==========================
	public void set( IOIStreamMessage msg, long default_ttl) {
		synchronized(this) {
			status = EventQueueItem.WAIT;
			
			newEventID();
			
			type = NORMAL_TYPE;
			if(msg instanceof StreamSendMessage) {
				ttl = ((StreamSendMessage)msg).getTtl();
				
				if( DeliveryType.isRequest(msg.getMessageKey().getDeliveryType()) ) {
					// As in the constructor, a request with a correlation sequence of 0 that is
					// not async becomes REQUEST_TYPE.
					if((((StreamSendMessage)msg).getCorrelationMsgSeq() == 0) && 
							!DeliveryType.isAsync(msg.getMessageKey().getDeliveryType()) ) {
						((StreamSendMessage)msg).setCorrelationMsgSeq(event_id);
						type = REQUEST_TYPE;
					} else {
						event_id = ((StreamSendMessage)msg).getCorrelationMsgSeq();
						type = REQUEST_ACK_TYPE;
					}
				} else if(DeliveryType.isReply(msg.getMessageKey().getDeliveryType())) {
					event_id = ((StreamSendMessage)msg).getCorrelationMsgSeq();
				} else {
					((StreamSendMessage)msg).setCorrelationMsgSeq(event_id);
				}
				
			} else {
				ttl = default_ttl;
				msg.getMessageKey().setMessageSequence(event_id);
			}
			sendingMessage = msg;
			recvMessage = null;
			// The event is reset as the last step of reuse, so a signal left over from the
			// previous round is cleared before a new wait.
			event.reset();
		}
	}
	
	public void setRecvMsg(IOIStreamMessage msg) {
		synchronized(this) {
			// A reply that arrives after clear or setIdleItem is dropped, and no waiter is woken.
			if(status == EventQueueItem.WAIT) {
				recvMessage = msg;
				event.setEvent();
			}
		}
	}
	
	public int waitMessage() {
		return  event.waitForSingleObject(ttl);
	}
	
	public void clear() {
		synchronized(this) {
			event.reset();
			status = EventQueueItem.IDLE;
			sendingMessage = null;
			recvMessage = null;
		}
	}
	
	public long getEventID() {
		return event_id;
	}

	public IOIStreamMessage getSendMsg() {
		return sendingMessage;
	}

	public IOIStreamMessage getRecvMsg() {
		return recvMessage;
	}

	public long getTTL() {
		return ttl;
	}

	public int getStatus() {
		return status;
	}
	
	/**
	 * Does the same as clear, but without the lock and without resetting the event.
	 */
	public void setIdleItem() {
		sendingMessage = null;
		recvMessage = null;
		status = EventQueueItem.IDLE;
	}
		
	public int getType() {
		return type;
	}

	//================= private =============================
	private synchronized void newEventID() {
		// Restarts the shared counter at 1 if it has wrapped to zero or below, so ids handed out
		// stay positive.
		if(static_event_id <= 0 ) static_event_id = 1;
		event_id = static_event_id++;
	}
}
