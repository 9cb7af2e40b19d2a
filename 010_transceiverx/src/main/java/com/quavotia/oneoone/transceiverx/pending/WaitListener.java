/*
 * Callbacks for a keyed wait's result, expiry or disposal, given its key and value.
 */
package com.quavotia.oneoone.transceiverx.pending;

public interface WaitListener {

	public void onExpired(Object key, Object value);

	public void onDisposed(Object key, Object value);

	public void onResult(Object key, Object value, Object result);
}
