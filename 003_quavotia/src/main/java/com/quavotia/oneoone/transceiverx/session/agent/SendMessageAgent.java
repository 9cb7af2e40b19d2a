/*
 * Sends outgoing messages for a session and waits for the server's acknowledgement of each. Every
 * public send path sets delivery-mode bits and then calls sendMessage, which may retry
 * sendMessageReal until the TTL runs out. sendMessageReal stamps the session ID and a correlation
 * sequence, registers a wait handle under that sequence, sends under the session lock and waits
 * for a ResAck with code 0. Requests also register in a sync or async request holder so their
 * replies find the caller. Async outcomes come back through the WaitListener callbacks to each
 * consumer.
 */
package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.common.ThreadUtil;
import com.quavotia.oneoone.transceiverx.ErrorCode;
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

/**
 * Msg Sender Proxy
 */
public class SendMessageAgent implements WaitListener, ConnectionEventListener {

	final SessionImpl session;
	/**
	 * Last correlation sequence handed out; only getUniqueSequence changes it.
	 */
	long sequence = 0;
	/**
	 * Timeout given to each ack wait handle that sendMessageReal creates.
	 */
	long ackTimeout = 30000;

	public SendMessageAgent(SessionImpl session) {
		this.session = session;
	}

	/**
	 * On overflow past Long.MAX_VALUE the value turns negative and restarts at 1. A returned
	 * sequence is therefore positive and never the -1 unassigned marker.
	 */
	protected synchronized long getUniqueSequence() {
		sequence++;
		if (sequence < 0) {
			sequence = 1;
		}
		return sequence;
	}

