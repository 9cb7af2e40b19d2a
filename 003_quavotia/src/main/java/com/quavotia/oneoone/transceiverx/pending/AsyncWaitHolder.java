/*
 * Maps keys to wait handles whose outcome is delivered asynchronously. wakeup hands the result,
 * with the key and the handle's value, to the listener, or a timeout job run on the holder's
 * daemon JobProcessor thread reports expiry instead. Handles are registered in the shared
 * Hashtable under their key by create and leave it on wakeup or dispose. A result that arrives
 * before waitAsync is kept and delivered once a listener is set. Disposing the holder disposes
 * every handle, then terminates the processor.
 */
package com.quavotia.oneoone.transceiverx.pending;

import java.util.Hashtable;

/**
 * wait 핸들의 timeout 처리를 {@link JobProcessor} 로 자동으로 해준다.
 */
public class AsyncWaitHolder implements WaitHolder {
	/**
	 * key 로 holder 에 등록되고, value 는 결과나 만료 통지 때 함께 전달된다.
	 */
	class AsyncWaitHandle implements WaitHandle, JobHost {
		Object key;
		Object value;
		Object result;
		long ttl;
		WaitListener listener;
		Job job;

		boolean disposed = false;
		boolean wakedup = false;
		boolean expired = false;

		/**
		 * @param ttl
		 *            timeout 시간 milliseconds.
		 */
		public AsyncWaitHandle(Object key, Object value, long ttl) {
			this.key = key;
			this.value = value;
			this.ttl = ttl;
		}

		public synchronized void dispose() {
			if (!disposed) {
				removeSelf();
				if (null != job) {
					processor.cancel(job);
				}
				job = null;

				disposed = true;
			}
		}

		private void removeSelf() {
			// Locking the table makes the identity check and the remove a single step against
			// other table operations. A newer handle stored under the same key is therefore left
			// in place.
			synchronized (waiters) {
				if (waiters.get(key) == this) {
					waiters.remove(key);
				}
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

		public synchronized void waitAsync(WaitListener listener) throws WaitException {
			if (disposed) {
				throw new WaitException(WaitException.DISPOSED);
			}

			// A result stored by an earlier wakeup is passed on at once and the handle is
			// disposed. Otherwise a job built from this handle and its ttl is queued for expiry.
			this.listener = listener;
			if (wakedup) {
				listener.onResult(key, value, result);
				dispose();
				return;
			}

			job = new Job(this, ttl) {
			};
			processor.put(job);
		}

		public synchronized Object waitSync() throws WaitException {
			throw new WaitException(WaitException.NOT_SUPPORTED);
		}

		protected void finalize() throws Throwable {
			dispose();
			super.finalize();
		}

		public synchronized void wakeup(Object result) throws WaitException {
			if (disposed) {
				throw new WaitException(WaitException.DISPOSED);
			}
			if (expired) {
				throw new WaitException(WaitException.TIMEOUT);
			}

			wakedup = true;

			this.result = result;
			removeSelf();

			// Without a listener the handle stays undisposed but out of the table, so get(key) no
			// longer finds it. waitAsync later delivers the kept result.
			if (null != listener) {
				listener.onResult(key, value, result);
				dispose();
			}
		}

		public synchronized void execute(Job job) {
			if (wakedup) {
				return;
			}
			if (disposed) {
				return;
			}

			// Expiry disposes before notifying: the handle leaves the table, and any later wakeup
			// fails with DISPOSED, before onExpired runs.
			expired = true;
			job = null;
			dispose();
			if (null != listener) {
				listener.onExpired(key, value);
			}
		}
	}

	JobProcessor processor = new JobProcessor();
	Thread thread;

	Hashtable waiters = new Hashtable();
	boolean disposed = false;

	public AsyncWaitHolder() {
		thread = new Thread(processor, "JobProcess for AsyncWaitHolder");
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized WaitHandle create(Object key, Object value, long ttl) throws WaitException {
		checkDispose();

		AsyncWaitHandle handle = new AsyncWaitHandle(key, value, ttl);
		// Hashtable rejects a null key with NullPointerException. A key already present is
		// replaced, and the earlier handle's dispose later removes the entry only while it is
		// still that handle.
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
		processor.term();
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
			AsyncWaitHandle handle = (AsyncWaitHandle) objs[i];
			handle.dispose();
		}
	}
}
