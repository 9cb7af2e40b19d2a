/*
 * Maps keys to wait handles for callers that block. waitSync sleeps on the handle's monitor until
 * wakeup stores a result and notifies, dispose notifies, or the deadline set from ttl passes. Each
 * handle sits in the shared Hashtable from create until wakeup or dispose removes it with
 * remove(key, this), which leaves a newer handle under the same key untouched. There is no
 * background thread. Disposing the holder disposes all registered handles, and then create and get
 * are refused.
 */
package com.quavotia.oneoone.transceiverx.pending;

import java.util.Hashtable;

public class SyncWaitHolder implements WaitHolder {
	/**
     * key 로 holder 에 등록되고, value 는 핸들에 함께 보관된다.
     */	
	class SyncWaitHandle implements WaitHandle {
		Object key;
		Object value;
		Object result;
		long ttl;
		boolean disposed = false;
		boolean wakedup = false;

		/**
	     * @param ttl timeout 시간 milliseconds. -1L 의 경우에는 무한정.
		 */
		public SyncWaitHandle(Object key, Object value, long ttl) {
			this.key = key;
			this.value = value;
			this.ttl = ttl;
		}
		

		public synchronized void dispose() {
			if (!disposed) {
                waiters.remove(key, this);
				disposed = true;
				notifyAll();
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
			if (disposed) {
                throw new WaitException(WaitException.DISPOSED);
            }

            // The deadline is fixed once, so waits resumed after spurious wakeups or interrupts
            // use only the time left. For example, ttl 500 started at 1000 gives till 1500, and a
            // notify at 1200 loops back to the wakedup check and returns.
            final long till = System.currentTimeMillis() + ttl;
            long waittime = 0L;
            while (true) {
                if (wakedup) {
                    dispose();
                    return result;
                }

                try {
                    // With -1 there is a single unbounded wait, after which the checks below the
                    // try choose between the result, DISPOSED and TIMEOUT.
                    if (ttl == -1L) {
                        wait();
                    }
                    else {
                        waittime = till - System.currentTimeMillis();
                        if (waittime > 0) {
                            wait(waittime);
                        }
                        
                        // Waking before the deadline means a notify or a spurious wakeup. A
                        // disposed handle ends the wait with DISPOSED; anything else loops back to
                        // recheck wakedup and wait out the remaining time.
                        if (System.currentTimeMillis() < till) {
                            if (disposed) {
                                throw new WaitException(WaitException.DISPOSED);
                            }
                            continue;
                        }
                    }
                }
                catch (InterruptedException error) {
                    // An interrupt is absorbed and the wait resumes unless the handle was
                    // disposed. Catching InterruptedException clears the thread's interrupted
                    // status, and it is not set again.
                    if (disposed) {
                        throw new WaitException(WaitException.DISPOSED);
                    }
                    continue;
                }

                if (disposed) {
                    dispose();
                    throw new WaitException(WaitException.DISPOSED);
                }

                if (!wakedup) {
                    dispose();
                    throw new WaitException(WaitException.TIMEOUT);
                }

                dispose();
                return result;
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
			
			wakedup = true;
			this.result = result;
			waiters.remove(key, this);

			notifyAll();
		}

		public Object getResult() {
			return result;
		}
	}

	Hashtable waiters = new Hashtable();
	boolean disposed = false;
	
	public synchronized WaitHandle create(Object key, Object value, long ttl) throws WaitException {
		checkDispose();
		
		SyncWaitHandle handle = new SyncWaitHandle(key, value, ttl);
		// Hashtable rejects a null key with NullPointerException. A repeated key replaces the
		// earlier handle in the table, and the earlier handle's dispose later removes the entry
		// only while it is still that handle.
		waiters.put(key, handle);
		
		return handle;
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
		if (disposed) {
			throw new WaitException(WaitException.DISPOSED);
		}
	}
	
	public synchronized void disposeAllHandle() {
		Object[] objs = waiters.values().toArray();
		for (int i = 0; i < objs.length; i++) {
			SyncWaitHandle handle =
				(SyncWaitHandle) objs[i];
			handle.dispose();
		}
	}
}
