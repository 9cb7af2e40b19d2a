/*
 * Creates queued wait handles, hands out the oldest, and disposes them all.
 */
package com.quavotia.oneoone.transceiverx.pending;

public interface QueuedWaitHolder {

	public QueuedWaitHandle create( Object hint, long ttl ) throws WaitException;

	public QueuedWaitHandle get() throws WaitException;

	public int size();

	public void dispose();

	public void disposeAllHandle();

}
