/*
 * Client session that wires one MessageDispatcher, its handlers and the session agents to a single
 * Connection. setup builds the wait holders and handlers and gives each reply handler a holder
 * that the session also keeps. connect registers the session and the agents as connection
 * listeners and connects on the caller's thread. Only on success does it start the connection
 * thread and mark the session started. disconnect tears this down and frees the connection slot,
 * and the consumer, target and pull-delivery methods here return null, false or nothing.
 */
package com.quavotia.oneoone.transceiverx.session;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.pending.QueuedWaitHolder;
import com.quavotia.oneoone.transceiverx.pending.SyncWaitHolder;
import com.quavotia.oneoone.transceiverx.pending.WaitHolder;
import com.quavotia.oneoone.transceiverx.session.agent.SendMessageAgent;
import com.quavotia.oneoone.transceiverx.session.agent.SessionContextAgent;
import com.quavotia.oneoone.transceiverx.session.agent.SessionEventAgent;
import com.quavotia.oneoone.transceiverx.session.agent.TuneChannelAgent;
import com.quavotia.oneoone.transceiverx.session.connection.Connection;
import com.quavotia.oneoone.transceiverx.session.handler.ControlMessageHandler;
import com.quavotia.oneoone.transceiverx.session.handler.ResAckHandler;
import com.quavotia.oneoone.transceiverx.session.handler.SessionContextHandler;
import com.quavotia.oneoone.transceiverx.session.handler.SyncReplyHandler;

public class ClientSessionImpl extends SessionImpl {

	/**
	 * These fields must exist before connect, which hands the dispatcher and the agents to the
	 * Connection.
	 */
	protected void setup() {
		dispatcher = new MessageDispatcher();
		ackWaitHolder = new SyncWaitHolder();
		syncRequestWaitHolder = new SyncWaitHolder();
		syncReplyHandler = new SyncReplyHandler(syncRequestWaitHolder);
		controlMessageHandler = new ControlMessageHandler();
		resAckHandler = new ResAckHandler(ackWaitHolder);
		sessionContextHandler = new SessionContextHandler();
		tuneChannelAgent = new TuneChannelAgent(this);
		sessionEventAgent = new SessionEventAgent(this);
		sessionContextAgent = new SessionContextAgent(this);
		sendMessageAgent = new SendMessageAgent(this);

		// Order matters: MessageDispatcher gives each message to the first handler that accepts
		// it, so the ack handler is tried first and the session-context handler last.
		dispatcher.registerHandler(resAckHandler);
		dispatcher.registerHandler(syncReplyHandler);
		dispatcher.registerHandler(controlMessageHandler);
		dispatcher.registerHandler(sessionContextHandler);
	}
	
	public void connect(String connectString, boolean autoReconnect, String bindAddress) throws TrxException {
        // One connection per session until disconnect clears it; a second connect fails with code
        // 27.
        if (connection != null)
            throw new TrxException(27);
        
		autoRecoveryConfig = autoReconnect;
		// The dispatcher, not the session, is the processor that parses the connection's input.
		connection = new Connection(connectString, autoReconnect, dispatcher);
		connection.addConnectionListener(this);
		connection.addConnectionListener(sessionContextAgent);
		connection.addConnectionListener(tuneChannelAgent);
		connection.addConnectionListener(sessionEventAgent);
		connection.addConnectionListener(sendMessageAgent);
		connection.setBindAddress(bindAddress);
		
		try {
			// Connecting on the caller's thread lets a failure reach the caller as code 10 before
			// any thread starts.
			connection.connect();
			
		    // connect가 성공하면 쓰레드 생성
			Thread thread = new Thread(connection, "Connection");
			thread.setDaemon(true);
			thread.start();
		} catch (Exception e) {
			// Removes the session and three agents as listeners, then closes and drops the
			// connection so that connect can be tried again.
			connection.removeConnectionListener(this);
			connection.removeConnectionListener(sessionContextAgent);
			connection.removeConnectionListener(tuneChannelAgent);
			connection.removeConnectionListener(sessionEventAgent);
			connection.close();
			connection = null;
			throw new TrxException(10, e);
		}

		// Set only after the thread is running; a failed connect leaves the session not started.
		setStarted(true);
	}

	public void disconnect() throws TrxException {
	    // Calling this on a session that was never started, or is already stopped, does nothing.
	    if (!isStarted()) {
	        return;
	    }
	    
		if (connection == null)
			throw new TrxException(5);

		// Cleared first, so isStarted is already false while the connection is torn down.
		setStarted(false);
		
		try {
			connection.disconnect();
		} finally {
			connection.close();
			connection = null;
		}
	}

	public void addMessageConsumer(MessageConsumer consumer) {

	}

	public void removeMessageConsumer(MessageConsumer consumer) {

	}

	public Object[] getMessageConsumers() {
		return null;
	}

	public void notifyMessage(Message refmsg, Message msg, Object hint) throws TrxException {

	}

	public QueuedWaitHolder getGetMessageWaitHolder() {
		return null;
	}

	public WaitHolder getAsyncRequestWaitHolder() {
		return null;
	}
	
    public void addMsgTarget(MsgTarget target) {
    	
    }
	
	public Message getMessage(long ttl) throws TrxException {
		 return null;
	}
	
    public boolean isPushDeliveryMode() {
		return false;
	}
}
