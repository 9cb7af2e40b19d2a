/*
 * Sends messages through the session and waits for their outcome. sendMessage is the common path:
 * it stamps the session ID and a correlation sequence, registers an ack wait handle, marks the
 * message inter- or inner-station, fills in a default TTL and blocks up to 30 seconds for a
 * ResAck. The request methods also register a handle under the same sequence in a sync or async
 * holder. The sync one blocks for the reply; the async one receives the reply, expiry or disposal
 * through the WaitListener callbacks, which pass it to every consumer. On disconnect, the ack and
 * sync holders are cleared.
 */
package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.d3.D3;
import com.quavotia.oneoone.transceiverx.message.MessageImpl;
import com.quavotia.oneoone.transceiverx.parser.AckConfirm;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.transceiverx.parser.ResAck;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.pending.WaitException;
import com.quavotia.oneoone.transceiverx.pending.WaitHandle;
import com.quavotia.oneoone.transceiverx.pending.WaitListener;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;
import com.quavotia.oneoone.transceiverx.session.SessionMode;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEvent;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEventListener;

public class SendMessageAgent	
									implements WaitListener, ConnectionEventListener
{
	SessionImpl session;
	
	
	public SendMessageAgent(SessionImpl session)
	{
		this.session = session;
	}
	long sequence = 0L;
	/**
	 * Synchronized counter whose first value is 1. After Long.MAX_VALUE, the increment wraps
	 * negative and the counter restarts at 1, so returned sequences stay positive.
	 */
	protected synchronized long getUniqueSequence()
	{
		if(++sequence < 0)
			sequence = 1;
		
		return sequence;
	}	
	
	public void sendMessage(StreamSendMessage message) throws TrxException
	{
		try
		{
			// Fixed 30-second limit for the server ack, separate from the message TTL.
			long timeout = 30000L;
			
			if(!session.isConnected())
				throw new TrxException(5);
			
			IOIStreamMessageKey key = message.getMessageKey();
			key.setSessionID(session.getSessionID());
			
			// Replies keep whatever correlation sequence they already carry. Other messages get a
			// fresh sequence only when it is still -1.
			if(!DeliveryType.isReply(key.getDeliveryType()))
			{
				if(message.getCorrelationMsgSeq() == -1)
					message.setCorrelationMsgSeq(getUniqueSequence());
			}
			
			// The ack handle is keyed by correlation sequence and registered before the send. A
			// null handle is reported as error 9.
			WaitHandle handle = session.getAckWaitHolder().create(new Long(message.getCorrelationMsgSeq()), message, timeout);
			if(handle == null)
				throw new TrxException(9);
			
			if(SessionMode.isInterStationMode(session.getSessionMode()))
				key.setDeliveryType(DeliveryType.setInterMessage(key.getDeliveryType()));
			else
				key.setDeliveryType(DeliveryType.setInnerMessage(key.getDeliveryType()));

			
			if(DeliveryType.isD3Message(key.getDeliveryType()))
				D3.getUniqueInstance().diffMessage(message);
			
			// A TTL of zero or less is replaced by the session default.
			if(message.getTtl() <= 0L)
			{
				message.setTtl(session.getDefaultTTL());
			}
			
			session.send(message);
			
			ResAck ack = (ResAck)handle.waitSync();
			// A missing ack or any non-zero ack code becomes TrxException 9.
			if(ack==null || ack.getCode() != 0)
				throw new TrxException(9);
		} catch (WaitException we)
		{
			throw new TrxException(9, we);
		}
	}
	 
	public void sendUnicast(Message message) throws TrxException
	{
		message.putDeliveryMode(DeliveryType.setUnicast(message.getDeliveryMode()));
		this.sendMessage((StreamSendMessage)message.getStreamMessage());
	}
	
	public void sendMulticast(Message message) throws TrxException
	{
		message.putDeliveryMode(DeliveryType.setMulticast(message.getDeliveryMode()));
		this.sendMessage((StreamSendMessage)message.getStreamMessage());
	}

	/**
	 * Pairs an async request with the caller's hint so the WaitListener callbacks can return both
	 * to consumers.
	 */
	class WrappedValue
	{
		Message message;
		Object hint;
			
		WrappedValue(Message message, Object hint)
		{
			this.message = message;
			this.hint = hint;
		}
	}
	
	public void sendRequestAsync(Message message, Object hint) throws TrxException
	{
		try {
			if(!session.isConnected())
				throw new TrxException(5);
			
			// 0x1000: 비동기 요청 표시
			message.putDeliveryMode((short)(DeliveryType.setRequest(message.getDeliveryMode()) | 0x1000));

			((StreamSendMessage)message.getStreamMessage()).setCorrelationSession(session.getReplyChannel());
				
			((StreamSendMessage)message.getStreamMessage()).setCorrelationMsgSeq(getUniqueSequence());
			// The message TTL doubles as the reply timeout. This handle is created before
			// sendMessage, which keys its ack handle by the same sequence in a different holder.
			// waitAsync is reached only after the ack succeeds.
			WaitHandle handle = session.getAsyncRequestWaitHolder().create(new Long(message.getCorrelationMsgSeq()), new WrappedValue(message,hint), message.getTTL());
			this.sendMessage((StreamSendMessage)message.getStreamMessage());
			handle.waitAsync(this);
		} catch(WaitException we) {
			throw new TrxException(9, we);
		}
		
		
	}
	
	public Message sendRequest(Message message) throws TrxException
	{
		try
		{
			if(!session.isConnected())
				throw new TrxException(5);
			
			message.putDeliveryMode(DeliveryType.setRequest(message.getDeliveryMode()));
			
			
			((StreamSendMessage)message.getStreamMessage()).setCorrelationSession(session.getReplyChannel());
			((StreamSendMessage)message.getStreamMessage()).setCorrelationMsgSeq(getUniqueSequence());
			// The sequence set above is not -1, so sendMessage keeps it and the reply can be
			// matched under the same key. The caller waits up to the message TTL.
			WaitHandle handle = session.getSyncRequestWaitHolder().create(new Long(message.getCorrelationMsgSeq()), message, message.getTTL());
			this.sendMessage((StreamSendMessage)message.getStreamMessage());
			StreamSendMessage reply = (StreamSendMessage)handle.waitSync();

			Message replyMsg = new MessageImpl(reply);
			// A reply without a destination channel is rejected with error 14, consistent with
			// MessageConsumerAgent not delivering such replies.
			if(null == replyMsg.getStreamMessageKey().getDestinationChannel())
				throw new TrxException(14);

			return replyMsg;
		} catch(WaitException we)
		{
			// Wait code 0 becomes error 11, as in GetMessageAgent; other wait failures become 9
			// with the cause attached.
			if(we.getCode() == 0)
				throw new TrxException(11);
			else
				throw new TrxException(9, we);
		}
		
	}


	public void sendReply(Message request, Message reply) throws TrxException
	{
		if(!(reply instanceof  Message))
			throw new TrxException(8);
	
		
		reply.putDeliveryMode(DeliveryType.setReply(reply.getDeliveryMode()));

		// A reply with no TTL of its own takes the request's TTL.
		if(reply.getTTL() <= 0L)
			reply.putTTL(request.getTTL());
		
		this.sendMessage((StreamSendMessage)reply.getStreamMessage());
	}

	public void sendGuaranteedMulticast(String queue, Message message) throws TrxException
	{
		if(!(message instanceof  Message))
			throw new TrxException(8);
	
		 
		// Overwrites the whole delivery mode with 6, rather than combining flags as the unicast
		// and multicast senders do.
		message.putDeliveryMode((short)6);
		this.sendMessage((StreamSendMessage)message.getStreamMessage());
	}

	public void sendGuaranteedUnicast(String queue, Message message) throws TrxException
	{
		if(!(message instanceof  Message))
			throw new TrxException(8);
	
		message.putDeliveryMode((short)5);
		this.sendMessage((StreamSendMessage)message.getStreamMessage());
	}
	
	public void sendConfirm(Message message, boolean confirm) throws TrxException
	{
		IOIStreamMessage streamMsg = null;
		if(message instanceof Message)
			streamMsg = ((Message)message).getStreamMessage();
		else if(message instanceof IOIStreamMessage)
			streamMsg = (IOIStreamMessage)message;
		else
			throw new TrxException(8);
		
		// The confirm reuses the original message key, then restamps it with this session's ID.
		// confirm true sends code 1 and false sends 0.
		AckConfirm confirmMsg = new AckConfirm(streamMsg.getMessageKey());
		confirmMsg.setCode(confirm?1:0);
		confirmMsg.setConfirmSessionID(session.getSessionID());
		confirmMsg.getMessageKey().setSessionID(session.getSessionID());
		session.send(confirmMsg);
		
		// The original is flagged as confirmed after the send; GetMessageAgent checks this flag
		// before auto-confirming.
		streamMsg.getMessageKey().setDeliveryType(DeliveryType.setConfirmedMessage(streamMsg.getMessageKey().getDeliveryType()));
	}

	/**
	 * Disposal and expiry are both reported to every consumer as a timeout of the original
	 * request.
	 */
	public void onDisposed(Object key, Object value)
	{
		WrappedValue wrapper = (WrappedValue)value;
		
		Object[] consumers = session.getMessageConsumers();
		for(int i=0; i<consumers.length; i++)
		{
			MessageConsumer target = (MessageConsumer)consumers[i];
			target.onTimeout(session,  wrapper.message);
		}
	}	
	
	public void onExpired(Object key, Object value)
	{
		WrappedValue wrapper = (WrappedValue)value;
		
		Object[] consumers = session.getMessageConsumers();
		for(int i=0; i<consumers.length; i++)
		{
			MessageConsumer target = (MessageConsumer)consumers[i];
			target.onTimeout(session,  wrapper.message);
		}
	}	
    
    /**
     * result is cast to StreamSendMessage, and each consumer receives its own MessageImpl wrapper
     * along with the stored hint.
     */
    public void onResult(Object key, Object value, Object result)
    {
		WrappedValue wrapper = (WrappedValue)value;
		Object[] consumers = session.getMessageConsumers();
		for(int i=0; i<consumers.length; i++)
		{
			MessageConsumer target = (MessageConsumer)consumers[i];
			target.onReply(session, wrapper.message, new MessageImpl((StreamSendMessage)result), wrapper.hint);
		}
    }

    public void onConnected(ConnectionEvent event)
	{
		
	}
	
	/**
	 * Async request handles are left in their holder here.
	 */
	public void onDisconnected(ConnectionEvent event)
	{
		session.getAckWaitHolder().disposeAllHandle();
		
		session.getSyncRequestWaitHolder().disposeAllHandle();
	}	
}
