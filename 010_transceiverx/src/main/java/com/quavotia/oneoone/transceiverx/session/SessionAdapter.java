package com.quavotia.oneoone.transceiverx.session;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.SessionEventListener;
import com.quavotia.oneoone.transceiverx.SessionPool;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;

/**
 * A session wrapper class for inheriting finalize().
 */
public final class SessionAdapter implements Session {
	/**
	 * Every method delegates to this session. The constructors always create a ClientSessionImpl.
	 */
	Session session;
	SessionPool pool;
	
	/**
	 * No-arg constructor for compulsory caller of setSessionPool()
	 */
	public SessionAdapter() {
		// The pool stays null until setSessionPool is called, and freeSession in finalize needs
		// it.
		session = new ClientSessionImpl();
	}
	
	public SessionAdapter(SessionPool pool) {
		// this() runs first so the wrapped session exists before the pool is attached.
		this();
		this.pool = pool;
	}
	
	/**
	 * When the adapter is garbage collected, it hands itself, not the wrapped session, back to the
	 * pool.
	 */
	public void finalize() {
		try {
			pool.freeSession(this);
		} catch (TrxException e) {
		}
	}
	
	public void setSessionPool(SessionPool pool) {
		this.pool = pool;
	}
	
	public SessionPool getSessionPool() {
		// Null when the no-arg constructor was used and setSessionPool was never called.
		return pool;
	}

	/**
	 * Return the state of this Session, true if already started, false if not started.
	 * @return boolean
	 */
	public boolean isStarted() {
		return session.isStarted();
	}

	/**
	 * Return the state of this Session, true if already connected, false if not connected.
	 * @return boolean
	 */
	public boolean isConnected() {
		return session.isConnected();
	}

	/**
	 * Set the state of this Session, true if already started, false if not started.
	 * @param bstart true if already started, false if not started.
	 */
	public void setStarted(boolean bstart) {
		// Only changes the wrapped session's flag; it neither connects nor disconnects anything.
		session.setStarted(bstart);
	}

	/**
	 * Set the state of this Session, true if already connected, false if not connected.
	 * @param bconnected true if already connected, false if not connected.
	 */
	public void setConnected(boolean bconnected) {
		// Only changes the flag; no socket is opened or closed.
		session.setConnected(bconnected);
	}

	/**
	 * Get the session ID that is uniquely assigned to this session object.
	 * @return String session ID.
	 */
	public String getSessionID() {
		return session.getSessionID();
	}

	/**
	 * Add a message target to process all messages on synchronous or asynchronous model.
	 * @param msg_target MsgTarget
	 */
	public void addMsgTarget(MsgTarget msg_target) {
		session.addMsgTarget(msg_target);
	}

	/**
	 * Creates a new message.
	 * @return Message
	 * @throws TrxException
	 */
	public Message createMessage() throws TrxException {
		return session.createMessage();
	}
    
    /**
     * Return the connection endpoint string.
     * 
     * @return the connection endpoint string
     */
    public String getConnectString() {
    	return session.getConnectString();
    }

	/**
	 * Attach a session id to this session object. This method associates a new session
	 * id with this session object.
	 * @param session_id String session ID
	 * @param mode the session mode
	 * @throws TrxException
	 */
	public void create(String session_id, int mode) throws TrxException {
		session.create(session_id, mode);
	}
	
	public void destroy() {
		session.destroy();
	}

	/**
	 * Establish a connection to the server.
	 * 
	 * @param connect_string
	 * @exception TrxException
	 */
    public void connect(String connect_string) throws TrxException {
		// With the ClientSessionImpl, a second connect throws TrxException(27) instead of
		// replacing the connection.
		session.connect(connect_string);
    }

	/**
	 * Disconnects from the server.
	 * @exception TrxException
	 */
    public void disconnect() throws TrxException {
		// Does nothing on a session that is not started, and throws TrxException(5) if it is
		// started without a connection.
		session.disconnect();
    }

	/**
	 * Sets the default TTL(TimeToLive) on this session.
	 * @param ttl in millisecond
	 */
	public void setDefaultTTL(long ttl) {
		// The TTL is in milliseconds; no range check is made here.
		session.setDefaultTTL(ttl);
	}

	/**
	 * Returns the enum value from the IOIConstants.
	 * @return int which indicating the delivery mode
	 */
	public int getDeliveryMode() {
		return session.getDeliveryMode();
	}

	/**
	 * Returns true if the current client session is under push delivery mode.
	 * @return boolean
	 */
	public boolean isPushDeliveryMode() {
		// Always false for the ClientSessionImpl created by the constructors.
		return session.isPushDeliveryMode();
	}

	/**
	 * Returns true if the current client session is in the inner-station state 
	 * @return boolean
	 */
	public boolean isInnerStationDeliveryMode() {
		return session.isInnerStationDeliveryMode();
	}

	/**
	 * Tunes to the channel to receive messages on that channel.
	 * <p>
	 * 
	 * @param channel The channel to subscribe.
	 * @exception TrxException
	 */
	public void tuneMulticast(String channel) throws TrxException {
		session.tuneMulticast(channel);
	}

	/**
	 * Tunes to the unicast channel.
	 * 
	 * @param channel The channel to subscribe.
	 * @exception TrxException
     */
    public void tuneUnicast(String channel) throws TrxException {
		session.tuneUnicast(channel);
    }
    
    /**
     * Tunes to the client site queue for receiving messages on it. 
     * 
     * @param queue client site queue name
     * @exception TrxException
     */
    public void tuneGuaranteedMulticast(String queue) throws TrxException {
		session.tuneGuaranteedMulticast(queue);
    }

