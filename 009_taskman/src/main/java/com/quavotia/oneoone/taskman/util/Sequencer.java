/*
 * Hands out increasing numbers from a starting value, with every method locking the instance so
 * concurrent newSequence calls get distinct values.
 */
package com.quavotia.oneoone.taskman.util;

public class Sequencer {
	private long lastSequence;

	public Sequencer(long lastSequence) {
		super();
		this.lastSequence = lastSequence;
	}

	public synchronized long getLastSequence() {
		return lastSequence;
	}

	public synchronized void setLastSequence(long lastSequence) {
		this.lastSequence = lastSequence;
	}

	public synchronized long newSequence() {
		// Pre-increment: with last value 41 this stores and returns 42.
		return ++lastSequence;
	}	
}
