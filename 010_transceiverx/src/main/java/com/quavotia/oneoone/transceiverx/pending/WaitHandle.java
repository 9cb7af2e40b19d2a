/*
 * A pending wait with a key, value and ttl, ended by wakeup and awaited synchronously or through a
 * listener.
 */
package com.quavotia.oneoone.transceiverx.pending;

public interface WaitHandle {

	public Object waitSync() throws WaitException;

	public void waitAsync(WaitListener listener) throws WaitException;

	public void wakeup(Object result) throws WaitException;

	public void dispose();

	public Object getKey();

	public Object getValue();

	public long getTTL();

}
