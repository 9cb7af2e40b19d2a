/*
 * Serializable reply that repeats the message id, destination channel and session id of an
 * AssignRequestMessage and adds whether the assignment succeeded.
 */
package com.quavotia.oneoone.stationx.inter.command;

/**
 * 
 * Reply telling whether the requested message was assigned.
 *
 */
public class MessageAssignedMessage extends InterMessage {
	private long requestedMessageId;
	private String destinationChannelName;
	private String sessionID;
	/**
	 * False by default, so a reply built without setAssigned reports the message as not assigned.
	 */
	private boolean assigned;
	
	public MessageAssignedMessage() {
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

	public boolean isAssigned() {
		return assigned;
	}

	public void setAssigned(boolean assigned) {
		this.assigned = assigned;
	}
}
