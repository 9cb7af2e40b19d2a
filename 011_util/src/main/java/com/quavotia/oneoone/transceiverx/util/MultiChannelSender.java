/*
 * Sends messages over a round-robin set of sub-channels, drawing sessions from a bounded pool.
 * start must run before any send: it builds the MultiChannel and a pool of pull-mode sessions with
 * one initial session and at most getNumberOfSenders() sessions. Each send stamps the next
 * sub-channel, the TTL and a rising sequence ID into the message, borrows a session, sends, and
 * hands the session back; failures during the send are swallowed.
 */
package com.quavotia.oneoone.transceiverx.util;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.message.MessageImpl;

import java.util.concurrent.atomic.AtomicLong;

public class MultiChannelSender {

	// 可以使用System Property来设置发送端的个数。
	private static final int NUMBER_OF_SENDERS = 1;

	private MultiChannel channel;

	private String channelName;

	private String connectionURL;

	private long ttl = 600000L; // 默认10分钟消息有效。
	
	private AtomicLong sendID = new AtomicLong(0);
	
	private SessionPool pool;
	
	public MultiChannelSender() {
		
	}

	public String getConnectionURL() {
		return connectionURL;
	}

	public void setConnectionURL(String connectionURL) {
		this.connectionURL = connectionURL;
	}
	
	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	
	
	
	public long getTtl() {
		return ttl;
	}

	public void setTtl(long ttl) {
		this.ttl = ttl;
	}


	public synchronized void start() throws TrxException {
		channel = new MultiChannel(channelName);
		int mode = Session.SESSION_PULL_DELIVERY_MODE;
		// With the default of one sender, concurrent sends share one session: a second caller
		// finds the pool full and waits in getSession until the first caller releases it.
		pool = SessionPoolFactory.newDefaultSessionPool(connectionURL, mode, 1, getNumberOfSenders());
	}

	public synchronized void stop() {
		if(this.pool != null){
			this.pool.shutdown();
		}		
	}

	/**
	 * 发送消息，如果发送期间发生异常，不抛出给调用者。
	 * @throws TrxException
	 */
	public void sendUnicast(Message message) throws TrxException {
		// IDs start at 1 and rise per sender instance; the stamping lines sit outside the try, so
		// a failure there does reach the caller.
		long nextID = sendID.incrementAndGet();  
		
		message.putChannel(channel.getCurrentChannelName());
		message.putTTL(getTtl());
		message.putProperty(MultiChannel.MULTICHANNEL_PROPERTY, nextID);
		
		Session session = null; 
		
		try {
			session = pool.getSession();
			session.sendUnicast(message);
		} catch(Exception ignore) {	
			
		}finally {
			// session is null when getSession itself failed, so there is nothing to hand back.
			if(session != null){
				pool.releaseSession(session);
			}
		}
	}
	
	/**
	 * 发送请求，如果发生异常，不抛出给调用者，返回null。
	 * @param message
	 * @return
	 * @throws TrxException
	 */
	public Message sendRequest(Message message) throws TrxException {
		
		long nextID = sendID.incrementAndGet();  
		
		message.putChannel(channel.getCurrentChannelName());
		message.putTTL(getTtl());		
		message.putProperty(MultiChannel.MULTICHANNEL_PROPERTY, nextID);
		
		Session session = null; 
		// Stays null when no session could be had or the request failed, and that null is what the
		// caller gets in those cases.
		Message reply = null;
		
		try {
			session = pool.getSession();
			reply = session.sendRequest(message);
		} catch(Exception ignore) {			
			
		} finally {
			if(session != null){
				pool.releaseSession(session);
			}
		}		
		
		return reply;
	}
	
	/**
	 * create message
	 * @return
	 * @throws TrxException
	 */
	public Message createMessage() throws TrxException {
		return new MessageImpl();
	}
		
	
	class MessageConsumerAgent implements MessageConsumer {

		@Override
		public void onMulticast(Session ss, Message msg) {
		}

		@Override
		public void onUnicast(Session ss, Message msg) {
		}

		@Override
		public void onGMulticast(Session ss, Message msg) {
		}

		@Override
		public void onGUnicast(Session ss, Message msg) {
		}

		@Override
		public void onRequest(Session ss, Message msg) {
		}

		@Override
		public void onReply(Session ss, Message req, Message reply, Object hint) {
		}

		@Override
		public void onTimeout(Session ss, Message req) {
		}

	}

	private int getNumberOfSenders() {
		// For example, a value of "4" lets up to four sends hold sessions at once; a non-numeric
		// value makes parseInt throw from start.
		String p = System.getProperty("com.quavotia.transceiverx.parallel.sender");

		if (p != null) {
			return Integer.parseInt(p);
		}

		return NUMBER_OF_SENDERS;
	}
}
