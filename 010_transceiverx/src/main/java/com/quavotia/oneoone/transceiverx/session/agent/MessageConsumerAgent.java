/*
 * Keeps a set of MessageConsumer objects and dispatches each incoming message to them by its
 * delivery type. Add and remove run under the vector's lock and ignore duplicates or missing
 * entries. notifyMessage copies the list under that lock and calls consumers outside it, so
 * consumers added or removed during a dispatch do not change the round in progress.
 */
package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;

import java.util.Vector;

/**
 * 수신 메시지를 컨슈머에 전달하는 에이전트
 */
public class MessageConsumerAgent
{
	SessionImpl session;
	
	Vector consumers = new Vector();
	
	public MessageConsumerAgent(SessionImpl session)
	{
		this.session = session;
	}
	
	public void addMessageConsumer(MessageConsumer consumer)
	{
		synchronized(consumers)
		{
			if(!consumers.contains(consumer))
				consumers.add(consumer);
		}
	}
	
	public void removeMessageConsumer(MessageConsumer consumer)
	{
		synchronized(consumers)
		{
			if(consumers.contains(consumer))
				consumers.remove(consumer);
		}
	}

	public void notifyMessage(Message refmsg, Message msg, Object hint) throws TrxException
	{
		MessageConsumer[] msgConsumers = null;
		synchronized (consumers)
		{
			// Callbacks run on this snapshot outside the lock, so a consumer may add or remove
			// consumers without blocking on it.
			msgConsumers = (MessageConsumer[])consumers.toArray(new MessageConsumer[consumers.size()]);
		}
		
		for(int i=0; i<msgConsumers.length; i++)
		{
			MessageConsumer consumer = msgConsumers[i];
			
			// A null message with a non-null reference message is a timeout. Every consumer gets
			// onTimeout and the rest of the loop body is skipped.
			if(msg == null && refmsg != null)
			{
				consumer.onTimeout(session,refmsg);
				continue;
			}
			
			// The type tests run in this order, so a type matching several tests goes to the first
			// one that matches. Unrecognised types fall back to onUnicast.
			short delivery_type = msg.getDeliveryMode();
			
			if(DeliveryType.isMulticast(delivery_type))
				consumer.onMulticast(session, msg);
			else if(DeliveryType.isUnicast(delivery_type))
				consumer.onUnicast(session, msg);
			else if(DeliveryType.isGuaranteedMulticast(delivery_type))
				consumer.onGMulticast(session, msg);
			else if(DeliveryType.isGuaranteedUnicast(delivery_type))
				consumer.onGUnicast(session, msg);
			else if(DeliveryType.isRequest(delivery_type))
			{
				consumer.onRequest(session, msg);
			}
			else if(DeliveryType.isReply(delivery_type))
			{
				// A reply without a destination channel reaches no consumer.
				if(null != msg.getStreamMessageKey().getDestinationChannel())
					consumer.onReply(session, refmsg, msg,hint);
			}
			else
				consumer.onUnicast(session, msg);
		}

		
	}

	/**
	 * SendMessageAgent iterates this array to deliver async replies and timeouts.
	 */
	public Object[] getMessageConsumers()
	{
		return consumers.toArray();
	}
}
