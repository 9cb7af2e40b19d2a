/*
 * Wraps one real Session for fault-tolerant use. Most calls pass straight through, but every tuned
 * channel is recorded in a ChannelList, and a tune or untune reaches the real session only while
 * the pool's local member is Master. When the member view reports becoming active or standby,
 * tuneAll and untuneAll replay the recorded list, so channels follow mastership without the
 * application tuning again. Message consumers are kept here and fed by one proxy registered on the
 * real session. That proxy also intercepts the poison pill on the pool's private channel and
 * releases this session to the pool.
 */
package com.quavotia.oneoone.transceiverx.util.ft;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.MsgTarget;
import com.quavotia.oneoone.transceiverx.MultipartMessage;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.SessionEventListener;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * fail over 가능성이 있는 구조에서는 이 클래스의 인스턴스들이 분리된 노드에서 제공되며, 어떤 노드가 Master가
 * 되는지는 다른 노드와의 상태 교환에 따라서 실시간으로 결정된다.
 * </p>
 * <p>
 * 등록된 채널들은 로컬 노드가 Master 상태인 동안에만 실제 세션에 튠 되며, Standby 상태가 되면 언튠 된다.
 * </p>
 */

public class FTSessionImpl implements FTSession, FTMemberListener {

	private Session session;

	private String groupName;

	/**
	 * Channels the application asked for, kept in every member state; tuneAll and untuneAll replay
	 * this list.
	 */
	private ChannelList list = new ChannelList();

	private FTSessionPool pool;

	/**
	 * The single consumer registered on the real session. It fans messages out to consumers, so
	 * adding or removing a consumer here never touches the real session.
	 */
	private final MessageConsumerProxy proxy = new MessageConsumerProxy();

	/**
	 * Copy-on-write, so consumers may be added or removed while the proxy is delivering without
	 * disturbing that loop.
	 */
	private final List<MessageConsumer> consumers = new CopyOnWriteArrayList<MessageConsumer>();

	/**
	 * assertMode runs before the proxy is registered, so a session rejected for its delivery mode
	 * never gets a consumer from this wrapper.
	 */
	public FTSessionImpl(FTSessionPool pool, Session session, String groupName) throws TrxException {
		this.session = session;
		assertMode();
		this.session.addMessageConsumer(this.proxy);
		this.groupName = groupName;
		this.pool = pool;
	}

	/**
	 * 
	 * @return 세션 그룹의 이름
	 */
	
	public String getGroupName() {
		return groupName;
	}

	private void assertMode() throws TrxException {
		// delivery mode 의 1 비트가 설정된 세션은 지원하지 않는다.
		if ((session.getDeliveryMode() & Session.SESSION_DELIVERY_MODE_MASK) != 0) {
			throw new TrxException(ErrorCode.INVALID_SESSION_MODE);
		}
	}

	/**
	 * 
	 * @return true if session is started
	 */
	public boolean isStarted() {
		return session.isStarted();
	}

	/**
	 * 
	 * @return if socket is connected to the remote router
	 */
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

	/**
	 * Consumers are held here, not on the real session. They receive messages only through the
	 * proxy, and never the poison pill.
	 */
	public void addMessageConsumer(MessageConsumer consumer) {
		consumers.add(consumer);
	}

	public void removeMessageConsumer(MessageConsumer consumer) {
		consumers.remove(consumer);
	}

	/**
	 * @throws IllegalAccessError always
	 */
	public void addMsgTarget(MsgTarget msg_target) {
		throw new IllegalAccessError("removed method: use addMessageConsumer");
	}

	/**
	 * Unlike message consumers, session event listeners are registered directly on the real
	 * session.
	 */
	public void addSessionEventListener(SessionEventListener listener) {
		session.addSessionEventListener(listener);

	}

	public void removeSessionEventListener(SessionEventListener listener) {
		session.removeSessionEventListener(listener);
	}

	/**
	 * 
	 * @return A newly allocated message
	 * @throws TrxException
	 */
	public Message createMessage() throws TrxException {
		return session.createMessage();
	}

	/**
	 * 
	 * @return A newly allocated MultipartMessage
	 * @throws TrxException
	 */
	public MultipartMessage createMultipartMessage() throws TrxException {
		return session.createMultipartMessage();
	}

	public String getConnectString() {
		return session.getConnectString();
	}

