/*
 * Common base for messages exchanged between stations, carrying a sequence number and the sending
 * Node; subclasses add their own payload fields and inherit Serializable.
 */
package com.quavotia.oneoone.stationx.inter.command;

import com.quavotia.oneoone.stationx.inter.Node;

import java.io.Serializable;

public class InterMessage implements Serializable {

	private long interSequence;
	private Node sender;

	public InterMessage() {
		
	}

	public long getInterSequence() {
		return interSequence;
	}

	public void setInterSequence(long interSequence) {
		this.interSequence = interSequence;
	}

	public Node getSender() {
		return sender;
	}

	public void setSender(Node sender) {
		this.sender = sender;
	}
}
