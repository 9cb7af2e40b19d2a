/*
 * Declares a single callback, onReservationExecuted, for implementers to receive.
 */
package com.quavotia.common.queue;

public interface Reserver {
	public void onReservationExecuted();
}
