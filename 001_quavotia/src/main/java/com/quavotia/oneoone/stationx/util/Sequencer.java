package com.quavotia.oneoone.stationx.util;

/**
* <pre>
*  Sequencer Class
* </pre>
*/
public class Sequencer {
	/** 
	 * 
	 * @Method Name	 : Sequencer
	 * */
	public Sequencer(long lastSequence) {
		this.lastSequence = lastSequence;
	}

	/** 
	 * 
	 * @Method Name	 : getLastSequence
	 * "@return long" 
	 * */
	public synchronized long getLastSequence() {
		return lastSequence;
	}

	/** 
	 * 
	 * @Method Name	 : setLastSequence
	 * @param lastSequence
	 * "@return void" 
	 * */
	public synchronized void setLastSequence(long lastSequence) {
		this.lastSequence = lastSequence;
	}

	/** 
	 * 
	 * @Method Name	 : newSequence
	 * "@return long" 
	 * */
	public synchronized long newSequence() {
		// This is a pre-increment, so after new Sequencer(5) the first call returns 6. After
		// Long.MAX_VALUE, the next value wraps to Long.MIN_VALUE.
		return ++lastSequence;
	}

	private long lastSequence;
}
