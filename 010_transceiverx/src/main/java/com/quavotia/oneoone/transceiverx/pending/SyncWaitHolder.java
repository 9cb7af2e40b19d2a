/*
 * Keyed holder for synchronous waits: create stores a handle under its key in a Hashtable, and
 * get(key) lets another thread find it and call wakeup with a result. waitSync blocks the caller
 * until wakeup, disposal or the ttl deadline. It disposes the handle when it returns a result or
 * fails after waiting.
 */
package com.quavotia.oneoone.transceiverx.pending;

import java.util.Hashtable;

public class SyncWaitHolder implements WaitHolder {
	class SyncWaitHandle implements WaitHandle {
		Object key;
		Object value;
		Object result;
		long ttl;

		boolean disposed = false;
		boolean wakedup = false;

		public SyncWaitHandle(Object key, Object value, long ttl) {
			this.key = key;
			this.value = value;
			this.ttl = ttl;
		}

		public synchronized void dispose() {
			if (!disposed) {
				waiters.remove(key, this);

				disposed = true;

				this.notifyAll();
			}
		}

		public Object getKey() {

			return key;
		}

		public long getTTL() {

			return ttl;
		}

		public Object getValue() {

			return value;
		}

		public void waitAsync(WaitListener listener) throws WaitException {

			throw new WaitException(WaitException.NOT_SUPPORTED);

		}

		public synchronized Object waitSync() throws WaitException {

			if( disposed ) throw new WaitException( WaitException.DISPOSED );

			// The deadline is fixed once, so interrupts do not extend it: with ttl 500 at time
			// 1000, till is 1500, and an interrupt at 1200 leaves 300 ms for the next wait.
			long till = System.currentTimeMillis() + ttl;

			while( true ) {
				if( wakedup ) return result;

				try {
					if( -1 == ttl )
						this.wait();
					else {
						long waittime = till - System.currentTimeMillis();

						// With no time left, for example with a ttl of 0, no wait happens and the
						// checks below give TIMEOUT unless the result is already set.
						if( waittime > 0 )
							this.wait( waittime );
					}
				} catch ( InterruptedException e ) {
					// an interrupt is ignored; wait again for the rest of the time
					continue;
				}

				// A dispose from another thread wakes this wait, and it is reported as DISPOSED.
				if( disposed ) {
					this.dispose();
					throw new WaitException( WaitException.DISPOSED );
				}

				if( !wakedup ) {
					this.dispose();
					throw new WaitException( WaitException.TIMEOUT );
				}

				this.dispose();

				return result;
			}
		}

		protected void finalize() throws Throwable {

			this.dispose();
			super.finalize();
		}

		public synchronized void wakeup(Object result) throws WaitException {
			if( disposed ) throw new WaitException( WaitException.DISPOSED );

			wakedup = true;

			this.result = result;

			// After notifyAll, the waiting thread finds wakedup set and returns the result.
			waiters.remove( key, this );

			this.notifyAll();

		}

		public Object getResult() {

			return result;
		}

	}

	Hashtable waiters = new Hashtable();

	boolean disposed = false;

	public SyncWaitHolder() {
	}


	public synchronized WaitHandle create( Object key, Object value, long ttl ) throws WaitException {

		checkDispose();

		SyncWaitHandle waiter  = new SyncWaitHandle( key, value, ttl );

		// A key already present is overwritten. A handle removes the entry only while it still
		// maps to that handle, so disposing the earlier handle keeps the new entry.
		waiters.put(key, waiter);

		return waiter;
	}


	public synchronized WaitHandle get(Object key) throws WaitException {

		checkDispose();

		return (WaitHandle) waiters.get(key);
	}

	public int size() {

		return waiters.size();

	}

	public synchronized void dispose() {

		disposeAllHandle();

		disposed = true;
	}

	private void checkDispose() throws WaitException {

		if( disposed ) throw new WaitException( WaitException.DISPOSED);

	}

	public synchronized void disposeAllHandle() {

		// The values are copied because each dispose removes its own entry during the loop.
		Object objs[] = waiters.values().toArray();

		SyncWaitHandle waiter;

		for( int i = 0; i < objs.length; i++) {
			waiter = (SyncWaitHandle) objs[i];
			waiter.dispose();

		}

	}

}
