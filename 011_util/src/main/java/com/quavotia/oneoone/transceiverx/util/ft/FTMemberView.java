/*
 * Runs the election among the members of one session-pool group. Each node multicasts its name,
 * state, priority and join time on the group's FT channel. A fixed-rate heartbeat task prunes
 * silent members and moves the local node between Join, MasterCandidate, Standby and Master.
 * Incoming multicasts reach the inner consumer, which updates the shared members table, or drops a
 * member on a shutdown or session-term message and then runs the heartbeat step at once. State
 * changes go to the pool through its onMasterFail, onBecomeActive and onBecomeStandby callbacks.
 * start must run before stop, because stop uses the future and session that start sets.
 */
package com.quavotia.oneoone.transceiverx.util.ft;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.SessionEventListener;
import com.quavotia.oneoone.transceiverx.TrxException;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * FTMemberView는 FTSessionPool의 멤버 뷰를 구성한다. 멤버 뷰는 멤버들간의 상태를 멀티캐스팅 메시지를 사용해
 * 어드바타이징 하면서 멤버들간의 실시간 스테이트를 관리한다.
 * </p>
 * <p>
 * 자신의 (localNode의) 상태를 멀티캐스팅 메시지로 알릴 뿐만 아니라 받은 메시지를 통해 구성된 멤버들의 상태를
 * 주기적으로 체크하여 Master, MasterCandidate, Standby 상태를 결정한다.
 * </p>
 * 
 * @see Member
 */

public class FTMemberView {

	/**
	 * The poison pill's body only marks the message; the receiver in FTSessionImpl recognises it
	 * by its channel alone.
	 */
	public static final int POISON_MESSAGE_TTL = 30000;
	public static final byte[] POISON_MESSAGE_BODY = "POISON PILL".getBytes();

	/**
	 * Record for this node itself. It is also the lock for state transitions, and FTSessionImpl
	 * reads its state to decide whether a tune reaches the real session.
	 */
	final Member localNode = new Member();

	/**
	 * Remote members keyed by member name, which is their session ID. The local node is never
	 * stored here, because onMemberMessage drops this node's own advertisements.
	 */
	private final Map<String, Member> members = new Hashtable<String, Member>();

	private long lastActiveMemberFoundTime = 0;

	private long candidateTime = 0;

	private ScheduledFuture future;

	private FTConsumer consumer = new FTConsumer();

	private FTSessionPool sessionPool;

	private Session ftSession;

	private String groupName;

	private boolean running = false;

	/**
	 * Set by stop(true). After that a second stop(true) does nothing, and stop(false) only sends
	 * the poison pill instead of tearing down again.
	 */
	private boolean prepared = false;

	public FTMemberView(FTSessionPool sessionPool) {
		this.sessionPool = sessionPool;
		groupName = sessionPool.getGroupName();
	}

	/**
	 * An interrupted wait for a pooled session becomes a TIMEOUT TrxException before anything else
	 * is set up. Otherwise the node is described as Join, the consumer is registered, the FT and
	 * session-term channels are tuned, and the heartbeat starts.
	 */
	public synchronized void start() throws TrxException {
		try {
			ftSession = sessionPool.getSession();
			running = true;
		} catch (InterruptedException i) {
			throw new TrxException(ErrorCode.TIMEOUT, i);
		}
		initializeLocalNodeInfo();
		registConsumer();
		// Tuning goes to the underlying session rather than through FTSession. FTSession tuning
		// only reaches the real session while this node is Master, but election traffic must flow
		// in every state.
		Session s = ((FTSession) ftSession).getDirectSession();
		s.tuneMulticast(getFTChannelName());
		// 멤버가 접속을 끊었는지 여부를 판단할 수 있도록 이 채널을 항시 튠 해둔다.
		s.tuneMulticast(getSessionEventChannelName());

		createHeartBeatSchedule();
	}

	public String getFTChannelName() {
		return "/system/ft/" + groupName;
	}

	// 세션 종료 이벤트를 받는 고정 채널.
	public String getSessionEventChannelName() {
		return "/system/event/session/term";
	}