	public void create(String session_id, int mode) throws TrxException {
		session.create(session_id, mode);
	}

	public void destroy() {
		session.destroy();
	}

	public void connect(String connect_string) throws TrxException {
		session.connect(connect_string);
	}

	public void disconnect() throws TrxException {
		session.disconnect();
	}

	public void setDefaultTTL(long ttl) {
		session.setDefaultTTL(ttl);
	}

	/**
	 * 
	 * @return delivery mode
	 */
	public int getDeliveryMode() {
		return session.getDeliveryMode();
	}

	public boolean isPushDeliveryMode() {
		return session.isPushDeliveryMode();
	}

	public boolean isInnerStationDeliveryMode() {
		return session.isInnerStationDeliveryMode();
	}

	//====================fail 시점에서 tune, untune은 중요함

	public void tuneMulticast(String channel) throws TrxException {
		// The channel is recorded even while Standby, so tuneAll tunes it once this node becomes
		// Master. The member state is read without taking the local node's lock.
		pool.validateSessionStatus();
		list.addChannel(new Channel(channel, ChannelType.Multicast));
		if (pool.getMemberView().localNode.getState() == MemberState.Master) {
			session.tuneMulticast(channel);
		}
	}

	public void tuneUnicast(String channel) throws TrxException {
		pool.validateSessionStatus();
		list.addChannel(new Channel(channel, ChannelType.Unicast));
		if (pool.getMemberView().localNode.getState() == MemberState.Master) {
			session.tuneUnicast(channel);
		}
	}

	public void tuneGuaranteedMulticast(String queue) throws TrxException {
		pool.validateSessionStatus();
		list.addChannel(new Channel(queue, ChannelType.GuaranteedMulticast));
		if (pool.getMemberView().localNode.getState() == MemberState.Master) {
			session.tuneGuaranteedMulticast(queue);
		}
	}

	public void tuneGuaranteedUnicast(String queue) throws TrxException {
		pool.validateSessionStatus();
		list.addChannel(new Channel(queue, ChannelType.GuaranteedUnicast));
		if (pool.getMemberView().localNode.getState() == MemberState.Master) {
			session.tuneGuaranteedUnicast(queue);
		}
	}

	public void untuneMulticast(String channel) throws TrxException {
		// Removed from the list in any state, so a later tuneAll does not restore it.
		list.removeChannel(channel, ChannelType.Multicast);
		if (pool.getMemberView().localNode.getState() == MemberState.Master) {
			session.untuneMulticast(channel);
		}
	}

	public void untuneUnicast(String channel) throws TrxException {
		list.removeChannel(channel, ChannelType.Unicast);
		if (pool.getMemberView().localNode.getState() == MemberState.Master) {
			session.untuneUnicast(channel);
		}
	}

	public void untuneGuaranteedMulticast(String queue) throws TrxException {
		list.removeChannel(queue, ChannelType.GuaranteedMulticast);
		if (pool.getMemberView().localNode.getState() == MemberState.Master) {
			session.untuneGuaranteedMulticast(queue);
		}
	}

	public void untuneGuaranteedUnicast(String queue) throws TrxException {
		list.removeChannel(queue, ChannelType.GuaranteedUnicast);
		if (pool.getMemberView().localNode.getState() == MemberState.Master) {
			session.untuneGuaranteedUnicast(queue);
		}
	}

	/**
	 * Sending and receiving go straight to the real session in every member state; only tuning
	 * depends on mastership.
	 */
	public Message getMessage(long ttl) throws TrxException {
		return session.getMessage(ttl);
	}

	public void sendMessage(IOIStreamMessage message) throws TrxException {
		session.sendMessage(message);
	}

	public void sendUnicast(Message message) throws TrxException {
		session.sendUnicast(message);
	}

	public void sendMulticast(Message message) throws TrxException {
		session.sendMulticast(message);
	}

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
	 * Master failure and preparing for standby need no action here; onBecomeActive and
	 * onBecomeStandby drive the tuning.
	 */
	public void onMasterFail() {
	}

	public void onBecomeActive() {
		//becomes active!
		tuneAll();
	}

	public void onPrepareToBecomeStandby() {
	}

	public void onBecomeStandby() {
		untuneAll();
	}

