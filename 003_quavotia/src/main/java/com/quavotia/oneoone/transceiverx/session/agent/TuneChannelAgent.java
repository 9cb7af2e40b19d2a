/*
 * Keeps the session's tuned channels in four lists, one per delivery mode (unicast, multicast and
 * their guaranteed variants), and changes a list only after the server acknowledges the tune or
 * untune request. Each public tune or untune call checks the channel syntax and list membership,
 * then runs handshake, which stamps the session ID, sends the request and requires a ResAck with
 * code 0. As a connection listener, onConnected rebuilds the reply channel name from the new
 * session ID, replays every listed tune directly over the new socket, and tunes the reply channel
 * last. Every method synchronizes on the agent, so user calls and the reconnect replay never
 * interleave.
 */
package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.oneoone.transceiverx.Channel;
import com.quavotia.oneoone.transceiverx.ErrorCode;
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
	 * Null until the first onConnected, then rebuilt on every connect from a fixed prefix and the
	 * current session ID, so it follows any change of session ID.
	 */
	String replyChannel;

	/**
	 * Channel names tuned in each mode: an entry is added only after a successful tune handshake
	 * and removed only after a successful untune, and onConnected replays each list in order after
	 * a reconnect.
	 */
	Vector unicastChannels = new Vector();
	Vector multicastChannels = new Vector();
	Vector guaranteedUnicastChannels = new Vector();
	Vector guaranteedMulticastChannels = new Vector();

	public TuneChannelAgent(SessionImpl session) {
		this.session = session;
	}

	public String getReplyChannel() {
		return replyChannel;
	}

	/**
	 * Tunes the reply channel as a unicast channel, also addressing the message to that channel,
	 * through the direct handshake path; it is called at the end of onConnected, after
	 * replyChannel has been set.
	 */
	protected void tuneReplyChannel() throws TrxException {
		StreamTuneUnicast msg = new StreamTuneUnicast();
		msg.setChannelID(getReplyChannel());
		msg.getMessageKey().setDestinationChannel(getReplyChannel());
		handshake(getReplyChannel(), msg, true);
	}

	/**
	 * Syntax and duplicate checks run before any network traffic; if handshake throws, the list is
	 * left unchanged, so a failed tune can be retried without a duplicate error.
	 */
	public synchronized void tuneUnicast(String channel) throws TrxException {
		// check channel syntax
		if (!Channel.canBeUnicastChannel(channel)) {
			throw new TrxException(ErrorCode.INVALID_CHANNEL);
		}
		// check if it's already tuned
		for (int i = 0; i < unicastChannels.size(); i++) {
			if (unicastChannels.get(i).equals(channel)) {
				throw new TrxException(ErrorCode.TUNE_CHANNEL_DUPLICATED);
			}
		}

		// handshake
		StreamTuneUnicast msg = new StreamTuneUnicast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);

		// add to tuned channels
		unicastChannels.add(channel);
	}

	/**
	 * A channel counts as tuned only in this mode's list, so a name tuned as multicast or
	 * guaranteed unicast is still rejected here as not existing.
	 */
	public synchronized void untuneUnicast(String channel) throws TrxException {
		// check channel syntax
		if (!Channel.canBeUnicastChannel(channel)) {
			throw new TrxException(ErrorCode.INVALID_CHANNEL);
		}
		// check if it's tuned.
		if (!unicastChannels.contains(channel)) {
			throw new TrxException(ErrorCode.UNTUNE_CHANNEL_NOT_EXIST);
		}

		// handshake
		StreamUntuneUnicast msg = new StreamUntuneUnicast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);

		// remove from tuned channels
		unicastChannels.remove(channel);
	}

	/**
	 * The multicast modes accept any name Channel.isValid accepts, while both unicast modes
	 * require Channel.canBeUnicastChannel.
	 */
	public synchronized void tuneMulticast(String channel) throws TrxException {
		// check channel syntax
		if (!Channel.isValid(channel)) {
			throw new TrxException(ErrorCode.INVALID_CHANNEL);
		}
		// check if it's already tuned
		for (int i = 0; i < multicastChannels.size(); i++) {
			if (multicastChannels.get(i).equals(channel)) {
				throw new TrxException(ErrorCode.TUNE_CHANNEL_DUPLICATED);
			}
		}

		// handshake
		StreamTuneMulticast msg = new StreamTuneMulticast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);

		// add to tuned channels
		multicastChannels.add(channel);
	}

	public synchronized void untuneMulticast(String channel) throws TrxException {
		// check channel syntax
		if (!Channel.isValid(channel)) {
			throw new TrxException(ErrorCode.INVALID_CHANNEL);
		}
		// check if it's tuned.
		if (!multicastChannels.contains(channel)) {
			throw new TrxException(ErrorCode.UNTUNE_CHANNEL_NOT_EXIST);
		}

		// handshake
		StreamUntuneMulticast msg = new StreamUntuneMulticast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);

		// remove from tuned channels
		multicastChannels.remove(channel);
	}

	/**
	 * Same flow as tuneUnicast but tracked in a separate list, so one name may be tuned as both
	 * plain and guaranteed unicast.
	 */
	public synchronized void tuneGuaranteedUnicast(String channel) throws TrxException {
		// check channel syntax
		if (!Channel.canBeUnicastChannel(channel)) {
			throw new TrxException(ErrorCode.INVALID_CHANNEL);
		}
		// check if it's already tuned
		for (int i = 0; i < guaranteedUnicastChannels.size(); i++) {
			if (guaranteedUnicastChannels.get(i).equals(channel)) {
				throw new TrxException(ErrorCode.TUNE_CHANNEL_DUPLICATED);
			}
		}

		// handshake
		StreamTuneGUnicast msg = new StreamTuneGUnicast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);

		// add to tuned channels
		guaranteedUnicastChannels.add(channel);
	}

	public synchronized void untuneGuaranteedUnicast(String channel) throws TrxException {
		// check channel syntax
		if (!Channel.canBeUnicastChannel(channel)) {
			throw new TrxException(ErrorCode.INVALID_CHANNEL);
		}
		// check if it's tuned.
		if (!guaranteedUnicastChannels.contains(channel)) {
			throw new TrxException(ErrorCode.UNTUNE_CHANNEL_NOT_EXIST);
		}

		// handshake
		StreamUntuneGUnicast msg = new StreamUntuneGUnicast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);

		// remove from tuned channels
		guaranteedUnicastChannels.remove(channel);
	}

	public synchronized void tuneGuaranteedMulticast(String channel) throws TrxException {
		// check channel syntax
		if (!Channel.isValid(channel)) {
			throw new TrxException(ErrorCode.INVALID_CHANNEL);
		}
		// check if it's already tuned
		for (int i = 0; i < guaranteedMulticastChannels.size(); i++) {
			if (guaranteedMulticastChannels.get(i).equals(channel)) {
				throw new TrxException(ErrorCode.TUNE_CHANNEL_DUPLICATED);
			}
		}

		// handshake
		StreamTuneGMulticast msg = new StreamTuneGMulticast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);

		// add to tuned channels
		guaranteedMulticastChannels.add(channel);
	}

	public synchronized void untuneGuaranteedMulticast(String channel) throws TrxException {
		// check channel syntax
		if (!Channel.isValid(channel)) {
			throw new TrxException(ErrorCode.INVALID_CHANNEL);
		}
		// check if it's tuned.
		if (!guaranteedMulticastChannels.contains(channel)) {
			throw new TrxException(ErrorCode.UNTUNE_CHANNEL_NOT_EXIST);
		}

		// handshake
		StreamUntuneGMulticast msg = new StreamUntuneGMulticast();
		msg.setChannelID(channel);
		handshake(channel, msg, false);

		// remove from tuned channels
		guaranteedMulticastChannels.remove(channel);
	}

	/**
	 * Two paths: direct skips the connected check and the acknowledgement holder, sending and then
	 * reading the reply with session.recv, as used while onConnected restores state; otherwise the
	 * session must be connected and the reply comes through a wait handle keyed by the message
	 * sequence number. In both cases a missing reply, a reply that is not a ResAck, or a ResAck
	 * with a nonzero code raises FAILED_TUNING_CHANNEL.
	 */
	private synchronized void handshake(String channel, IOIStreamMessage msg, boolean direct) throws TrxException {
		if (!direct && !session.isConnected()) {
			throw new TrxException(ErrorCode.SESSION_NOT_CONNECTED);
		}

		msg.getMessageKey().setSessionID(session.getSessionID());
		IOIStreamMessage res;
		if (direct) {
			session.send(msg);
			res = session.recv();
		} else {
			try {
				IOIStreamMessageKey key = msg.getMessageKey();
				key.setSessionID(session.getSessionID());
				long id = key.getMessageSequence();

				// The handle is registered before send so an acknowledgement that arrives at once
				// is still matched; it waits up to 30000 ms, and a WaitException is rethrown as
				// FAILED_SENDING.
				WaitHandle handle = session.getAckForDefaultWaitHolder().create(new Long(id), msg, 30000L);
				session.send(msg);
				res = (IOIStreamMessage) handle.waitSync();
			} catch (WaitException e) {
				throw new TrxException(ErrorCode.FAILED_SENDING, e);
			}
		}
		// check response
		if (res == null) {
			throw new TrxException(ErrorCode.FAILED_TUNING_CHANNEL);
		}

		// The stream ID is compared before the cast, so a reply of another type fails with
		// FAILED_TUNING_CHANNEL instead of a ClassCastException.
		if (res.getMessageKey().getMessageStreamID() != ResAck.__stream_message_id__) {
			throw new TrxException(ErrorCode.FAILED_TUNING_CHANNEL);
		}

		if (((ResAck) res).getCode() != 0) {
			throw new TrxException(ErrorCode.FAILED_TUNING_CHANNEL);
		}
	}

	/**
	 * Called from Connection.connect for each new socket. Replays unicast, multicast, guaranteed
	 * unicast and guaranteed multicast tunes in that order, then the reply channel; the first
	 * failing handshake throws, skips every channel after it, and the exception propagates out of
	 * connect.
	 */
	public synchronized void onConnected(ConnectionEvent event) throws TrxException {
		replyChannel = "/_REPL_/" + session.getSessionID();
		// restore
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
			handshake((String) guaranteedMulticastChannels.get(i), msg, true);
		}

		tuneReplyChannel();
	}

	/**
	 * The lists are kept as they are so that onConnected can restore them after the next connect.
	 */
	public synchronized void onDisconnected(ConnectionEvent event) {
	}
}
