/*
 * Creates keyed wait handles, finds them by key, and disposes them all.
 */
package com.quavotia.oneoone.transceiverx.pending;

public interface WaitHolder {

	public WaitHandle create(Object key, Object value, long ttl) throws WaitException;

	public WaitHandle get(Object key) throws WaitException;

	public int size();

	public void dispose();

	public void disposeAllHandle();
}
