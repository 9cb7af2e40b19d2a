/*
 * Keeps the set of channels this session is tuned to, in four lists by delivery kind (unicast,
 * multicast, guaranteed unicast, guaranteed multicast), and keeps the server in step with them.
 * Each public tune or untune call checks the name and the list, runs a handshake that must end in
 * an acknowledgement, and only then changes the list, so a failed handshake leaves the list
 * unchanged. As a connection listener, on every connect it rebuilds the reply channel name from
 * the session ID and re-sends a tune request for every recorded channel. It then tunes the reply
 * channel. The public mutators, handshake and onConnected all synchronize on the agent, so user
 * tuning and reconnect replay never interleave.
 */
package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.oneoone.transceiverx.Channel;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.transceiverx.parser.ResAck;
import com.quavotia.oneoone.transceiverx.parser.StreamTuneGMulticast;
import com.quavotia.oneoone.transceiverx.parser.StreamTuneGUnicast;
import com.quavotia.oneoone.transceiverx.parser.StreamTuneMulticast;
import com.quavotia.oneoone.transceiverx.parser.StreamTuneUnicast;
import com.quavotia.oneoone.transceiverx.parser.StreamUntuneGMulticast;
import com.quavotia.oneoone.transceiverx.parser.StreamUntuneGUnicast;
import com.quavotia.oneoone.transceiverx.parser.StreamUntuneMulticast;
import com.quavotia.oneoone.transceiverx.parser.StreamUntuneUnicast;
import com.quavotia.oneoone.transceiverx.pending.WaitException;
import com.quavotia.oneoone.transceiverx.pending.WaitHandle;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEvent;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEventListener;

import java.util.Vector;

public class TuneChannelAgent implements ConnectionEventListener {
	SessionImpl session;
	/**
	 * Null until the first onConnected, then "/_REPL_/" followed by the current session ID.
	 */
	String replyChannel;
	/**
	 * Each list holds channel names in the order they were tuned and is replayed in that order on
	 * every connect; each list is checked only against itself, so one name may appear in several
	 * lists.
	 */
	Vector unicastChannels;
	Vector multicastChannels;
	Vector guaranteedUnicastChannels;
	Vector guaranteedMulticastChannels;

	public TuneChannelAgent(SessionImpl s) {
		unicastChannels = new Vector();
		multicastChannels = new Vector();
		guaranteedUnicastChannels = new Vector();
		guaranteedMulticastChannels = new Vector();
		session = s;
	}

	public String getReplyChannel() {
		return replyChannel;
	}

	/**
	 * Uses direct mode: it skips the connected check and the ack wait holder and reads the reply
	 * with session.recv(), because it runs from inside onConnected.
	 */
	protected void tuneReplyChannel() throws TrxException {
		StreamTuneUnicast msg = new StreamTuneUnicast();
		msg.setChannelID(getReplyChannel());
		msg.getMessageKey().setDestinationChannel(getReplyChannel());
		handshake(getReplyChannel(), msg, true);
	}