	/**
	 * A non-positive TTL takes the session default. With retry on, each failed attempt pauses via
	 * ThreadUtil.sleep(100L) and tries again while currentTimeMillis is before send time plus TTL,
	 * for example a 3000 ms window for a TTL of 3000. A stopped session ends the loop with
	 * SESSION_NOT_CONNECTED and expiry ends it with TIMEOUT. With retry off, the first failure
	 * propagates.
	 */
	public void sendMessage(StreamSendMessage message) throws TrxException {
		if (message.getTtl() <= 0) {
			message.setTtl(session.getDefaultTTL());
		}

		if (isRetryOnErrorCondition(message)) {
			long ttl = message.getTtl();
			long due = System.currentTimeMillis() + ttl;
			while (due > System.currentTimeMillis()) {
				if (!session.isStarted()) {
					throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);
				}
				
				try {
					sendMessageReal(message);
					return;
				} catch (Exception ignore) {
					long sleepTime = 100L;
					ThreadUtil.sleep(sleepTime);
				}
			}
			throw new TrxException(ErrorCode.TIMEOUT);
		} else {
			sendMessageReal(message);
		}
	}

	public void sendMessageReal(StreamSendMessage message) throws TrxException {
		// Checked once here and again inside the session lock, since the connection can change
		// between the two checks.
		checkConnectionStatus();
		changeMessageSessionID(message);

		WaitHandle handle = null;
		try {
			// Requests from sendRequest already carry a sequence and keep it, so the ack handle
			// below uses the same key as the request holder. Replies never get a new sequence.
			setMessageCorrelationSequence(message);

			// Created before the send, so the handle is already registered when the
			// acknowledgement for this sequence comes back. Replies use the reply-ack holder and
			// all other messages use the default one.
			handle = getWaitHandle(message, ackTimeout);
			if (handle == null) {
				throw new TrxException(ErrorCode.FAILED_SENDING);
			}

			setSessionMode(message);
			diffMessageIfD3Message(message);

			synchronized (session) {
				checkConnectionStatus();
				session.send(message);
			}

			// A null ack or any non-zero code counts as a failure, as does a WaitException from
			// the wait.
			ResAck ack = (ResAck) handle.waitSync();
			if (ack == null || ack.getCode() != 0) {
				throw new TrxException(ErrorCode.FAILED_SENDING);
			}
		} catch (WaitException e) {
			throw new TrxException(ErrorCode.FAILED_SENDING, e);
		}
	}

	public void sendUnicast(Message message) throws TrxException {
		message.putDeliveryMode(DeliveryType.setUnicast(message
				.getDeliveryMode()));
		sendMessage((StreamSendMessage) message.getStreamMessage());
	}

	public void sendMulticast(Message message) throws TrxException {
		message.putDeliveryMode(DeliveryType.setMulticast(message
				.getDeliveryMode()));
		sendMessage((StreamSendMessage) message.getStreamMessage());
	}

	class WrappedValue {
		Message message;
		Object hint;

		WrappedValue(Message message, Object hint) {
			this.message = message;
			this.hint = hint;
		}
	}

	/**
	 * Sets the request and async bits, points the correlation session at this session's reply
	 * channel and takes a fresh sequence. It then registers the message and hint in the async
	 * holder for the message TTL before sending. waitAsync passes the outcome to onResult,
	 * onExpired or onDisposed instead of blocking.
	 */
	public void sendRequestAsync(Message message, Object hint)
			throws TrxException {
		try {
			if (!session.isConnected()) {
				throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);
			}

			message.putDeliveryMode((short) (DeliveryType
					.setRequest(message.getDeliveryMode()) | DeliveryType.DT_ASYNC_FLAG));
			((StreamSendMessage) message.getStreamMessage())
					.setCorrelationSession(session.getReplyChannel());
			((StreamSendMessage) message.getStreamMessage())
					.setCorrelationMsgSeq(getUniqueSequence());

			WaitHandle handle = session.getAsyncRequestWaitHolder().create(
					new Long(message.getCorrelationMsgSeq()),
					new WrappedValue(message, hint), message.getTTL());

			sendMessage((StreamSendMessage) message.getStreamMessage());
			handle.waitAsync(this);
		} catch (WaitException e) {
			throw new TrxException(ErrorCode.FAILED_SENDING, e);
		}
	}

	/**
	 * Works like sendRequestAsync but blocks. waitSync on the sync holder returns the reply
	 * stream, which is wrapped and rejected with CHANNEL_NOTFOUND_TUNER when it has no destination
	 * channel.
	 */
	public Message sendRequest(Message message) throws TrxException {
		try {
			if (!session.isConnected()) {
				throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);
			}

			message.putDeliveryMode(DeliveryType.setRequest(message
					.getDeliveryMode()));
			((StreamSendMessage) message.getStreamMessage())
					.setCorrelationSession(session.getReplyChannel());
			((StreamSendMessage) message.getStreamMessage())
					.setCorrelationMsgSeq(getUniqueSequence());

			WaitHandle handle = session.getSyncRequestWaitHolder().create(
					new Long(message.getCorrelationMsgSeq()), message,
					message.getTTL());

			sendMessage((StreamSendMessage) message.getStreamMessage());
			StreamSendMessage reply = (StreamSendMessage) handle.waitSync();
			Message replyMsg = new MessageImpl(reply);
			if(null == replyMsg.getStreamMessageKey().getDestinationChannel()){
				throw new TrxException(ErrorCode.CHANNEL_NOTFOUND_TUNER);
			}

			return replyMsg;
		} catch (WaitException e) {
			// code 0 means the wait timed out
			if (e.getCode() == WaitException.TIMEOUT) {
				throw new TrxException(ErrorCode.TIMEOUT);
			}

			throw new TrxException(ErrorCode.FAILED_SENDING, e);
		}
	}

	/**
	 * The reply takes the request's TTL unless it already has a positive one. As a reply, it skips
	 * sequence assignment and is acknowledged through the reply-ack holder.
	 */
	public void sendReply(Message request, Message reply) throws TrxException {
		if (!(reply instanceof Message)) {
			throw new TrxException(ErrorCode.INVALID_MESSAGE);
		}

		reply.putDeliveryMode(DeliveryType.setReply(reply.getDeliveryMode()));
		if (reply.getTTL() <= 0) {
			reply.putTTL(request.getTTL());
		}

		sendMessage((StreamSendMessage) reply.getStreamMessage());
	}

	public void sendGuaranteedMulticast(String queue, Message message)
			throws TrxException {
		if (!(message instanceof Message)) {
			throw new TrxException(ErrorCode.INVALID_MESSAGE);
		}

		// Replaces the whole delivery mode rather than adding a bit, and routes the message to the
		// named queue through its channel.
		message.putDeliveryMode(DeliveryType.GUARANTEED_MULTICAST);
		message.putChannel(queue);
		sendMessage((StreamSendMessage) message.getStreamMessage());
	}

	public void sendGuaranteedUnicast(String queue, Message message)
			throws TrxException {
		if (!(message instanceof Message)) {
			throw new TrxException(ErrorCode.INVALID_MESSAGE);
		}

		message.putDeliveryMode(DeliveryType.GUARANTEED_UNICAST);
		message.putChannel(queue);
		sendMessage((StreamSendMessage) message.getStreamMessage());
	}

	public void sendConfirm(Message message, boolean confirm)
			throws TrxException {
		IOIStreamMessage streamMsg = null;
		if (message instanceof Message) {
			streamMsg = message.getStreamMessage();
		} else if (message instanceof IOIStreamMessage) {
			streamMsg = (IOIStreamMessage) message;
		} else {
			throw new TrxException(ErrorCode.INVALID_MESSAGE);
		}

		// The confirm copies the original key and carries this session's ID; it is sent directly
		// with no ack wait. Afterwards the original key's delivery type gets the confirmed bit, so
		// later delivery-type checks see the message as confirmed.
		AckConfirm confirmMsg = new AckConfirm(streamMsg.getMessageKey());
		confirmMsg.setCode(confirm ? (short) 1 : (short) 0);
		confirmMsg.setConfirmSessionID(session.getSessionID());
		confirmMsg.getMessageKey().setSessionID(session.getSessionID());

		this.session.send(confirmMsg);
		streamMsg.getMessageKey().setDeliveryType(
				DeliveryType.setConfirmedMessage(streamMsg.getMessageKey()
						.getDeliveryType()));

	}

	/**
	 * A disposed async request and an expired one are both reported to each consumer as a timeout
	 * of the original request.
	 */
	public void onDisposed(Object key, Object value) {
		WrappedValue wrapper = (WrappedValue) value;
		Object[] consumers = session.getMessageConsumers();
		for (int i = 0; i < consumers.length; i++) {
			MessageConsumer target = (MessageConsumer) consumers[i];
			target.onTimeout(session, wrapper.message);
		}
	}

	public void onExpired(Object key, Object value) {
		WrappedValue wrapper = (WrappedValue) value;
		Object[] consumers = session.getMessageConsumers();
		for (int i = 0; i < consumers.length; i++) {
			MessageConsumer target = (MessageConsumer) consumers[i];
			target.onTimeout(session, wrapper.message);
		}
	}

	/**
	 * Wraps the reply stream and passes it, with the original request and the caller's hint, to
	 * each consumer's onReply.
	 */
	public void onResult(Object key, Object value, Object result) {
		WrappedValue wrapper = (WrappedValue) value;
		Object[] consumers = session.getMessageConsumers();
		for (int i = 0; i < consumers.length; i++) {
			MessageConsumer target = (MessageConsumer) consumers[i];
			target.onReply(session, wrapper.message, new MessageImpl(
					(StreamSendMessage) result), wrapper.hint);
		}
	}

	/**
	 * Both connect and disconnect dispose every pending handle in the default-ack, reply-ack and
	 * sync-request holders; async request handles are left in place.
	 */
	public void onConnected(ConnectionEvent event) throws TrxException {
		notifyHandles();
	}

	public void onDisconnected(ConnectionEvent event) {
		notifyHandles();
	}
	
	/**
	 * A per-message _auto_resend_ property, read and removed through a MessageImpl wrapper,
	 * decides whether to retry. Without that property, or on any exception, retry needs both auto
	 * recovery and resend-on-error on the session.
	 */
	private boolean isRetryOnErrorCondition(StreamSendMessage sendMessage) {
		try {
			Message message = new MessageImpl(sendMessage);
			Object obj = message.getProperty("_auto_resend_");
			if (obj != null) {
				boolean value = asBoolean(obj);
				message.removeInfo("_auto_resend_");
				return value;
			}
		} catch (Exception ignore) {
		}

		return session.isAutoRecovery() && session.isResendOnError();
	}

	private void notifyHandles() {
		session.getAckForDefaultWaitHolder().disposeAllHandle();
		session.getAckForReplyWaitHolder().disposeAllHandle();
		session.getSyncRequestWaitHolder().disposeAllHandle();
	}

	private void checkConnectionStatus() throws TrxException {
		if (!session.isConnected() || !session.isLoggedIn()) {
			throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);
		}
	}

	private void changeMessageSessionID(StreamSendMessage message) {
		IOIStreamMessageKey key = message.getMessageKey();
		key.setSessionID(session.getSessionID());
	}

	private WaitHandle getWaitHandle(StreamSendMessage message, long timeout)
			throws WaitException {
		WaitHandle handle = null;
		if (!isReplyMessage(message)) {
			handle = session.getAckForDefaultWaitHolder().create(
					new Long(message.getCorrelationMsgSeq()), message, timeout);
		} else {
			handle = session.getAckForReplyWaitHolder().create(
					new Long(message.getCorrelationMsgSeq()), message, timeout);
		}

		return handle;
	}

	private void setMessageCorrelationSequence(StreamSendMessage message) {
		// -1 marks a sequence not yet assigned
		if (!isReplyMessage(message)
				&& message.getCorrelationMsgSeq() == -1L) {
			message.setCorrelationMsgSeq(getUniqueSequence());
		}
	}

	private boolean isReplyMessage(StreamSendMessage message) {
		IOIStreamMessageKey key = message.getMessageKey();
		return DeliveryType.isReply(key.getDeliveryType());
	}

	private void setSessionMode(StreamSendMessage message) {
		IOIStreamMessageKey key = message.getMessageKey();
		// Exactly one of the inter-station and inner flags is applied, chosen by the session mode.
		if (SessionMode.isInterStationMode(session.getSessionMode())) {
			key.setDeliveryType(DeliveryType.setInterMessage(key
					.getDeliveryType()));
		} else {
			key.setDeliveryType(DeliveryType.setInnerMessage(key
					.getDeliveryType()));
		}
	}

	/**
	 * Runs after the mode bits are set and before the send, so the delivery type it tests is
	 * final.
	 */
	private void diffMessageIfD3Message(StreamSendMessage message) {
		IOIStreamMessageKey key = message.getMessageKey();
		if (DeliveryType.isD3Message(key.getDeliveryType())) {
			D3.getUniqueInstance().diffMessage(message);
		}
	}
	
	/**
	 * A Boolean is used as is, a String counts only when it equals TRUE ignoring case, and an
	 * Integer counts when above zero. For example, Integer 1 is true, while the string 1 or any
	 * Long is false.
	 */
	private boolean asBoolean(Object obj) {
		if (obj == null) {
			return false;
		}
		
		if (obj instanceof Boolean) {
			return (boolean) obj;
		} else if (obj instanceof String) {
			return "TRUE".equalsIgnoreCase((String) obj);
		} else if (obj instanceof Integer) {
			return (int) obj > 0;
		}
		
		return false;
	}
}