	/**
	 * With prepare true, the heartbeat is cancelled, the consumer removed, a shutdown
	 * advertisement sent and the session returned to the pool. running stays true so that a later
	 * stop(false) reaches the poison-pill branch. Without an earlier prepare, stop(false) does the
	 * same teardown and clears running. Calling stop when the view is not running does nothing.
	 */
	public synchronized void stop(boolean prepare) throws TrxException {
		if (!running) {
			return;
		}
		if (prepared && prepare) {
			return;
		}
		if (prepare) {
			this.future.cancel(true);
			this.unregistConsumer();
			this.advertiseMeShuttingdown();
			this.sessionPool.releaseSession(this.ftSession);
			prepared = true;
		} else {
			if (prepared) {
				//자신이 준비되어 있다면 
				sendPoisonPill();
			} else {
				this.future.cancel(true);
				this.unregistConsumer();
				this.advertiseMeShuttingdown();
				this.sessionPool.releaseSession(this.ftSession);
				running = false;
			}
		}
	}

	/**
	 * Multicasts on the pool's private channel. FTSessionImpl treats any multicast on that channel
	 * as a poison pill: it untunes all its channels and releases itself to the pool.
	 */
	private void sendPoisonPill() throws TrxException {
		Message msg = ftSession.createMessage();
		msg.setChannel(sessionPool.getPrivateChannel());
		msg.setTTL(POISON_MESSAGE_TTL);
		msg.setData(POISON_MESSAGE_BODY);
		ftSession.sendMulticast(msg);
	}

	/**
	 * Must run after ftSession is set, because the member name is the session ID. Priority comes
	 * from the pool, and every node starts in Join.
	 */
	public void initializeLocalNodeInfo() {
		localNode.setMemeberName(ftSession.getSessionID());
		localNode.setJoinTime(System.currentTimeMillis());
		localNode.setLastActiveTime(System.currentTimeMillis());
		localNode.setPriority(sessionPool.getPriority());
		localNode.setState(MemberState.Join);
	}

	/**
	 * Node가 멤버로 부터 접속을 종료하고 있음을 알려주는 사용자 이벤트를 받으면 수행되는 메쏘드.
	 */
	public void onSessionTermEvent(String sessionID) {
		// Only a member that was actually in the table triggers a forced heartbeat step, so an
		// unknown session ID changes nothing. The forced step can promote this node when no Master
		// remains.
		Object v;
		synchronized (members) {
			v = members.remove(sessionID);
		}
		if (v != null) {
			doHeartBeatWork(true);
		}
	}

	/**
	 * Parses the payload as name,state,priority,joinTime. It drops a non-byte payload, a wrong
	 * column count, an unknown state name, a non-numeric number (NumberFormatException is an
	 * IllegalArgumentException), missing fields, and this node's own advertisement. A known member
	 * is updated in place; a new one is added. lastActiveTime is the local receive time, so each
	 * advertisement keeps the sender alive for another inactive timeout.
	 */
	public void onMemberMessage(Message message) {
		try {
			Object payload = message.getData();
			if (!(payload instanceof byte[])) {
				return;
			}
			byte[] data = (byte[]) payload;
			Member member;
			try {
				member = memberFromString(new String(data));
			} catch (IllegalArgumentException e) {
				return;
			}
			if (member == null || member.getMemeberName() == null || member.getState() == null) {
				return;
			}
			if (member.getMemeberName().equals(localNode.getMemeberName())) {
				return;
			}
			synchronized (members) {
				Member foundMember = members.get(member.getMemeberName());
				if (foundMember != null) {
					foundMember.setPriority(member.getPriority());
					foundMember.setState(member.getState());
					foundMember.setLastActiveTime(member.getLastActiveTime());
					foundMember.setJoinTime(member.getJoinTime());
				} else {
					members.put(member.getMemeberName(), member);
				}
			}
		} catch (TrxException e) {
		}

	}

	private boolean isShutdownMessage(Message message) {
		try {
			return "true".equals(message.getProperty("shutdown"));
		} catch (TrxException e) {
			return false;
		}
	}

	/**
	 * Members are collected first and removed afterwards, so the table is not modified while its
	 * values are being iterated.
	 */
	private void validateMembersState() {
		List<Member> invalidMembers = new Vector<Member>();
		synchronized (members) {
			for (Member member : members.values()) {
				if (!isMemberOK(member)) {
					invalidMembers.add(member);
				}
			}
			for (Member member : invalidMembers) {
				members.remove(member.getMemeberName());
			}
		}
	}