    /**
	 * Tunes to the client site queue.
     * 
     * @param queue The client-site queue name to subscribe.
     * @exception TrxException
     */
    public void tuneGuaranteedUnicast(String queue) throws TrxException {
		session.tuneGuaranteedUnicast(queue);
    }


    /**
     * Untunes to the channel.
     * 
     * @param channel The channel to unsubscribe.
     * @exception TrxException
     */
    public void untuneMulticast(String channel) throws TrxException {
		session.untuneMulticast(channel);
    }

	/**
	 * Untunes to the channel.
	 * 
	 * @param channel The channel to unsubscribe.
	 * @exception TrxException
     */
    public void untuneUnicast(String channel) throws TrxException {
		session.untuneUnicast(channel);
    }

    /**
     * Untunes to the client site queue.
     * 
     * @param queue client site queue name
     * @exception TrxException
     */
    public void untuneGuaranteedMulticast(String queue) throws TrxException {
		session.untuneGuaranteedMulticast(queue);
    }
    
	/**
	 * Untunes to the client site queue.
	 * 
	 * @param queue client site queue name
	 * @exception TrxException
	 */
    public void untuneGuaranteedUnicast(String queue) throws TrxException {
		session.untuneGuaranteedUnicast(queue);
    }
        
    /**
     * Waits TTL(Time-To-Live) millisecond until the message arrives on the subscribed channel.
     * @param ttl the time to wait for the message. After the TTL expires, the null message is returned.
     * @return the received message, null if ttl expires
     * @throws TrxException
     */
    public Message getMessage(long ttl) throws TrxException {
		// The ClientSessionImpl returns null here regardless of ttl, so a null result does not
		// mean the TTL expired.
		return session.getMessage(ttl);
    }
    
	public void sendMessage(IOIStreamMessage message) throws TrxException {
		// Takes a raw stream message, not a Message, and passes it through unchanged.
		session.sendMessage(message);
    }

	/**
	 * Sends the message to the unique channel. 
     * 
	 * @param message The message to send.
     * @exception TrxException
     */
	public void sendUnicast(Message message) throws TrxException {
		session.sendUnicast(message);
    }

	/**
	 * Sends the message to the multicast channel. 
     * 
	 * @param message The message to send.
     * @exception TrxException
     */
    public void sendMulticast(Message message) throws TrxException {
		session.sendMulticast(message);
    }


    /**
     * Sends a request to the server.
     * This function returns immediately without response message.
	 * @param message The request to send.
	 * @param hint The hint passed along with the response.
	 * @exception TrxException
     */
	public void sendRequestAsync(Message message, Object hint) throws TrxException {
		// The hint comes back with the response, so a caller can match an asynchronous reply to
		// its request.
		session.sendRequestAsync(message, hint);
    }

    /**
     * Sends a request to the server.
     * This function returns with the response message.
     * 
     * @param message The request to send.
     * @return Message The response message.
     * @exception TrxException
     */
    public Message sendRequest(Message message) throws TrxException {
		return session.sendRequest(message);
    }

    /**
     * Sends a response message to the given request message.
     * 
     * @param request The original message.
     * @param reply The response message.
     * @exception TrxException
     */
    public void sendReply(Message request, Message reply) throws TrxException {
		session.sendReply(request, reply);
    }

	/**
     * Sends the message to the given guaranteed multicasting queue. 
     * @param queue The guaranteed multicasting queue to send.
     * @param message Target message to send
     */
    public void sendGuaranteedMulticast(String queue, Message message) throws TrxException {
		session.sendGuaranteedMulticast(queue, message);
    }

    /**
	 * Send a message to the given queue.
     * 
     * @param queue The unique queue destination    
     * @param message Target message to send
     * @see #sendGuaranteedMulticast(String, Message)
     */   
    public void sendGuaranteedUnicast(String queue, Message message) throws TrxException {
		session.sendGuaranteedUnicast(queue, message);
    }

	/**
	 * Send a confirm message to the server. It plays like an acknowledgement.
	 * @param message
	 * @param confirm
	 * @throws TrxException
	 */
	public void sendConfirm(Object message, boolean confirm) throws TrxException {
		session.sendConfirm(message, confirm);
	}	

	/**
	 * Return the auto recovery's state.
	 */
	public boolean isAutoRecovery() {
		return session.isAutoRecovery();
	}
	
	/**
	 * Set auto recovery mode.
	 * 
	 * @param autoRecovery boolean the auto recovery mode
	 */
	public void setAutoRecovery(boolean autoRecovery) {
		session.setAutoRecovery(autoRecovery);
	}
	
	/**
	 * Gets the reply channel of the session. 
	 * 
	 * @return the reply channel
	 */
	public String getReplyChannel() {
		return session.getReplyChannel();
	}
	
	public void addMessageConsumer(MessageConsumer consumer) {
		// The ClientSessionImpl ignores consumers, so adding or removing one has no effect.
		session.addMessageConsumer(consumer);
	}
	
	public void removeMessageConsumer(MessageConsumer consumer) {
		session.removeMessageConsumer(consumer);
	}
	
	/**
	 * Add a lister to get the result of general operation event.
	 * 
	 * @param listener the listener to add
	 */
	public void addSessionEventListener(SessionEventListener listener) {
		session.addSessionEventListener(listener);
	}
	
	/**
	 * Removes the session event listener
	 * 
	 * @param listener the listener to remove
	 */
	public void removeSessionEventListener(SessionEventListener listener) {
		session.removeSessionEventListener(listener);
	}
}