	/**
	 * Rejects a name that fails canBeUnicastChannel with code 6 and one already in the unicast
	 * list with code 28.
	 */
	public synchronized void tuneUnicast(String channel) throws TrxException {
		if (!Channel.canBeUnicastChannel(channel))
			throw new TrxException(6);
		for (int i = 0; i < unicastChannels.size(); i++)
			if (((String) unicastChannels.get(i)).equals(channel))
				throw new TrxException(28);

		StreamTuneUnicast msg = new StreamTuneUnicast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);
		// Added only after handshake returns normally; if it throws, the channel is not recorded
		// and will not be replayed on reconnect.
		unicastChannels.add(channel);
	}

	/**
	 * Rejects an untracked channel with code 29; the channel is removed only after the untune is
	 * acknowledged, so a failed untune leaves it listed and it is tuned again on the next connect.
	 */
	public synchronized void untuneUnicast(String channel) throws TrxException {
		if (!Channel.canBeUnicastChannel(channel))
			throw new TrxException(6);
		if (!unicastChannels.contains(channel)) {
			throw new TrxException(29);
		}
		StreamUntuneUnicast msg = new StreamUntuneUnicast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);
		unicastChannels.remove(channel);
	}

	/**
	 * Multicast names only need Channel.isValid, not canBeUnicastChannel; otherwise the checks and
	 * ordering match tuneUnicast.
	 */
	public synchronized void tuneMulticast(String channel) throws TrxException {
		if (!Channel.isValid(channel))
			throw new TrxException(6);
		for (int i = 0; i < multicastChannels.size(); i++)
			if (((String) multicastChannels.get(i)).equals(channel))
				throw new TrxException(28);

		StreamTuneMulticast msg = new StreamTuneMulticast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);
		multicastChannels.add(channel);
	}

	public synchronized void untuneMulticast(String channel)
			throws TrxException {
		if (!Channel.isValid(channel))
			throw new TrxException(6);
		if (!multicastChannels.contains(channel)) {
			throw new TrxException(29);
		}
		StreamUntuneMulticast msg = new StreamUntuneMulticast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);
		multicastChannels.remove(channel);
	}

	/**
	 * Same rules as tuneUnicast, applied to the guaranteed unicast list with its own message type.
	 */
	public synchronized void tuneGuaranteedUnicast(String channel)
			throws TrxException {
		if (!Channel.canBeUnicastChannel(channel))
			throw new TrxException(6);
		for (int i = 0; i < guaranteedUnicastChannels.size(); i++)
			if (((String) guaranteedUnicastChannels.get(i)).equals(channel))
				throw new TrxException(28);

		StreamTuneGUnicast msg = new StreamTuneGUnicast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);
		guaranteedUnicastChannels.add(channel);
	}

	public synchronized void untuneGuaranteedUnicast(String channel)
			throws TrxException {
		if (!Channel.canBeUnicastChannel(channel))
			throw new TrxException(6);
		if (!guaranteedUnicastChannels.contains(channel)) {
			throw new TrxException(29);
		}
		StreamUntuneGUnicast msg = new StreamUntuneGUnicast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);
		guaranteedUnicastChannels.remove(channel);
	}

	/**
	 * Same rules as tuneMulticast, applied to the guaranteed multicast list.
	 */
	public synchronized void tuneGuaranteedMulticast(String channel)
			throws TrxException {
		if (!Channel.isValid(channel))
			throw new TrxException(6);
		for (int i = 0; i < guaranteedMulticastChannels.size(); i++)
			if (((String) guaranteedMulticastChannels.get(i)).equals(channel))
				throw new TrxException(28);

		StreamTuneGMulticast msg = new StreamTuneGMulticast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);
		guaranteedMulticastChannels.add(channel);
	}

	public synchronized void untuneGuaranteedMulticast(String channel)
			throws TrxException {
		if (!Channel.isValid(channel))
			throw new TrxException(6);
		if (!guaranteedMulticastChannels.contains(channel)) {
			throw new TrxException(29);
		}
		StreamUntuneGMulticast msg = new StreamUntuneGMulticast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);
		guaranteedMulticastChannels.remove(channel);
	}

	/**
	 * Sends msg and requires a positive acknowledgement, or throws. Non-direct calls need a
	 * connected session (code 5) and wait on the ack wait holder; direct calls send and read the
	 * next message synchronously.
	 */
	private synchronized void handshake(String channel, IOIStreamMessage msg,
			boolean direct) throws TrxException {
		if (!direct && !session.isConnected())
			throw new TrxException(5);
		IOIStreamMessage res;
		msg.getMessageKey().setSessionID(session.getSessionID());

		if (direct) {
			session.send(msg);
			res = session.recv();
		} else {
			try {
				IOIStreamMessageKey key = msg.getMessageKey();
				key.setSessionID(session.getSessionID());
				long id = key.getMessageSequence();
				// The wait handle is keyed by the message sequence number and registered before
				// sending, so the wait already exists when the message leaves; it times out after
				// 30000 ms (30 s), and a WaitException becomes code 9.
				WaitHandle handle = session.getAckWaitHolder().create(
						new Long(id), msg, 30000L);

				session.send(msg);
				res = (IOIStreamMessage) handle.waitSync();
			} catch (WaitException e) {
				throw new TrxException(9, e);
			}
		}

		// Only a response with stream ID 9999 can succeed; it is read as a ResAck and must carry
		// code 0. For example, code 0 returns normally, while code 3, a null response or any other
		// stream ID throws code 7.
		if (res == null)
			throw new TrxException(7);
		if (res.getMessageKey().getMessageStreamID() == 9999) {
			if (((ResAck) res).getCode() != 0)
				throw new TrxException(7);
		} else
			throw new TrxException(7);
	}

	@Override
	public synchronized void onConnected(ConnectionEvent event) {
		// For example, session ID 42 gives "/_REPL_/42"; the name is rebuilt on each connect
		// because the session ID can change.
		replyChannel = new StringBuffer().append("/_REPL_/")
				.append(session.getSessionID()).toString();
		// Replays unicast, multicast, guaranteed unicast and guaranteed multicast in that order,
		// then the reply channel. The first TrxException stops the remaining replays, including
		// the reply channel, and is only printed.
		try {
			for (int i = 0; i < unicastChannels.size(); i++) {
				StreamTuneUnicast msg = new StreamTuneUnicast();
				msg.setChannelID((String) unicastChannels.get(i));
				handshake((String) unicastChannels.get(i), msg, true);
			}
			for (int i = 0; i < multicastChannels.size(); i++) {
				StreamTuneMulticast msg = new StreamTuneMulticast();
				msg.setChannelID((String) multicastChannels.get(i));
				handshake((String) multicastChannels.get(i), msg, true);
			}
			for (int i = 0; i < guaranteedUnicastChannels.size(); i++) {
				StreamTuneGUnicast msg = new StreamTuneGUnicast();
				msg.setChannelID((String) guaranteedUnicastChannels.get(i));
				handshake((String) guaranteedUnicastChannels.get(i), msg, true);
			}
			for (int i = 0; i < guaranteedMulticastChannels.size(); i++) {
				StreamTuneGMulticast msg = new StreamTuneGMulticast();
				msg.setChannelID((String) guaranteedMulticastChannels.get(i));
				handshake((String) guaranteedMulticastChannels.get(i), msg,
						true);
			}

			tuneReplyChannel();
		} catch (TrxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing: the lists stay intact so the next onConnected can replay them.
	 */
	@Override
	public synchronized void onDisconnected(ConnectionEvent event) {
	}
}
