package com.quavotia.oneoone.stationx.transport;

/**
 * A request that fails with a protocol error code (see ResponseCode); the broker answers it with
 * a ResAck carrying the code. The session id names the session that sent the request, or is null.
 */
public class MessagingException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	private final String sessionID;

	public MessagingException(int errorCode, String sessionID) {
		super(ResponseCode.getCodeMessage(errorCode));
		this.errorCode = errorCode;
		this.sessionID = sessionID;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getSessionID() {
		return sessionID;
	}
}
