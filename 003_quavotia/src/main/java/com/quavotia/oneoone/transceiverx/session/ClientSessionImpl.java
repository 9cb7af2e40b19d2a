/*
 * Builds a client-side session by wiring message handlers and connection agents around a single
 * Connection, then runs that connection on its own background thread. setup creates the shared
 * wait holders and queue consumers and registers the handlers with the dispatcher. connect hands
 * that dispatcher to a new Connection, subscribes the session and its agents to connection events,
 * and connects. disconnect and destroy tear the connection down so that a later connect can start
 * afresh.
 */
package com.quavotia.oneoone.transceiverx.session;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.pending.SyncWaitHolder;
import com.quavotia.oneoone.transceiverx.session.agent.GetMessageAgent;
import com.quavotia.oneoone.transceiverx.session.agent.SendMessageAgent;
import com.quavotia.oneoone.transceiverx.session.agent.SessionContextAgent;
import com.quavotia.oneoone.transceiverx.session.agent.SessionEventAgent;
import com.quavotia.oneoone.transceiverx.session.agent.TuneChannelAgent;
import com.quavotia.oneoone.transceiverx.session.connection.Configuration;
import com.quavotia.oneoone.transceiverx.session.connection.Connection;
import com.quavotia.oneoone.transceiverx.session.handler.ControlMessageHandler;
import com.quavotia.oneoone.transceiverx.session.handler.ResAckHandler;
import com.quavotia.oneoone.transceiverx.session.handler.SessionContextHandler;
import com.quavotia.oneoone.transceiverx.session.handler.SyncReplyHandler;
import com.quavotia.oneoone.transceiverx.session.management.SessionMonitor;

public class ClientSessionImpl extends SessionImpl {
	/**
	 * The three wait holders are each shared between a producer and a waiter: syncReplyHandler
	 * gets the request holder, and resAckHandler gets both ack holders and also the monitor, so
	 * the monitor must exist first. controlMessageHandler and getMessageAgent share the inherited
	 * messageQueue.
	 */
	protected void setup() {
		dispatcher = new MessageDispatcher();
		
		ackForDefaultWaitHolder = new SyncWaitHolder();
		syncRequestWaitHolder = new SyncWaitHolder(); 
		ackForReplyWaitHolder = new SyncWaitHolder(); 
		
		syncReplyHandler = new SyncReplyHandler(syncRequestWaitHolder);
		controlMessageHandler = new ControlMessageHandler(messageQueue);
		monitor = new SessionMonitor(this);
		resAckHandler = new ResAckHandler(ackForDefaultWaitHolder, ackForReplyWaitHolder, monitor);
		sessionContextHandler = new SessionContextHandler();
		

		getMessageAgent = new GetMessageAgent(this, messageQueue);
		tuneChannelAgent = new TuneChannelAgent(this);
		sessionEventAgent = new SessionEventAgent(this);
		sessionContextAgent = new SessionContextAgent(this);
		sendMessageAgent = new SendMessageAgent(this);

		
		dispatcher.registerHandler(resAckHandler);
		dispatcher.registerHandler(syncReplyHandler);
		dispatcher.registerHandler(controlMessageHandler);
		dispatcher.registerHandler(sessionContextHandler);
		
		configuration = new Configuration();
	}
	
	
	/**
	 * Only one live connection is allowed per session, so a second call throws until disconnect
	 * has cleared the field. autoReconnect is stored in the shared Configuration before the
	 * Connection that reads it is built.
	 */
	public void connect(String connectString, boolean autoReconnect, String bindAddress) throws TrxException {
		if (connection != null)
			throw new TrxException(ErrorCode.SESSION_ALREADY_CONNECTED);
	
		this.configuration.setAutoReconnect(autoReconnect);
		
		connection = new Connection(connectString, this.configuration, dispatcher);
		connection.addConnectionListener(this);
		connection.addConnectionListener(sessionContextAgent);
		connection.addConnectionListener(tuneChannelAgent);
		connection.addConnectionListener(sessionEventAgent);
		connection.addConnectionListener(sendMessageAgent);
		connection.addConnectionListener(getMessageAgent);
		connection.addConnectionListener(monitor);
        
		connection.setBindAddress(bindAddress);
		
		try {
			// The initial connect runs on the caller's thread, so failures surface here; only then
			// does the Connection start running as a daemon thread, which will not keep the JVM
			// alive on its own.
			connection.connect();
			
			Thread tConnection = new Thread(connection, "Connection");
			tConnection.setDaemon(true);
			tConnection.start();
		}
		catch (Exception e) {
			// On failure the half-built connection is closed and the field reset to null, so
			// connect can be retried; the cause is kept inside the FAILED_CONNECTION error.
			connection.removeConnectionListener(this);
			connection.removeConnectionListener(sessionContextAgent);
			connection.removeConnectionListener(sessionEventAgent);
			connection.close();
			connection = null;
			
			throw new TrxException(ErrorCode.FAILED_CONNECTION, e);
		}
		
		setStarted(true);
	}
	
	public void disconnect() throws TrxException {
		// A session that was never started, or is already stopped, returns quietly; a started
		// session with no connection is an error.
		if (!isStarted())
			return;
		
		if (connection == null)
			throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);
		
		setStarted(false);
		// Closed first, so the connection thread does not reconnect in between; disconnect then
		// still tells the listeners.
		connection.close();
		try {
			connection.disconnect();
		} finally {
			// Cleared even if disconnect throws, so the session can always be connected again.
			connection = null;
		}
	}

	/**
	 * The same as disconnect, but any TrxException is discarded, so it can be called during
	 * cleanup without a catch block.
	 */
	public void destroy() {
		try {
			disconnect();
		}
		catch (TrxException ignore) {}
	}

}
