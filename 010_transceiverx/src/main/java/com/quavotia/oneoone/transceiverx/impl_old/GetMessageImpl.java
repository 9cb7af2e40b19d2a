/*
 * Fetches messages from a session one request at a time and hands each one to the registered
 * MsgTarget handlers. The constructor registers this object with the session as its push thread.
 * run loops while the session is connected: getMessage clears state, asks the session to send a
 * get-message request and waits on the event until putMessage stores the answer and signals. Each
 * message goes to the first registered target and is then auto-confirmed when its delivery type
 * calls for it. A missing answer raises TIMEOUT, which ends the loop.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.message.MessageImpl;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;

import java.util.Vector;

/*
 *  개발자가 정의한 MsgTarget 객체를 실행하기 위해 메시지를 분해하는 역할을 수행
 */
public class GetMessageImpl implements Runnable {

	// =================Members Declaration =====================
	protected long event_id;
	protected int status;
	protected Message recvMessage;
	protected long ttl;
	private Session session;
	protected  MtxEvent event = new MtxEvent(true, false);

	/**
	 * Registered targets in insertion order; addMsgTarget rejects one equal to a target already in
	 * the list.
	 */
	private Vector msgTargets = new Vector();

	// ================ Constructor ===============================
	public GetMessageImpl(Session session) {
		// The session must be a SessionImpl; the next line casts it and registers this object
		// through setPushThread.
		this.session = session;
		((SessionImpl)session).setPushThread(this);
	}

	// ================= Public Methods ===========================
	public void addMsgTarget(MsgTarget msg) {
		synchronized (this) {
			int count = msgTargets.size();
			for (int i = 0; i < count; i++) {
				if (msgTargets.get(i).equals(msg))
					return;
			}
			msgTargets.add(msg);
		}
	}

	/**
	 * Returns the first registered target, or null when there is none; the loop returns on its
	 * first pass.
	 */
	public MsgTarget getMsgTarget() {

		synchronized (this) {
			int count = msgTargets.size();
			MsgTarget target = null;
			if (count < 0)
				return null;
			for (int i = 0; i < count; i++) {
				target = (MsgTarget) msgTargets.get(i);
				return target;
			}

			return null;
		}
	}

	public void removeMsgTarget(MsgTarget msg) {
		synchronized (this) {
			int count = msgTargets.size();
			for (int i = 0; i < count; i++) {
				if (msgTargets.get(i).equals(msg)) {
					msgTargets.remove(i);
					return;
				}

			}
		}
	}
	
	public void putMessage(IOIStreamMessage message){
		// A send message is wrapped in a MessageImpl before the waiter is woken. A null message
		// wakes the waiter without storing anything, so getMessage then throws TIMEOUT. Any other
		// message type is ignored.
		if(message instanceof StreamSendMessage){
			recvMessage =null;
			recvMessage = new MessageImpl((StreamSendMessage)message);
			event.setEvent();
		}else if(message ==null){
			event.setEvent();
		}
	}
	public void setEvent(){
		event.setEvent();
	}
	public Message getMessage(long ttl)throws TrxException{
		Message msg = null;
		// Clearing before the request is sent keeps a signal or message from an earlier round from
		// being taken as this round's answer.
		event.reset();
		recvMessage = null;
		((SessionImpl)session).sendGetMessage();
		event.waitForSingleObject(ttl);
		event.reset();
		// Whether the wait ended by signal or by the time limit, no stored message means TIMEOUT.
		if(recvMessage ==null){
			throw new TrxException(ErrorCode.TIMEOUT);
		}
		msg =recvMessage;
		recvMessage = null;
		return msg;
	}
	public void dispProcedure() throws TrxException{
		while(session.isConnected()){
			Message msg = getMessage(0);
			dispatchMessage(msg);
		}
	}

	protected void dispatchMessage(Message msg) throws TrxException {
		if (msg instanceof Message && (msg != null)) {
			int count = msgTargets.size();
			// only the first registered target receives the message
			if (count > 0) {
				MsgTarget target = (MsgTarget) msgTargets.get(0);
				target.onMessage(null, msg, null);
			}
			// Confirmation is sent after onMessage returns, and it is sent even when no target is
			// registered.
			send_ifAutoConfirm(session, msg.getStreamMessage());
		}
	}

	protected static boolean send_ifAutoConfirm(Session ss,IOIStreamMessage streamMsg) {
		short deliveryType;

		// A delivery type flagged auto-confirm but not yet confirmed triggers sendConfirm; a
		// failure is printed and the method returns false.
		deliveryType = streamMsg.getMessageKey().getDeliveryType();
		/*
		 * 자동으로 confirm해야되는 조건은 - autoconfirm이면서 - 아직 confirm이 되지 않은 상태여야한다.
		 */
		if (DeliveryType.isAutoConfirmMessage(deliveryType)
				&& !DeliveryType.isAlreadyConfirmMessage(deliveryType)) {
			try {
				ss.sendConfirm(streamMsg, true);
				return true;
			} catch (TrxException e) {
				e.printStackTrace();
			}
		}

		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Any TrxException, a timeout included, is printed and ends the thread.
		try {
			dispProcedure();
		} catch (TrxException e) {
			e.printStackTrace();
		}
	}
}