	/**
	 * FTSession이 Standby상태에서 Master 상태가 될 때, 꼭 session이 connect 되어 있지 않을 수 있다.
	 * 세션이 접속될 때까지 최대 3초 동안 기다린 후 채널들을 튠 하며, 튠 중 발생한 예외는 무시한다.
	 */
	public void tuneAll() {
		// An interrupt during the sleep is swallowed and polling continues, so the wait cannot be
		// cut short by interruption.
		for (int i = 0; i < 30; i++) {
			if (session.isConnected()) {
				break;
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ignore) {
				}
			}
		}
		Iterator<Channel> it = list.iterator();
		// A TrxException on one channel is ignored, and the remaining channels are still tuned.
		while (it.hasNext()) {
			Channel channel = it.next();
			try {
				switch (channel.getType()) {
				case GuaranteedMulticast:
					session.tuneGuaranteedMulticast(channel.getName());
					break;
				case GuaranteedUnicast:
					session.tuneGuaranteedUnicast(channel.getName());
					break;
				case Multicast:
					session.tuneMulticast(channel.getName());
					break;
				case Unicast:
					session.tuneUnicast(channel.getName());
					break;
				}
			} catch (TrxException ignore) {
			}
		}
	}

	/**
	 * Exposes the real session, so callers such as FTMemberView can tune channels outside the
	 * Master-only rule and outside the recorded list.
	 */
	public Session getDirectSession() {
		return session;
	}

	/**
	 * Detaches the proxy, after which consumers registered here receive nothing. The real session
	 * and its tunings are left as they are.
	 */
	public void cleanup() {
		session.removeMessageConsumer(proxy);
	}

	public void untuneAll() {
		// The list is kept, so a later tuneAll restores the same channels. A failure on one
		// channel does not stop the rest from being untuned.
		Iterator<Channel> it = list.iterator();
		while (it.hasNext()) {
			Channel channel = it.next();
			try {
				switch (channel.getType()) {
				case GuaranteedMulticast:
					session.untuneGuaranteedMulticast(channel.getName());
					break;
				case GuaranteedUnicast:
					session.untuneGuaranteedUnicast(channel.getName());
					break;
				case Multicast:
					session.untuneMulticast(channel.getName());
					break;
				case Unicast:
					session.untuneUnicast(channel.getName());
					break;
				}
			} catch (TrxException ignore) {
			}
		}
	}

	/**
	 * Relays each callback to every consumer in registration order. Only onMulticast filters,
	 * removing the poison pill.
	 */
	class MessageConsumerProxy implements MessageConsumer {

		public void onMulticast(Session ss, Message msg) {
			// The poison pill is checked before delivery, so consumers never see it, and this
			// session is untuned and released at once.
			if (isPoisonPill(msg)) {
				finishSession();
				return;
			}
			for (MessageConsumer consumer : consumers) {
				consumer.onMulticast(ss, msg);
			}
		}

		public void onUnicast(Session ss, Message msg) {
			for (MessageConsumer consumer : consumers) {
				consumer.onUnicast(ss, msg);
			}
		}

		public void onGMulticast(Session ss, Message msg) {
			for (MessageConsumer consumer : consumers) {
				consumer.onGMulticast(ss, msg);
			}
		}

		public void onGUnicast(Session ss, Message msg) {
			for (MessageConsumer consumer : consumers) {
				consumer.onGUnicast(ss, msg);
			}
		}

		public void onRequest(Session ss, Message msg) {
			for (MessageConsumer consumer : consumers) {
				consumer.onRequest(ss, msg);
			}
		}

		public void onReply(Session ss, Message req, Message reply, Object hint) {
			for (MessageConsumer consumer : consumers) {
				consumer.onReply(ss, req, reply, hint);
			}
		}

		public void onTimeout(Session ss, Message req) {
			for (MessageConsumer consumer : consumers) {
				consumer.onTimeout(ss, req);
			}
		}

	}

	/**
	 * Untunes first, so the real session stops receiving the group's channels before the pool gets
	 * it back. The recorded list is kept.
	 */
	private void finishSession() {
		untuneAll();
		pool.releaseSession(this);
	}

	/**
	 * Only the channel is compared, not the body, so any multicast on the pool's private channel
	 * counts as a poison pill.
	 */
	private boolean isPoisonPill(Message msg) {
		return pool.getPrivateChannel().equals(msg.getChannel());
	}

}
