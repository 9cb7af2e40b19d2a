/*
 * Wraps a Session taken from a SessionPool and forwards almost every Session call to it unchanged.
 * The pool and wrapped session are fixed at construction, but the wrapped session can be replaced
 * later. When the adapter is garbage-collected, finalize returns it to the pool, but only while it
 * still holds a session. The secure flag lives only in the adapter, and the trust-store setter
 * changes JVM-wide state instead of forwarding.
 */
package com.quavotia.oneoone.transceiverx.session;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.MultipartMessage;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.SessionEventListener;
import com.quavotia.oneoone.transceiverx.SessionPool;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;

public final class SessionAdapter implements Session {
	/**
	 * Package-private, so other classes in this package can read the wrapped session directly;
	 * every forwarding method dereferences it.
	 */
	Session session;
	SessionPool pool;
	/**
	 * Kept on the adapter itself; it is never passed to the wrapped session.
	 */
	private boolean secure = false;
	
	public SessionAdapter(SessionPool pool, Session session) {
		this.pool = pool;
		this.session = session;
	}
	
	public SessionPool getSessionPool() {
		return pool;
	}
	
	public Session getAdaptedSession() {
		return session;
	}
	
	/**
	 * Passing null detaches the session, so finalize will then skip freeSession; any forwarding
	 * call on a detached adapter throws NullPointerException.
	 */
	public void setAdaptedSession(Session session) {
		this.session = session;
	}
	
	// Hands the adapted session back to the pool when this adapter is collected
	public void finalize() {
		try {
			// Finalization runs on the JVM's finalizer thread at an unspecified time, or not at
			// all, so the pool cannot count on getting the session back promptly. A TrxException
			// from freeSession is dropped because nothing can catch it here.
			if (session != null)
				pool.freeSession(this);
		}
		catch (TrxException ignore) {}
	}

	/**
	 * Each one-line method below forwards to the wrapped session and returns its result or
	 * exception unchanged.
	 */
	public boolean isStarted() {return session.isStarted();}
	
	public boolean isConnected() {return session.isConnected();}

	public void setStarted(boolean bstart) {session.setStarted(bstart);}
	
	public void setConnected(boolean bconnected) {session.setConnected(bconnected);}
	
	public String getSessionID() {return session.getSessionID();}
	
	public void addMsgTarget(MsgTarget msg_target) {session.addMsgTarget(msg_target);}

	public Message createMessage() throws TrxException {return session.createMessage();}
	
	public MultipartMessage createMultipartMessage() throws TrxException {return session.createMultipartMessage();}

	public String getConnectString() {return session.getConnectString();}

	public void create(String session_id, int mode) throws TrxException {session.create(session_id, mode);}
	
	public void destroy() {session.destroy();}
	
	public void connect(String connect_string) throws TrxException {session.connect(connect_string);}

	public void disconnect() throws TrxException {session.disconnect();}
	
	public void setDefaultTTL(long ttl) {session.setDefaultTTL(ttl);}

	public int getDeliveryMode() {return session.getDeliveryMode();}
	
	public boolean isPushDeliveryMode() {return session.isPushDeliveryMode();}
    
    public boolean isInnerStationDeliveryMode() {
        return session.isInnerStationDeliveryMode();
    }

	public void tuneMulticast(String channel) throws TrxException {session.tuneMulticast(channel);}

	public void tuneUnicast(String channel) throws TrxException {session.tuneUnicast(channel);}

	public void tuneGuaranteedMulticast(String queue) throws TrxException {session.tuneGuaranteedMulticast(queue);}

	public void tuneGuaranteedUnicast(String queue) throws TrxException {session.tuneGuaranteedUnicast(queue);}

	public void untuneMulticast(String channel) throws TrxException {session.untuneMulticast(channel);}

	public void untuneUnicast(String channel) throws TrxException {session.untuneUnicast(channel);}

	public void untuneGuaranteedMulticast(String queue) throws TrxException {session.untuneGuaranteedMulticast(queue);}

	public void untuneGuaranteedUnicast(String queue) throws TrxException {session.untuneGuaranteedUnicast(queue);}

	public Message getMessage(long ttl) throws TrxException {return session.getMessage(ttl);}
	
	public void sendMessage(IOIStreamMessage message) throws TrxException {session.sendMessage(message);}
	
	public void sendUnicast(Message message) throws TrxException {session.sendUnicast(message);}

	public void sendMulticast(Message message) throws TrxException {session.sendMulticast(message);}

	public void sendRequestAsync(Message message, Object hint) throws TrxException {session.sendRequestAsync(message, hint);}

	public Message sendRequest(Message message) throws TrxException {return session.sendRequest(message);}

	public void sendReply(Message request, Message reply) throws TrxException {session.sendReply(request, reply);}

	public void sendGuaranteedMulticast(String queue, Message message) throws TrxException {session.sendGuaranteedMulticast(queue, message);}

	public void sendGuaranteedUnicast(String queue, Message message) throws TrxException {session.sendGuaranteedUnicast(queue, message);}

	public void sendConfirm(Object message, boolean confirm) throws TrxException {session.sendConfirm(message, confirm);}

	public boolean isAutoRecovery() {return session.isAutoRecovery();}

	public void setAutoRecovery(boolean autoRecovery) {session.setAutoRecovery(autoRecovery);}

	public String getReplyChannel() {return session.getReplyChannel();}
	
	public void addMessageConsumer(MessageConsumer consumer) { 
		session.addMessageConsumer(consumer);
	}
	
	public void removeMessageConsumer(MessageConsumer consumer) { 
		session.removeMessageConsumer(consumer);
	}
	
	public void addSessionEventListener(SessionEventListener listener) {
		session.addSessionEventListener(listener);
	}

	public void removeSessionEventListener(SessionEventListener listener) {
		session.removeSessionEventListener(listener);
	}

	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	/**
	 * Sets the javax.net.ssl.trustStore system property, which is process-wide. It affects every
	 * later SSL connection that relies on the default trust store, not just this session.
	 */
	public void setTrustStore(String store) {

		// A null or blank path leaves any existing setting alone; for example, "  " trims to
		// length 0 and is ignored, while " /x.jks " passes the check and is stored untrimmed.
		if (null != store && 0 < store.trim().length()) {
			System.setProperty("javax.net.ssl.trustStore", store);
		}

	}

	public boolean isLoggedIn() {
		return false;
	}

	public void setLoggedIn(boolean loggedIn) {
	}
}
