/*
 * Wraps a Session so that unicast and multicast sends go through a bounded send worker, while
 * every other Session call is forwarded unchanged. connect opens the wrapped session, then builds
 * a QueueSendWorker from this wrapper, the session, the limit and the block flag. sendUnicast and
 * sendMulticast set the delivery type on the message and hand its stream message to that worker
 * through sendMessage. disconnect and destroy stop the worker before closing the session.
 * Registered QueueEventListeners hear about dropped messages and failed deliveries through two
 * package-private notify methods.
 */
package com.quavotia.oneoone.transceiverx.util.queue;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.MultipartMessage;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.SessionEventListener;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <pre>
 *     Session wrapper class for message queue.
 * unicast and multicast sends are handed to a queue worker created on connect.
 * the block flag is passed to the worker together with the queue limit.
 * 
 * Usage:
 * 
 *  Session session2 = new SessionWithQueue(session, queue_size, block);
 *  
 * </pre>
 */
public class SessionWithQueue implements Session
{
	/**
	 * Assigned only in connect, so getRemains, sendMessage, disconnect and destroy rely on connect
	 * having run first; each connect replaces the previous worker reference.
	 */
	private QueueSendWorker	worker;

	/**
	 * Handed to each new worker at connect time; changing the queue size means building a new
	 * wrapper.
	 */
	private int				limit;
	private boolean			block;
	private Session			session;
	/**
	 * Vector gives synchronized add, remove and contains; addQueueEventListener checks contains
	 * first so the same listener is not registered twice.
	 */
	private List            listeners = new Vector();
	
	public SessionWithQueue(Session session, int limit, boolean block)
	{
		this.limit   = limit;
		this.block   = block;
		this.session = session;
	}

	public int getLimit()
	{
		return limit;
	}
	
	/**
	 * Reports the current worker's size, not the configured limit, so it reflects the worker built
	 * by the latest connect.
	 */
	public int getRemains()
	{
		return worker.size();
	}
	
	public void addQueueEventListener(QueueEventListener listener)
	{
		if ( this.listeners.contains(listener) )
			return;
		this.listeners.add(listener);
	}
	
	/**
	 * Removing a listener that was never added leaves the list unchanged, since Vector.remove just
	 * returns false.
	 */
	public void removeQueueEventListenre(QueueEventListener listener)
	{
		this.listeners.remove(listener);
	}
	
	@Override
	public boolean isStarted()
	{
		return session.isStarted();
	}

	@Override
	public boolean isConnected()
	{
		return session.isConnected();
	}

	@Override
	public void setStarted(boolean bstart)
	{
		session.setStarted(bstart);
	}

	@Override
	public void setConnected(boolean bconnected)
	{
		session.setConnected(bconnected);
	}

	@Override
	public String getSessionID()
	{
		return session.getSessionID();
	}

	@Override
	public void addMessageConsumer(MessageConsumer consumer)
	{
		session.addMessageConsumer(consumer);
	}

	@Override
	public void removeMessageConsumer(MessageConsumer consumer)
	{
		session.removeMessageConsumer(consumer);
	}

	/**
	 * Not one of the overridden Session methods here; it always throws IllegalAccessError and
	 * points callers to addMessageConsumer.
	 */
	public void addMsgTarget(MsgTarget msg_target)
	{
		throw new IllegalAccessError("removed method: use addMessageConsumer");
	}

	@Override
	public void addSessionEventListener(SessionEventListener listener)
	{
		session.addSessionEventListener(listener);
	}

	@Override
	public void removeSessionEventListener(SessionEventListener listener)
	{
		session.removeSessionEventListener(listener);
	}

	@Override
	public Message createMessage() throws TrxException
	{
		return session.createMessage();
	}

	@Override
	public MultipartMessage createMultipartMessage() throws TrxException
	{
		return session.createMultipartMessage();
	}

	@Override
	public String getConnectString()
	{
		return session.getConnectString();
	}

	@Override
	public void create(String session_id, int mode) throws TrxException
	{
		session.create(session_id, mode);
	}

	/**
	 * Holds the same lock as sendMessage, so the worker cannot be stopped midway through an
	 * enqueue; the worker stops before the wrapped session is destroyed.
	 */
	@Override
	public synchronized void destroy()
	{
		worker.stop();
		session.destroy();
	}

	@Override
	public void connect(String connect_string) throws TrxException
	{
		session.connect(connect_string);
		// The session connects first; if that throws, no new worker is built and the previous
		// worker, if any, stays in place.
		worker = new QueueSendWorker(this, session, limit, block);
	}

	/**
	 * Same lock and order as destroy: the worker stops, then the wrapped session disconnects.
	 */
	@Override
	public synchronized void disconnect() throws TrxException
	{
		worker.stop();
		session.disconnect();
	}

	@Override
	public void setDefaultTTL(long ttl)
	{
		session.setDefaultTTL(ttl);
	}

	@Override
	public int getDeliveryMode()
	{
		return session.getDeliveryMode();
	}

	@Override
	public boolean isPushDeliveryMode()
	{
		return session.isPushDeliveryMode();
	}

	@Override
	public boolean isInnerStationDeliveryMode()
	{
		return session.isInnerStationDeliveryMode();
	}

