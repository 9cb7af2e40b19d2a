/*
 * Keeps an ordered list of handles that a thread waits on with waitSync until another thread calls
 * wakeup or the ttl passes. create appends, and get returns the oldest handle still listed or
 * throws NOT_EXIST. wakeup removes the handle and notifies the waiting thread. Each waitSync ends
 * by disposing its handle, so a handle serves one wait.
 */
package com.quavotia.oneoone.transceiverx.pending;

import java.util.Vector;

public class SyncQueuedWaitHolder implements QueuedWaitHolder {

	class SyncQueuedWaitHandle implements QueuedWaitHandle {

		Object hint;
		Object result;
		long ttl;

		boolean disposed = false;
		boolean wakedup = false;

		public SyncQueuedWaitHandle(Object hint, long ttl) {
			this.hint = hint;
			this.ttl = ttl;
		}

		public synchronized void dispose() {
			if (!disposed) {
				waiters.remove(this);

				disposed = true;

				this.notifyAll();
			}
		}

		public long getTTL() {

			return ttl;
		}

		public void waitAsync(QueuedWaitListener listener) throws WaitException {

			throw new WaitException( WaitException.NOT_SUPPORTED );

		}

		public synchronized Object waitSync() throws WaitException {

			if (disposed )
				throw new WaitException(WaitException.DISPOSED);

			try {
				if (wakedup )
					return result;

				// A ttl of -1 waits with no limit, and since wait(0) also has no limit a ttl of 0
				// does the same; any other negative ttl makes wait throw IllegalArgumentException.
				if (-1 == ttl)
					this.wait();
				else
					this.wait(ttl);

				// A return from wait without a wakeup is reported as TIMEOUT.
				if (!wakedup )
					throw new WaitException(WaitException.TIMEOUT);

				if (disposed )
					throw new WaitException(WaitException.DISPOSED);

				return result;

			} catch (InterruptedException e) {
				// An interrupt that comes after the result was set still returns that result.
				if( !wakedup )
					throw new WaitException(WaitException.INTERRUPED);
					
				return result;
				
			} finally {
				// The finally block disposes the handle on every exit, which removes it from the
				// list and wakes any other waiter.
				this.dispose();
			}
		}

		protected void finalize() throws Throwable {

			this.dispose();
			super.finalize();
		}

		public synchronized void wakeup(Object result) throws WaitException {
			if( disposed )
				throw new WaitException(WaitException.DISPOSED);

			waiters.remove(this);

			wakedup = true;

			this.result = result;

			this.notifyAll();

		}

		public Object getResult() {

			return result;
		}

		public Object getHint() {

			return hint;
		}

	}

	Vector waiters = new Vector();
	boolean disposed = false;

	public synchronized QueuedWaitHandle create(Object hint, long ttl) throws WaitException {

		this.checkDispose();

		SyncQueuedWaitHandle waiter = new SyncQueuedWaitHandle(hint, ttl);

		waiters.add(waiter);

		return waiter;
	}

	public synchronized QueuedWaitHandle get() throws WaitException {

		checkDispose();

		try {
			return (QueuedWaitHandle) waiters.get(0);

		} catch (IndexOutOfBoundsException e) {
		}

		throw new WaitException(WaitException.NOT_EXIST);
	}

	public int size() {

		return waiters.size();

	}

	public synchronized void dispose() {

		disposeAllHandle();

		disposed = true;
	}

	private void checkDispose() throws WaitException {

		if (disposed )
			throw new WaitException(WaitException.DISPOSED);

	}

	public synchronized void disposeAllHandle() {

		Object objs[] = waiters.toArray();

		SyncQueuedWaitHandle waiter;

		for (int i = 0; i < objs.length; i++) {
			waiter = (SyncQueuedWaitHandle) objs[i];
			waiter.dispose();
		}
	}

}
