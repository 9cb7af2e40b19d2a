/*
 * Wires a MultiChannel built from channelName to a MultiChannelSession and registers one consumer
 * on it. start uses the configured SessionPool if one was set; otherwise the session builds its
 * own pool from connectionURL.
 */
package com.quavotia.oneoone.transceiverx.util;

import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.TrxException;

public class MultiChannelConsumer {
	
	private String channelName;
	
	private String connectionURL;
	
	private MultiChannel channel;
	
	private MultiChannelSession session;
	
	private SessionPool pool;
	
	private MessageConsumer consumer;

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getConnectionURL() {
		return connectionURL;
	}

	public void setConnectionURL(String connectionURL) {
		this.connectionURL = connectionURL;
	}
	
	
	
	public void setSessionPool(SessionPool pool) {
		this.pool = pool;
	}

	/**
	 * start consuming
	 * @throws TrxException 
	 */
	public void start() throws TrxException {		
		
		channel = new MultiChannel(channelName);
		if(pool != null){
			session = new MultiChannelSession(pool, channel);
		}
		else{
			session = new MultiChannelSession(connectionURL, channel);
		}
		// Only the consumer set before start is registered; a later addMessageConsumer call
		// replaces the field but does not reach the running session.
		session.addMessageConsumer(this.consumer);
		session.start();
	}
	
	
	public void addMessageConsumer(MessageConsumer consumer) {
		this.consumer = consumer;
	}
	
	

}
