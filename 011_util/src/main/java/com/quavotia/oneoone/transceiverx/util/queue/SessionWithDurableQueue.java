/*
 * Wraps a Session so that sendMessage, sendUnicast and sendMulticast store outgoing messages in a
 * durable queue, and a DurableQueueSendWorker thread sends them later. Every other call goes
 * straight to the wrapped session. connect must run before any queued send, queue size query,
 * disconnect or destroy, because it creates the worker after the wrapped session connects. The
 * base directory and sync flag given to the constructor are passed to each new worker. Listeners
 * added with addQueueEventListener hear of failed deliveries through the package-private notify
 * methods.
 */
package com.quavotia.oneoone.transceiverx.util.queue;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.MultipartMessage;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.SessionEventListener;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.util.queue.DurableQueueException;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SessionWithDurableQueue implements Session {
	private Session session;
	/**
	 * Null until connect; each connect replaces it with a new worker.
	 */
	private DurableQueueSendWorker worker;
	private List listeners = new Vector();
	private String baseDirectory;
	private boolean sync;
	private boolean checkTTL;
	
	/**
	 * checkTTL makes the worker store each message's expiry and drop messages already expired when
	 * their turn to send comes.
	 */
	public SessionWithDurableQueue(Session session, String baseDirectory, boolean sync, boolean checkTTL) {
		this.session = session;
		this.baseDirectory = baseDirectory;
		this.sync = sync;
		this.checkTTL = checkTTL;
	}

	/**
	 * Both this and getQueueSize report the messages still stored in the queue.
	 */
	public long getRemains() throws DurableQueueException {
		return worker.size();
	}

	public long getQueueSize() throws DurableQueueException {
		return worker.size();
	}
	
	/**
	 * A listener already registered is not added twice.
	 */
	public void addQueueEventListener(QueueEventListener listener) {
		if(listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}

	public void removeQueueEventListenre(QueueEventListener listener) {
		listeners.remove(listener);
	}
	
	public boolean isStarted() {
		return session.isStarted();
	}

	public boolean isConnected() {
		return session.isConnected();
	}

	public void setStarted(boolean bstart) {
		session.setStarted(bstart);
	}

	public void setConnected(boolean bconnected) {
		session.setConnected(bconnected);
	}

	public String getSessionID() {
		return session.getSessionID();
	}

	public void addMessageConsumer(MessageConsumer consumer) {
		session.addMessageConsumer(consumer);
	}

	public void removeMessageConsumer(MessageConsumer consumer) {
		session.removeMessageConsumer(consumer);
	}

	/**
	 * Always throws; consumers are registered with addMessageConsumer.
	 */
	public void addMsgTarget(MsgTarget msg_target) {
		throw new IllegalAccessError("removed method: use addMessageConsumer");
	}

	public void addSessionEventListener(SessionEventListener listener) {
		session.addSessionEventListener(listener);
	}

	public void removeSessionEventListener(SessionEventListener listener) {
		session.removeSessionEventListener(listener);
	}

	public Message createMessage() throws TrxException {
		return session.createMessage();
	}

	public MultipartMessage createMultipartMessage() throws TrxException {
		return session.createMultipartMessage();
	}

	public String getConnectString() {
		return session.getConnectString();
	}

	public void create(String session_id, int mode) throws TrxException {
		session.create(session_id, mode);
	}

	/**
	 * The worker stops before the wrapped session is destroyed, so its thread has ended before the
	 * session goes away; stop does not wait for the stored messages to be sent.
	 */
	public synchronized void destroy() {
		worker.stop();
		session.destroy();
	}

	/**
	 * The worker is created only after the wrapped session has connected; a queue failure becomes
	 * FAILED_CONNECTION while the wrapped session stays connected.
	 */
	public void connect(String connect_string) throws TrxException {
		session.connect(connect_string);
		try {
			worker = new DurableQueueSendWorker(this, session, baseDirectory, sync);
		} catch (DurableQueueException e) {
			throw new TrxException(ErrorCode.FAILED_CONNECTION, e);
		}
	}

	/**
	 * Same order as destroy: the worker stops first, then the session disconnects.
	 */
	public synchronized void disconnect() throws TrxException {
		worker.stop();
		session.disconnect();
	}

	public void setDefaultTTL(long ttl) {
		session.setDefaultTTL(ttl);
	}

	public int getDeliveryMode() {
		return session.getDeliveryMode();
	}

	public boolean isPushDeliveryMode() {
		return session.isPushDeliveryMode();
	}

	public boolean isInnerStationDeliveryMode() {
		return session.isInnerStationDeliveryMode();
	}

	public void tuneMulticast(String channel) throws TrxException {
		session.tuneMulticast(channel);
	}

	public void tuneUnicast(String channel) throws TrxException {
		session.tuneUnicast(channel);
	}

	public void tuneGuaranteedMulticast(String queue) throws TrxException {
		session.tuneGuaranteedMulticast(queue);
	}

	public void tuneGuaranteedUnicast(String queue) throws TrxException {
		session.tuneGuaranteedUnicast(queue);
	}

	public void untuneMulticast(String channel) throws TrxException {
		session.untuneMulticast(channel);
	}

	public void untuneUnicast(String channel) throws TrxException {
		session.untuneUnicast(channel);
	}

	public void untuneGuaranteedMulticast(String queue) throws TrxException {
		session.untuneGuaranteedMulticast(queue);
	}

	public void untuneGuaranteedUnicast(String queue) throws TrxException {
		session.untuneGuaranteedUnicast(queue);
	}

	public Message getMessage(long ttl) throws TrxException {
		return session.getMessage(ttl);
	}

	/**
	 * The message is stored and this returns without waiting for the send. The session must be
	 * started, or this throws SESSION_NOT_CONNECTED; an interrupt becomes FAILED_SENDING without
	 * its cause.
	 */
	public synchronized void sendMessage(IOIStreamMessage message) throws TrxException {
		if(!isStarted()) {
			throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);
		}
		try {
			this.worker.addMessage(message);
		}
		catch(InterruptedException e) {
			throw new TrxException(ErrorCode.FAILED_SENDING);
		}
	}

	/**
	 * The unicast flag is set on the message before its stream form is queued, since only the
	 * stream form is stored and later sent.
	 */
	public void sendUnicast(Message message) throws TrxException {
		message.putDeliveryMode(DeliveryType.setUnicast(message.getDeliveryMode()));
		sendMessage((StreamSendMessage)message.getStreamMessage());
	}

	public void sendMulticast(Message message) throws TrxException {
		message.putDeliveryMode(DeliveryType.setMulticast(message.getDeliveryMode()));
		sendMessage((StreamSendMessage)message.getStreamMessage());
	}

	/**
	 * Requests, replies, confirmations and guaranteed sends bypass the queue and go straight to
	 * the wrapped session.
	 */
	public void sendRequestAsync(Message message, Object hint) throws TrxException {
		session.sendRequestAsync(message, hint);
	}

	public Message sendRequest(Message message) throws TrxException {
		return session.sendRequest(message);
	}

	public void sendReply(Message request, Message reply) throws TrxException {
		session.sendReply(request, reply);
	}

	public void sendGuaranteedMulticast(String queue, Message message) throws TrxException {
		session.sendGuaranteedMulticast(queue, message);
	}

	public void sendGuaranteedUnicast(String queue, Message message) throws TrxException {
		session.sendGuaranteedUnicast(queue, message);
	}

	public void sendConfirm(Object message, boolean confirm) throws TrxException {
		session.sendConfirm(message, confirm);
	}

	public boolean isAutoRecovery() {
		return session.isAutoRecovery();
	}

	public void setAutoRecovery(boolean autoRecovery) {
		session.setAutoRecovery(autoRecovery);
	}

	public String getReplyChannel() {
		return session.getReplyChannel();
	}

	public void setSecure(boolean secure) {
		session.setSecure(secure);
	}

	public void setTrustStore(String store) {
		session.setTrustStore(store);
	}

	public boolean isLoggedIn() {
		return session.isLoggedIn();
	}

	public void setLoggedIn(boolean loggedIn) {
		session.setLoggedIn(loggedIn);
	}

	/**
	 * Gives the wrapped session, letting callers send without the queue.
	 */
	public Session getDirectSession() {
		return session;
	}
	
	/**
	 * Read by the worker both when storing and when sending a message.
	 */
	public boolean isCheckTTL() {
		return checkTTL;
	}

	/**
	 * Iterates over a copy, so a listener may add or remove listeners during its callback.
	 */
	void notifyMessageDropped(Message message) {
		Iterator it = new Vector(listeners).iterator();
		while(it.hasNext()) {
			QueueEventListener l = (QueueEventListener)it.next();
			l.onMessageDropped(message);
		}
	}

	/**
	 * Called by the durable worker from its sending thread when the wrapped session fails to send.
	 */
	void notifyMessageDeliveryFailed(Message message, TrxException e) {
		Iterator it = new Vector(listeners).iterator();
		while(it.hasNext()) {
			QueueEventListener l = (QueueEventListener)it.next();
			l.onMessageDeliveryFailed(message, e);
		}
	}
	

}
