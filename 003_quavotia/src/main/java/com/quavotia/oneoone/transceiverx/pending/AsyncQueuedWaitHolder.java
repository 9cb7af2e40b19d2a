/*
 * Keeps wait handles in creation order and settles each one asynchronously: wakeup passes a result
 * to the handle's listener, or a timeout job run on the holder's own daemon JobProcessor thread
 * reports expiry. get hands out the oldest handle still in the shared Vector. wakeup or dispose
 * takes a handle out of that Vector, so the next get moves on to the following one. A result that
 * arrives before waitAsync is stored and delivered as soon as a listener is registered.
 */
package com.quavotia.oneoone.transceiverx.pending;

import java.util.Vector;

public class AsyncQueuedWaitHolder implements QueuedWaitHolder {
	/**
     * wait 핸들의 timeout 처리를 {@link JobProcessor} 로 자동으로 해준다.
     */	
	class AsyncQueuedWaitHandle implements QueuedWaitHandle, JobHost {
		Object hint;
		Object result;
		long ttl;
		QueuedWaitListener listener;
		Job job;
		
		boolean disposed = false;
		boolean wakedup = false;
		boolean expired = false;

		/**
	     * @param hint 임의의 어떠한 것으로 {@link #getHint()}로 돌려 받을 수 있다.
	     * @param ttl timeout 시간 milliseconds.
		 */
		public AsyncQueuedWaitHandle(Object hint, long ttl) {
			this.hint = hint;
			this.ttl = ttl;
		}
		

		public synchronized void dispose() {
			if (!disposed) {
				waiters.remove(this);
				if (null != job) {
					processor.cancel(job);
				}
				job = null;
				
                disposed = true;
            }
		}

		public long getTTL() {
			return ttl;
		}

		/**
		 * If wakeup has already run, the stored result goes to the new listener at once and the
		 * handle is disposed. Otherwise a job carrying this handle and its ttl is queued, so
		 * execute can report expiry later.
		 */
		public synchronized void waitAsync(QueuedWaitListener listener) throws WaitException {
			if (disposed) {
                throw new WaitException(WaitException.DISPOSED);
            }
			
			this.listener = listener;
			if (wakedup) {
				listener.onResult(hint, result);
				dispose();
				return;
			}
			
			job = new Job(this, ttl) {};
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
			waiters.remove(this);
			
			this.result = result;
			// With no listener yet, the result stays in the field for waitAsync to deliver. The
			// handle is already out of the Vector, so get will not return it again.
			if (null != listener) {
				listener.onResult(hint, result);
				dispose();
			}
		}

		public synchronized void execute(Job job) {
			// Whichever of wakeup and execute gets the handle lock first decides the outcome. A
			// wakeup after execute fails with DISPOSED, because execute disposes the handle.
			if (wakedup) {
				return;
			}
			if (disposed) {
				return;
			}
			
			expired = true;
			// This clears the parameter only. The field still holds the job, so the dispose below
			// also hands it to processor.cancel.
			job = null;
			dispose();
			if (null != listener) {
				listener.onExpired(hint);
			}
		}
		
		public Object getHint() {
			return hint;
		}
	}

	JobProcessor processor = new JobProcessor();
	Thread thread;
	
	Vector waiters = new Vector();
	boolean disposed = false;
	
	public AsyncQueuedWaitHolder() {
		thread = new Thread(processor, "JobProcess for AsyncQueuedWaitHolder");
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized QueuedWaitHandle create(Object hint, long ttl) throws WaitException {
		checkDispose();
		
		AsyncQueuedWaitHandle handle = new AsyncQueuedWaitHandle(hint, ttl);
		waiters.add(handle);
		
		return handle;
	}

	public synchronized QueuedWaitHandle get() throws WaitException {
		checkDispose();
		
		try {
			// Returns the oldest handle without removing it, or null when the queue is empty.
			return (QueuedWaitHandle) waiters.get(0);
		}
		catch (IndexOutOfBoundsException error) {
		}
		return null;
	}

	public int size() {
		return waiters.size();
	}

	/**
	 * Handles are disposed, and their jobs passed to cancel, before term is called on the
	 * processor.
	 */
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
		Object[] objs = waiters.toArray();
		for (int i = 0; i < objs.length; i++) {
			AsyncQueuedWaitHandle handle =
				(AsyncQueuedWaitHandle) objs[i];
			handle.dispose();
		}
	}
}
