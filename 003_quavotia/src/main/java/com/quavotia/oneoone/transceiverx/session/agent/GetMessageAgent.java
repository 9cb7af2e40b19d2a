/*
 * Pulls messages for a session. Each getMessage call sends a prebuilt get-message request packet,
 * then blocks on the shared queue until a StreamSendMessage arrives or the wait ends. Auto-confirm
 * messages that are not yet confirmed are confirmed before they are wrapped. A waiter count
 * guarded by runningMutex tells onConnected whether a caller is still blocked, so the packet,
 * rebuilt from the current session ID, is sent again on the new connection.
 */
package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.message.MessageImpl;
import com.quavotia.oneoone.transceiverx.message.MultipartMessageImpl;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.StreamGetMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.pending.BlockingQueue;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEvent;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEventListener;

import java.util.Hashtable;

/**
 * Requests pending messages from the server and takes them from the queue.
 */
public class GetMessageAgent implements ConnectionEventListener {
	private Object runningMutex = new Object();

	/**
	 * Encoded request, rebuilt by createGetMessagePacket on each connect; sendGetMessage sends
	 * these bytes unchanged.
	 */
	protected byte[] bytesGetMessage;

	private BlockingQueue messageQueue;

	private final SessionImpl session;

	private boolean running = false;

	/**
	 * Number of callers now inside getMessage; running is true exactly while this is above zero.
	 * For example, with two waiters, when one returns the count is 1 and running stays true.
	 */
	private int waiters = 0;

	public GetMessageAgent(SessionImpl supporter, BlockingQueue messageQueue) {
		session = supporter;
		this.messageQueue = messageQueue;
	}

	public Message getMessage() throws TrxException {
		return getMessage(-1L);
	}

	/**
	 * A ttl above zero bounds the wait with poll, and expiry returns null. Zero or negative, such
	 * as the -1 from getMessage(), blocks in take until a message arrives. Interruption is
	 * reported as a TIMEOUT TrxException.
	 */
	public Message getMessage(long ttl) throws TrxException {
		try {
			synchronized (runningMutex) {
				waiters++;
				running = true;
			}

			sendGetMessage();
			StreamSendMessage msg = null;
			if (ttl > 0) {
				msg = (StreamSendMessage) messageQueue.poll(ttl);
			} else {
				msg = (StreamSendMessage) messageQueue.take();
			}

			if (msg == null) {
				return null;
			}

			short deliveryType = msg.getMessageKey().getDeliveryType();
			if (DeliveryType.isAutoConfirmMessage(deliveryType)
					&& !DeliveryType.isAlreadyConfirmMessage(deliveryType)) {
				session.sendConfirm(msg, true);
			}

			return createMessage(msg);
		} catch (InterruptedException we) {
			throw new TrxException(ErrorCode.TIMEOUT, we);
		} finally {
			synchronized (runningMutex) {
				waiters--;
				running = waiters > 0;
			}
		}
	}

	private Message createMessage(StreamSendMessage msg) {
		if (isMultipartMessage(msg)) {
			return new MultipartMessageImpl(msg);
		} else {
			return new MessageImpl(msg);
		}
	}

	/**
	 * Multipart is chosen only when the information table exists and holds the
	 * SYS_MULTIPART_HEADER key; a null table gives a plain message.
	 */
	private boolean isMultipartMessage(StreamSendMessage msg) {
		Hashtable m = msg.getInformation();
		return (m != null && msg.getInformation().get(
				"SYS_MULTIPART_HEADER") != null);
	}

	protected boolean createGetMessagePacket() {
		StreamGetMessage getmessage = new StreamGetMessage();
		getmessage.setEnable(1);
		getmessage.getMessageKey().setDeliveryType((short) 0x0000);
		getmessage.getMessageKey().setMessageSequence(101L);
		// The session ID goes into the encoded bytes, so onConnected rebuilds the packet on every
		// connect.
		getmessage.getMessageKey().setSessionID(session.getSessionID());
		getmessage.getMessageKey().setTargetStation(0);
		try {
			bytesGetMessage = getmessage.get();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void onConnected(ConnectionEvent event) throws TrxException {
		createGetMessagePacket();

		// Sends again only while a caller is blocked, so a waiter already in getMessage gets a
		// request on the new connection.
		synchronized (runningMutex) {
			if (running) {
				sendGetMessage();
			}
		}
	}

	public void onDisconnected(ConnectionEvent event) {

	}

	/**
	 * Does nothing while not logged in. The session lock keeps these bytes from interleaving with
	 * other sends that also lock the session.
	 */
	private void sendGetMessage() throws TrxException {
		synchronized (session) {
			if (session.isLoggedIn()) {
				session.send(bytesGetMessage);
			}
		}
	}
}