	@Override
	public void tuneMulticast(String channel) throws TrxException
	{
		session.tuneMulticast(channel);

	}

	@Override
	public void tuneUnicast(String channel) throws TrxException
	{
		session.tuneUnicast(channel);
	}

	@Override
	public void tuneGuaranteedMulticast(String queue) throws TrxException
	{
		session.tuneGuaranteedMulticast(queue);
	}

	@Override
	public void tuneGuaranteedUnicast(String queue) throws TrxException
	{
		session.tuneGuaranteedUnicast(queue);
	}

	@Override
	public void untuneMulticast(String channel) throws TrxException
	{
		session.untuneMulticast(channel);
	}

	@Override
	public void untuneUnicast(String channel) throws TrxException
	{
		session.untuneUnicast(channel);
	}

	@Override
	public void untuneGuaranteedMulticast(String queue) throws TrxException
	{
		session.untuneGuaranteedMulticast(queue);
	}

	@Override
	public void untuneGuaranteedUnicast(String queue) throws TrxException
	{
		session.untuneGuaranteedUnicast(queue);
	}

	@Override
	public Message getMessage(long ttl) throws TrxException
	{
		return session.getMessage(ttl);
	}

	@Override
	public synchronized void sendMessage(IOIStreamMessage message) throws TrxException
	{
		// Sends are refused with SESSION_NOT_CONNECTED unless the wrapped session reports started,
		// checked under this wrapper's lock.
		if (!isStarted())
			throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);
		
		try
		{
			// Only the enqueue happens here; an InterruptedException from it is turned into
			// TrxException with FAILED_SENDING, so callers see only the Session error type.
			worker.addMessage(message);
		} 
		catch	( InterruptedException e )
		{
			throw new TrxException(ErrorCode.FAILED_SENDING);
		}
	}

	@Override
	public void sendUnicast(Message message) throws TrxException
	{
		// The current delivery mode goes through DeliveryType.setUnicast and is stored back before
		// queuing, so the queued stream message carries the unicast type; the cast requires the
		// stream message to be a StreamSendMessage, otherwise ClassCastException.
		message.putDeliveryMode(DeliveryType.setUnicast(message.getDeliveryMode()));
		sendMessage((StreamSendMessage) message.getStreamMessage());
	}

	@Override
	public void sendMulticast(Message message) throws TrxException
	{
		// Same path as sendUnicast, with the multicast type set instead.
		message.putDeliveryMode(DeliveryType.setMulticast(message.getDeliveryMode()));
		sendMessage((StreamSendMessage) message.getStreamMessage());
	}

	@Override
	public void sendRequestAsync(Message message, Object hint) throws TrxException
	{
		// Requests, replies, guaranteed sends and confirms go straight to the wrapped session and
		// never pass through the queue or its limit.
		session.sendRequestAsync(message, hint);
	}

	@Override
	public Message sendRequest(Message message) throws TrxException
	{
		return session.sendRequest(message);
	}

	@Override
	public void sendReply(Message request, Message reply) throws TrxException
	{
		session.sendReply(request, reply);
	}

	@Override
	public void sendGuaranteedMulticast(String queue, Message message) throws TrxException
	{
		session.sendGuaranteedMulticast(queue, message);
	}

	@Override
	public void sendGuaranteedUnicast(String queue, Message message) throws TrxException
	{
		session.sendGuaranteedUnicast(queue, message);
	}

	@Override
	public void sendConfirm(Object message, boolean confirm) throws TrxException
	{
		session.sendConfirm(message, confirm);
	}

	@Override
	public boolean isAutoRecovery()
	{
		return session.isAutoRecovery();
	}

	@Override
	public void setAutoRecovery(boolean autoRecovery)
	{
		session.setAutoRecovery(autoRecovery);
	}

	@Override
	public String getReplyChannel()
	{
		return session.getReplyChannel();
	}

	@Override
	public void setSecure(boolean secure)
	{
		session.setSecure(secure);
	}

	@Override
	public void setTrustStore(String store)
	{
		session.setTrustStore(store);
	}

	@Override
	public boolean isLoggedIn()
	{
		return session.isLoggedIn();
	}

	@Override
	public void setLoggedIn(boolean loggedIn)
	{
		session.setLoggedIn(loggedIn);
	}

	public Session getDirectSession()
	{
		// Sends made on the returned session bypass the queue and its limit.
		return session;
	}
	
	void notifyMessageDropped(Message message)
	{
		// Iterates over a copy of the listener list, so a listener that adds or removes listeners
		// inside its callback changes only later notifications, not this loop.
		Iterator it = new Vector(listeners).iterator();
		while ( it.hasNext() )
		{
			QueueEventListener l = (QueueEventListener)it.next();
			l.onMessageDropped(message);
		}
	}

	void notifyMessageDeliveryFailed(Message message, TrxException e)
	{
		// Each listener in a snapshot receives the message together with the exception that made
		// its delivery fail; being package-private, only code in this package can fire it.
		Iterator it = new Vector(listeners).iterator();
		while ( it.hasNext() )
		{
			QueueEventListener l = (QueueEventListener)it.next();
			l.onMessageDeliveryFailed(message, e);
		}
	}
}
