/*
 * Tunes one pooled session to each sub-channel of a MultiChannel and relays every callback those
 * sessions deliver to all registered consumers, in order of registration. It either uses a given
 * SessionPool or, in start, builds a DefaultSessionPool from connectionURL. start borrows and
 * tunes the sessions, keyed by sub-channel name. stop untunes them, detaches this relay and
 * returns them to the pool.
 */
package com.quavotia.oneoone.transceiverx.util;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MultiChannelSession implements MessageConsumer {

	/**
	 * extra pooled sessions beyond the channel count
	 */
	private static final int EXTRA_SESSION_NO = 5;
	
	private String connectionURL;

	private MultiChannel channel;
		
	private String sessionName = "MLTCHNL";
	
	private SessionPool pool;
	
	/**
	 * Maps each sub-channel name to the session tuned to it; start fills it and stop empties it.
	 */
	Map<String, Session> sessions  = new Hashtable<String, Session>();
	
	List<MessageConsumer> consumers = new LinkedList<MessageConsumer>();
	
	/**
	 * 
	 * @param connectionURL
	 * @param channel
	 */
	public MultiChannelSession(String connectionURL, MultiChannel channel) {
		this.connectionURL = connectionURL;
		this.channel = channel;
	}
	
	
	public MultiChannelSession(SessionPool pool, MultiChannel channel) {
		this.pool = pool;
		this.channel = channel;
	}
	
	/**
	 * start multi channel session
	 * @throws TrxException
	 */
	public void start() throws TrxException {
		if(this.pool == null){
			createSessionPool();
		}		
		int size = this.channel.size();
		
		// Calling getCurrentChannelName size times visits every sub-channel exactly once, wherever
		// the cursor starts, because it wraps.
		for (int i = 0; i < size; i++) {
			String  subChannelName = this.channel.getCurrentChannelName();
			Session session = createSession(subChannelName,
					i);
			sessions.put(subChannelName, session);
		}
	}	
	
	
	/**
	 * stop: each session is untuned, loses this consumer and goes back to the pool. A pool that
	 * start built is shut down, and the next start builds a new one.
	 */
	public void stop() {
		for (Map.Entry<String, Session> entry : sessions.entrySet()) {
			Session session = entry.getValue();
			try {
				session.untuneUnicast(entry.getKey());
			} catch (TrxException e) {
				// handed back all the same, as createSession does when tuning fails
			}
			session.removeMessageConsumer(this);
			pool.releaseSession(session);
		}
		sessions.clear();
		// Only a pool built by start has connectionURL set; a pool handed to the constructor is
		// left running for its owner.
		if (this.connectionURL != null && this.pool != null) {
			pool.shutdown();
			pool = null;
		}
	}
	
	
	/**
	 * create session and tune channel
	 * @param channelName
	 * @param index
	 * @return
	 * @throws TrxException
	 */
	private Session createSession(String channelName, int index)
			throws TrxException {
		


		Session session = null;
		
		try {
			session = pool.getSession();
			try {
				// On a tuning failure, the relay is detached and the session is returned to the
				// pool before the error is rethrown, so the pool keeps the session.
				session.addMessageConsumer(this);
				session.tuneUnicast(channelName);
			} catch (TrxException e) {
				session.removeMessageConsumer(this);
				pool.releaseSession(session);
				throw e;
			}
		} catch (InterruptedException e) {
			// An interrupted wait for a free session surfaces as a TrxException with the TIMEOUT
			// code.
			throw new TrxException(ErrorCode.TIMEOUT, e);
		}
		return session;
	}

	private void createSessionPool() throws TrxException {
		int mode = 0;
		int size =  this.channel.size();
		// The pool preloads one session per sub-channel on first use and allows five more; with 10
		// sub-channels that is 10 initial sessions and at most 15.
		this.pool = SessionPoolFactory.newDefaultSessionPool(connectionURL, mode, size, size + EXTRA_SESSION_NO);
	}

	@Override
	public void onMulticast(Session ss, Message msg) {
		// Each callback fans out the same way, calling every registered consumer in list order.
		for(MessageConsumer consumer : this.consumers) {
			consumer.onMulticast(ss, msg);
		}
	}

	@Override
	public void onUnicast(Session ss, Message msg) {	
		for(MessageConsumer consumer : this.consumers) {
			consumer.onUnicast(ss, msg);
		}
	}	


	@Override
	public void onGMulticast(Session ss, Message msg) {
		for(MessageConsumer consumer : this.consumers) {
			consumer.onGMulticast(ss, msg);
		}
	}

	@Override
	public void onGUnicast(Session ss, Message msg) {
		for(MessageConsumer consumer : this.consumers) {
			consumer.onGUnicast(ss, msg);
		}
	}

	@Override
	public void onRequest(Session ss, Message msg) {
		for(MessageConsumer consumer : this.consumers) {
			consumer.onRequest(ss, msg);
		}
	}


	@Override
	public void onReply(Session ss, Message req, Message reply, Object hint) {
		for(MessageConsumer consumer : this.consumers) {
			consumer.onReply(ss, req, reply, hint);
		}
	}


	@Override
	public void onTimeout(Session ss, Message req) {
		for(MessageConsumer consumer : this.consumers) {
			consumer.onTimeout(ss, req);
		}
	}
	
	
	public void addMessageConsumer(MessageConsumer consumer) {
		this.consumers.add(consumer);
	}
	
	public void removeMessageConsumer(MessageConsumer consumer) {
		this.consumers.remove(consumer);
	}
}