	/**
	 * A member stays while lastActiveTime plus the pool's inactive timeout is still in the future.
	 * With lastActiveTime 10000 and timeout 5000, it is kept at 14999 and dropped from 15000 on.
	 */
	private synchronized boolean isMemberOK(Member member) {
		long inactiveTimeout = sessionPool.memberInactiveTimeout;
		if ((member.getLastActiveTime() + inactiveTimeout) > System.currentTimeMillis()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The first run comes one interval after start, and then runs at that fixed rate. The future
	 * is kept so that stop can cancel it.
	 */
	private void createHeartBeatSchedule() {
		long stateCheckInterval = sessionPool.stateCheckInterval;
		future = sessionPool.getExecuter().scheduleAtFixedRate(new Runnable() {

			public void run() {
				doHeartBeatWork(false);
			}

		}, stateCheckInterval, stateCheckInterval, TimeUnit.MILLISECONDS);
	}

	/**
	 * Per state: Join goes to Standby if some member outranks this node, and to MasterCandidate
	 * otherwise. An outranked Master steps down and advertises shutdown. An outranked
	 * MasterCandidate goes to Standby, otherwise it becomes Master. A Standby that nobody outranks
	 * becomes MasterCandidate. So a node rises from Join to Master over two steps.
	 */
	private void doHeartBeatWork(boolean force) {
		// 보통 메세지를 받았을 때 강제 실행되는 것으로서,
		// 그 이유가 false 를 발생시킨 세션의 접속 종료 메세지를 받은 것
		// 이라면, 이 세션이 리더였는지 판단하여 리더 자리가 없다면(자신이 Master상태라
		// 는 믿음이 없다면) 자신이 강제로 상태를 Candidate 상태로 이전시켜 차라리 자신을
		// 대안으로 내세우도록 한다. 그렇지만 기본적인 판단은 대기 우선 순위에 의하여 이루어
		// 진다.
		try {

			// A scheduled run advertises this node first. A forced run, triggered by a member
			// leaving, skips that.
			if (!force) {
				advertiseMe();
			}

			synchronized (localNode) {
				validateMembersState();

				List<Member> actives = findActiveMember();
				// A forced step that finds no Master, among the members or locally, makes this
				// node a candidate before the switch. Unless another member outranks it, the
				// switch then promotes it to Master in this same pass.
				if (force && actives.isEmpty() && localNode.getState() != MemberState.Master) {
					becomeCandidate();
				}

				switch (localNode.getState()) {
				case Join:
					if (hasActiveCandidateMember()) {
						becomeStandby();
					} else {
						becomeCandidate();
					}
					break;
				case Master:
					if (isResignCondition()) {
						becomeStandby();
						// Peers receiving the shutdown advertisement drop this node as if its
						// session ended, and then run their own forced step.
						advertiseMeShuttingdown();
					}
					break;
				case MasterCandidate:
					if (hasActiveCandidateMember()) {
						becomeStandby();
					} else {
						if (isThisNodeActiveCandidate()) {
							if (readyToBecomeActive()) {
								becomActive();
							}
						} else {
							becomeStandby();
						}
					}
					break;
				case Standby:
					if (isThisNodeActiveCandidate()) {
						becomeCandidate();
					}
					break;
				}

			}

		} catch (TrxException e) {
		}

	}

	/**
	 * onMasterFail is reported to the pool only on a move from Standby, not on a move from Join or
	 * any other state.
	 */
	private void becomeCandidate() {
		synchronized (localNode) {
			MemberState previous = localNode.getState();
			localNode.setState(MemberState.MasterCandidate);
			candidateTime = System.currentTimeMillis();
			if (previous == MemberState.Standby) {
				sessionPool.onMasterFail();
			}
		}
	}

	private void becomeStandby() {
		localNode.setState(MemberState.Standby);
		sessionPool.onBecomeStandby();
	}

	private void becomActive() {
		localNode.setState(MemberState.Master);
		sessionPool.onBecomeActive();
	}

	/**
	 * Outranked means some member has a higher priority, or an equal priority and an earlier join
	 * time, whatever that member's state. With local priority 5 and join time 2000, a member at
	 * 5/1000 outranks it; members at 5/3000 or at priority 4 do not, and equal join times do not
	 * either.
	 */
	private boolean hasActiveCandidateMember() {
		synchronized (members) {
			for (Member member : members.values()) {
				if (member.getPriority() > localNode.getPriority()) {
					return true;
				} else if (member.getPriority() == localNode.getPriority()) {
					if (member.getJoinTime() < localNode.getJoinTime()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isThisNodeActiveCandidate() {
		return !hasActiveCandidateMember();
	}

	private boolean isResignCondition() {
		return (localNode.getState() == MemberState.Master) && hasActiveCandidateMember();
	}

	private boolean readyToBecomeActive() {
		// TODO add user customized code for user level verification.
		return true;
	}

	/**
	 * Collects members in Master state plus the local node if it is Master. doHeartBeatWork only
	 * checks whether the result is empty.
	 */
	private List<Member> findActiveMember() {
		Vector<Member> actives = new Vector<Member>();
		synchronized (members) {
			Collection<Member> memberList = members.values();
			for (Member member : memberList) {
				if (member.getState() == MemberState.Master) {
					lastActiveMemberFoundTime = System.currentTimeMillis();
					actives.add(member);
				}
			}
		}
		synchronized (localNode) {
			if (localNode.getState() == MemberState.Master) {
				actives.add(localNode);
			}
		}
		return actives;
	}

	/**
	 * The payload is the four comma-separated fields of getMemberStateString. A receiving
	 * memberFromString rejects anything that does not split into exactly four columns.
	 */
	private void advertiseMe() throws TrxException {
		Message message = ftSession.createMessage();
		message.putTTL(3000);
		message.putChannel(getFTChannelName());
		message.putData(getLocalMemberStateString().getBytes());

		ftSession.sendMulticast(message);
	}

	/**
	 * Same payload as advertiseMe, but with the shutdown property set to true. The receiving
	 * FTConsumer routes that to onSessionTermEvent.
	 */
	private void advertiseMeShuttingdown() throws TrxException {
		Message message = ftSession.createMessage();
		message.putTTL(3000);
		message.putChannel(getFTChannelName());
		message.setProperty("shutdown", "true");
		message.putData(getLocalMemberStateString().getBytes());

		ftSession.sendMulticast(message);
	}

	private String getLocalMemberStateString() {
		return getMemberStateString(localNode);
	}

	protected String getMemberStateString(Member member) {
		StringBuilder builder = new StringBuilder();
		builder.append(member.getMemeberName());
		builder.append(",");
		builder.append(member.getState().name());
		builder.append(",");
		builder.append(member.getPriority());
		builder.append(",");
		builder.append(member.getJoinTime());
		return builder.toString();
	}

	/**
	 * For example, "s1,Standby,3,1700" yields name s1, state Standby, priority 3 and join time
	 * 1700. lastActiveTime is set to now, because it is not transmitted.
	 */
	protected Member memberFromString(String memberString) {
		int MEMBER_NAME = 0;
		int STATE = 1;
		int PRIORITY = 2;
		int JOIN_TIME = 3;
		String[] columns = memberString.split(",");
		if (columns.length != 4) {
			throw new IllegalArgumentException("invalid member state string");
		}
		Member member = new Member();
		member.setMemeberName(columns[MEMBER_NAME]);
		member.setState(MemberState.valueOf(columns[STATE]));
		member.setPriority(Integer.parseInt(columns[PRIORITY]));
		member.setLastActiveTime(System.currentTimeMillis());
		member.setJoinTime(Long.parseLong(columns[JOIN_TIME]));
		return member;
	}

	private void registConsumer() {
		ftSession.addMessageConsumer(consumer);
		ftSession.addSessionEventListener(consumer);
	}

	private void unregistConsumer() {
		ftSession.removeMessageConsumer(consumer);
	}

	/**
	 * Routes multicasts by channel. On the FT channel, a shutdown message drops the sender, named
	 * by the session ID in the stream key, and any other message is parsed as an advertisement. On
	 * the session-term channel, the sender's session ID is dropped. Every other callback ignores
	 * its input.
	 */
	private class FTConsumer implements MessageConsumer, SessionEventListener {

		public void onMulticast(Session ss, Message msg) {
			if (msg.getChannel().equals(FTMemberView.this.getFTChannelName())) {
				if (isShutdownMessage(msg)) {
					// 멤버가 정상 종료를 알려온 경우 세션 종료와 같이 처리한다.
					FTMemberView.this.onSessionTermEvent(msg.getStreamMessageKey().getSessionID());
				} else {
					FTMemberView.this.onMemberMessage(msg);
				}
			} else if (msg.getChannel().equals(getSessionEventChannelName())) {
				String sessionID = msg.getStreamMessageKey().getSessionID();
				FTMemberView.this.onSessionTermEvent(sessionID);
			}
		}

		public void onConnect(Session ss) {
		}

		public void onDisconnect(Session ss) {
		}

		public void onUnicast(Session ss, Message msg) {
		}

		public void onGMulticast(Session ss, Message msg) {
		}

		public void onGUnicast(Session ss, Message msg) {
		}

		public void onRequest(Session ss, Message msg) {
		}

		public void onReply(Session ss, Message req, Message reply, Object hint) {
		}

		public void onTimeout(Session ss, Message req) {
		}

	}
}
