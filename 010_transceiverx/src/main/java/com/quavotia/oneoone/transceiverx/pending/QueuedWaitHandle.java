/*
 * A pending wait identified by a hint and ended by wakeup, awaited synchronously or through a
 * listener.
 */
package com.quavotia.oneoone.transceiverx.pending;

public interface QueuedWaitHandle {

	public Object waitSync() throws WaitException;

	public void waitAsync( QueuedWaitListener listener ) throws WaitException;

	public void wakeup(Object result) throws WaitException;

	public void dispose();

	public Object getHint();

	public long getTTL();
}
