/*
 * Callbacks for a queued wait's result, expiry or disposal, given its hint.
 */
package com.quavotia.oneoone.transceiverx.pending;

public interface QueuedWaitListener {

	public void onExpired(Object hint);

	public void onDisposed(Object hint);

	public void onResult(Object hint, Object result);
}
