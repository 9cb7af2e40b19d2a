/*
 * Keeps wait handles in creation order for callers that block. A thread calls waitSync and sleeps
 * on the handle's monitor until another thread's wakeup or dispose notifies it, or until the ttl
 * passes. Handles sit in the shared Vector from create until wakeup or dispose removes them, so
 * get sees the oldest remaining handle. There is no background thread; timeouts come from the
 * timed wait itself.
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

		/**
	     * @param hint 임의의 어떠한 것으로 {@link #getHint()}로 돌려 받을 수 있다.
	     * @param ttl timeout 시간 milliseconds. -1L 의 경우에는 무한정.
		 */
		public SyncQueuedWaitHandle(Object hint, long ttl) {
			this.hint = hint;
			this.ttl = ttl;
		}
		

		public synchronized void dispose() {
			if (!disposed) {
                waiters.remove(this);
				disposed = true;
				notifyAll();
			}
		}

		public long getTTL() {
			return ttl;
		}

		public void waitAsync(QueuedWaitListener listener) throws WaitException {
            throw new WaitException(WaitException.NOT_SUPPORTED);
		}
		
		public synchronized Object waitSync() throws WaitException {
			if (disposed) {
                throw new WaitException(WaitException.DISPOSED);
            }
			try {
				if (wakedup) {
                    dispose();
                    return result;
                }
				// -1 waits without limit. 0 also does, since wait(0) means no timeout, and any
				// other negative value makes wait throw IllegalArgumentException.
				if (ttl == -1L) {
					wait();
				}
				else {
					wait(ttl);
				}
				// wakedup is checked first, so a return caused by the timeout, a spurious wakeup
				// or a dispose from another thread ends in TIMEOUT.
				if (!wakedup) {
                    throw new WaitException(WaitException.TIMEOUT);
                }
				if (disposed) {
                    throw new WaitException(WaitException.DISPOSED);
                }
				
				return result;
			}
			catch (InterruptedException error) {
				if (!wakedup) {
                    throw new WaitException(WaitException.INTERRUPED);
                }
				return result;
			}
			finally {
				// Every path out of the try disposes the handle, so a handle can be waited on only
				// once.
				dispose();
			}
		}
		
		protected void finalize() throws Throwable {
			dispose();
			super.finalize();
		}

		public synchronized void wakeup(Object result) throws WaitException {
			if (disposed) {
                throw new WaitException(WaitException.DISPOSED);
            }
			
			waiters.remove(this);
			
			wakedup = true;
			this.result = result;
			notifyAll();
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
		checkDispose();
		
		SyncQueuedWaitHandle handle = new SyncQueuedWaitHandle(hint, ttl);
		waiters.add(handle);
		
		return handle;
	}

	public synchronized QueuedWaitHandle get() throws WaitException {
		checkDispose();
		
		try {
            return (QueuedWaitHandle) waiters.get(0);
        }
		catch (IndexOutOfBoundsException error) {
            // Unlike the asynchronous queued holder, an empty queue is reported as an error here
            // rather than as null.
            throw new WaitException(WaitException.NOT_EXIST);
        }
	}

	public int size() {
		return waiters.size();
	}

	public synchronized void dispose() {
		disposeAllHandle();
		disposed = true;
	}
	
	private void checkDispose() throws WaitException {
		if (disposed) {
			throw new WaitException(WaitException.DISPOSED);
		}
	}
	
	public synchronized void disposeAllHandle() {
		Object[] objs = waiters.toArray();
		for (int i = 0; i < objs.length; i++) {
			SyncQueuedWaitHandle handle =
				(SyncQueuedWaitHandle) objs[i];
			handle.dispose();
		}
	}
}
