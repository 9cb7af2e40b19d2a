/*
 * Logs the session in on each connect. It builds a session-context stream with the delivery mode,
 * the configured session ID and client details, sends it and reads the answer synchronously. Only
 * a ResAck with code 0 succeeds: its description becomes the session ID and the session is marked
 * logged in. The other agents check that flag before sending.
 */
package com.quavotia.oneoone.transceiverx.session.agent;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.ResAck;
import com.quavotia.oneoone.transceiverx.parser.StreamSetSessionContext;
import com.quavotia.oneoone.transceiverx.session.SessionImpl;
import com.quavotia.oneoone.transceiverx.session.connection.Connection;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEvent;
import com.quavotia.oneoone.transceiverx.session.connection.ConnectionEventListener;

import java.util.Hashtable;

/**
 * Session context proxy.
 */
public class SessionContextAgent implements ConnectionEventListener {
	private final SessionImpl session;

	public SessionContextAgent(SessionImpl session) {
		this.session = session;
	}

	public void onConnected(ConnectionEvent event) throws TrxException {
		setupSessionContext();
	}

	public void onDisconnected(ConnectionEvent event) {

	}

	private void setupSessionContext() throws TrxException {
		StreamSetSessionContext cxt = new StreamSetSessionContext();
		cxt.getMessageKey().setTargetStation(0);
		cxt.getMessageKey().setSenderStationAddress(0);
		cxt.setMode((short) session.getDeliveryMode());
		cxt.getMessageKey().setSessionID(session.getSessionIdConfig());
		cxt.setInformation(new Hashtable());

		// A previous session ID, if present, is sent under session_id so the server receives it
		// again on reconnect.
		if (session.getSessionID() != null) {
			cxt.putMapProperty("information", "session_id", session
					.getSessionID());
		}

		cxt = setInfomation(cxt);

		// Holding the session lock across send and recv keeps other senders that lock the session
		// from slipping in between the request and its answer.
		synchronized (session) {
			session.send(cxt);
			IOIStreamMessage res = session.recv();
			// Each failure throws before setLoggedIn, which leaves the logged-in flag unchanged.
			if (res == null) {
				throw new TrxException(ErrorCode.FAILED_SENDING);
			}

			// the reply must be a ResAck stream
			if (res.getMessageKey().getMessageStreamID() != ResAck.__stream_message_id__) {
				throw new TrxException(ErrorCode.FAILED_SENDING);
			}

			if (((ResAck) res).getCode() != 0) {
				throw new TrxException(ErrorCode.FAILED_SENDING);
			}

			session.setSessionId(((ResAck) res).getDescription());
			session.setLoggedIn(true);
		}
	}

	/**
	 * Adds client details to the information map, writing numbers as decimal strings and flags as
	 * on or off.
	 */
	private StreamSetSessionContext setInfomation(StreamSetSessionContext cxt)
			throws TrxException {
		Connection connInfo = session.getConnection();
		cxt.putMapProperty("information", "platform", session.getPlatformName());
		cxt.putMapProperty("information", "os", session.getOSName());
		cxt.putMapProperty("information", "version", session
				.getProductVersion());
		cxt
				.putMapProperty("information", "program", session
						.getSessionIdConfig());
		cxt.putMapProperty("information", "pingInterval", Long
				.toString(connInfo.getPingInterval()));
		cxt.putMapProperty("information", "pingTimeout", Long
				.toString(connInfo.getPingTimeout()));
		cxt.putMapProperty("information", "resendOnError",
				connInfo.isResendOnError() ? "on" : "off");
		cxt.putMapProperty("information", "autoRecovery",
				connInfo.isAutoReconnect() ? "on" : "off");
		cxt.putMapProperty("information", "fallbackToPrimary", connInfo
				.isFallbackToPrimary() ? "on" : "off");
		cxt.putMapProperty("information", "url", connInfo.getHostString());
		return cxt;
	}
}
