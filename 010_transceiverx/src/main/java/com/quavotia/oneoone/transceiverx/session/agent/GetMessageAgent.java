/*
 * Fetches one queued message per call by polling the server. getMessage registers a wait handle on
 * the shared holder, sends a prebuilt get-message packet through the session, and blocks until the
 * holder returns a StreamSendMessage or the wait fails. The request bytes are built in
 * onConnected, so getMessage depends on a connect having happened first. Both connect and
 * disconnect dispose every pending handle in the holder. Messages whose delivery type asks for
 * automatic confirmation are confirmed before they are wrapped and returned.
 */
package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.message.MessageImpl;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.StreamGetMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.pending.QueuedWaitHandle;
import com.quavotia.oneoone.transceiverx.pending.QueuedWaitHolder;
import com.quavotia.oneoone.transceiverx.pending.WaitException;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEvent;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEventListener;

/**
 * 폴링형 방식으로 쌓여있는 메시지를 가져오는 에이전트
 * 
 */
public class GetMessageAgent
								implements ConnectionEventListener
{
	SessionImpl session;
	QueuedWaitHolder holder;
	protected byte[] bytesGetMessage;
	
	
	public GetMessageAgent(SessionImpl supporter, QueuedWaitHolder holder)
	{
		this.session = supporter;
		this.holder = holder;
	}
	
	
	/**
	 * 시간 제한 없이 큐에 저장된 메시지를 가져온다.
	 * @return Message object
	 * @throws TrxException
	 */
	public Message getMessage() throws TrxException
	{
		// Delegates with -1L, the timeout value this class passes for waiting without a time
		// limit.
		return this.getMessage(-1L);
	}

	
	/**
	 * milliseconds 안에 큐에 저장된 메시지를 가져온다.
	 * @param timeout timeout milliseconds
	 * @return Message object
	 * @throws TrxException
	 */
	public Message getMessage(long timeout) throws TrxException
	{
		try
		{
			// The handle is created before the request is sent, so a reply that arrives quickly
			// already has a waiter.
			QueuedWaitHandle	handle = holder.create(this, timeout);
			
			session.send(bytesGetMessage);
			
			StreamSendMessage msg = (StreamSendMessage)handle.waitSync();
			
			// A null from waitSync is returned as null rather than thrown; PushDeliveryAgent
			// simply polls again on null.
			if(msg==null) return null;
			
			short deliveryType = msg.getMessageKey().getDeliveryType();
			if(DeliveryType.isAutoConfirmMessage(deliveryType))
			{
				// A confirm is sent only for auto-confirm types not yet flagged as confirmed, and
				// sendConfirm sets that flag, so this path does not confirm the same message
				// twice.
				if(!DeliveryType.isAlreadyConfirmMessage(deliveryType))
				{
					session.sendConfirm(msg,true);
				}
			}
		 	
			return new MessageImpl(msg);
		} catch(WaitException we)
		{
			// Wait code 0 maps to TrxException 11; every other wait code maps to 12.
			if(we.getCode() == 0)
				throw new TrxException(11);
			else
				throw new TrxException(12);
				
		}
	}

	/**
	 * Returns false and leaves bytesGetMessage unchanged if serialization throws. The session ID
	 * is read when the packet is built, so onConnected rebuilds the packet to pick up the current
	 * ID.
	 */
	protected boolean createGetMessagePacket()
	{
		StreamGetMessage getmessage = new StreamGetMessage();
		
		getmessage.setEnable(1);
		getmessage.getMessageKey().setDeliveryType((short)0);
		getmessage.getMessageKey().setMessageSequence(101L);
		getmessage.getMessageKey().setSessionID(session.getSessionID());
		getmessage.getMessageKey().setTargetStation(0);
		
		try
		{
			bytesGetMessage = getmessage.get();
		} catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public void onConnected(ConnectionEvent event)
	{
		
		// Handles left over from before this connect are disposed after the new packet is built.
		this.createGetMessagePacket();
		
		holder.disposeAllHandle();
	
		
	}
	
	public void onDisconnected(ConnectionEvent event)
	{
		holder.disposeAllHandle();
	}	
}
