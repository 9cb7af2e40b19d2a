/*
 * Serializable request that carries the message id, destination channel and session id, which
 * together name the message and the session asking for it.
 */
package com.quavotia.oneoone.stationx.inter.command;

/**
 * 
 * Request to take the ownership of the request message.
 *
 */
public class AssignRequestMessage extends InterMessage {
	private long requestedMessageId;
	private String destinationChannelName;
	private String sessionID;

	/**
	 * No-argument constructor; every field is filled through the setters.
	 */
	public AssignRequestMessage() {
		
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getDestinationChannelName() {
		return destinationChannelName;
	}

	public void setDestinationChannelName(String destinationChannelName) {
		this.destinationChannelName = destinationChannelName;
	}

	public void setRequestedMessageId(long requestedMessageId) {
		this.requestedMessageId = requestedMessageId;
	}

	public long getRequestedMessageId() {
		return requestedMessageId;
	}
}
