/*
 * Keeps an ordered list of pending handles, each finished either by wakeup with a result or by a
 * timeout Job on a JobProcessor running on its own daemon thread. create appends a handle, and get
 * returns the oldest one still listed, or null. waitAsync stores a listener and schedules a Job
 * for ttl milliseconds. A wakeup before or after that call reaches the listener through onResult,
 * while a Job that runs first disposes the handle and calls onExpired.
 */
package com.quavotia.oneoone.transceiverx.pending;

import java.util.Vector;

public class AsyncQueuedWaitHolder implements QueuedWaitHolder {

	class AsyncQueuedWaitHandle implements QueuedWaitHandle, JobHost {

		Object hint;
		Object result;
		long ttl;

		QueuedWaitListener listener;
		Job job;

		boolean disposed = false;
		boolean wakedup = false;
		boolean expired = false;

		public AsyncQueuedWaitHandle(Object hint, long ttl) {
			this.hint = hint;
			this.ttl = ttl;
		}

		public synchronized void dispose() {
			if (!disposed) {
				waiters.remove(this);

				if (null != job)
					processor.cancel(job);

				job = null;

				disposed = true;

			}
		}

		public long getTTL() {

			return ttl;
		}

		public synchronized void waitAsync(QueuedWaitListener listener) throws WaitException {

			if( disposed ) throw new WaitException( WaitException.DISPOSED );

			this.listener = listener;

			// A wakeup arrived before any listener, so the stored result is delivered at once and
			// no timer is scheduled.
			if( wakedup ) {
				listener.onResult(hint, result);
				this.dispose();
				return;
			}

			job = new Job( this, ttl ) {

			};

			processor.put( job );

		}

		public synchronized Object waitSync() throws WaitException {

			throw new WaitException( WaitException.NOT_SUPPORTED );

		}

		protected void finalize() throws Throwable {

			this.dispose();
			super.finalize();
		}

		public synchronized void wakeup(Object result) throws WaitException {
			if( disposed ) throw new WaitException( WaitException.DISPOSED );

			if( expired ) throw new WaitException( WaitException.TIMEOUT );

			wakedup = true;

			// Removal happens even before a listener exists, so get stops returning an answered
			// handle; the result waits in the field until waitAsync.
			waiters.remove(this);

			this.result = result;

			if( null != listener ) {
				listener.onResult(hint, result);
				this.dispose();
			}

		}

		/* (non-Javadoc)
		 * @see com.quavotia.oneoone.transceiverx.pending.JobHost#execute(com.quavotia.oneoone.transceiverx.pending.Job)
		 */
		public synchronized void execute(Job job) {

			if( wakedup ) return;

			if( disposed ) return;

			expired = true;

			job = null;

			this.dispose();

			if( null != listener )
				listener.onExpired( hint );

		}

		public Object getHint() {

			return hint;
		}

	}

	JobProcessor processor = new JobProcessor();
	Thread thread = new Thread( processor );

	Vector waiters = new Vector();
	boolean disposed = false;

	public AsyncQueuedWaitHolder() {

		// The processor thread is a daemon so it does not keep the JVM running, and it is started
		// here so that jobs scheduled by waitAsync are run.
		thread = new Thread( processor, "JobProcess for AsyncQueuedWaitHolder" );
		thread.setDaemon( true );
		thread.start();
	}

	public synchronized QueuedWaitHandle create( Object hint, long ttl ) throws WaitException {

		checkDispose();

		AsyncQueuedWaitHandle waiter  = new AsyncQueuedWaitHandle( hint, ttl );

		waiters.add(waiter);

		return waiter;
	}


	public synchronized QueuedWaitHandle get( ) throws WaitException {

		checkDispose();

		try {
			return (QueuedWaitHandle) waiters.get( 0 );

		} catch( IndexOutOfBoundsException e ) { ;}

		return null;
	}

	public int size() {

		return waiters.size();

	}

	public synchronized void dispose() {

		// Handles are disposed first, which cancels their jobs, before the processor stops;
		// afterwards create and get throw DISPOSED.
		disposeAllHandle();

		processor.term();

		disposed = true;
	}

	private void checkDispose() throws WaitException {

		if( disposed ) throw new WaitException( WaitException.DISPOSED);

	}

	public synchronized void disposeAllHandle() {

		// Copied to an array because each handle's dispose removes it from waiters during the
		// loop.
		Object objs[] = waiters.toArray();

		AsyncQueuedWaitHandle waiter;

		for( int i = 0; i < objs.length; i++) {
			waiter = (AsyncQueuedWaitHandle) objs[i];
			waiter.dispose();

		}

	}

}
