/*
 * Keyed form of the asynchronous holder: handles are stored in a Hashtable under their key and
 * found with get(key), and they report key and value along with the result to a WaitListener.
 * waitAsync schedules a timeout Job for ttl milliseconds on a JobProcessor run by a daemon thread
 * started in the constructor. wakeup delivers the result through onResult, or keeps it until
 * waitAsync if no listener is set yet. If the Job runs first, the handle is disposed and onExpired
 * is called.
 */
package com.quavotia.oneoone.transceiverx.pending;

import java.util.Hashtable;

public class AsyncWaitHolder implements WaitHolder {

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

		public AsyncWaitHandle(Object key, Object value, long ttl) {
			this.key = key;
			this.value = value;
			this.ttl = ttl;
		}

		/* (non-Javadoc)
		 * @see com.quavotia.oneoone.transceiverx.pending.WaitHandle#dispose()
		 */
		public synchronized void dispose() {
			if (!disposed) {
				waiters.remove(key);

				// Cancelling the pending Job keeps the processor from calling execute after
				// disposal.
				if (null != job)
					processor.cancel(job);

				job = null;

				disposed = true;

			}
		}

		/* (non-Javadoc)
		 * @see com.quavotia.oneoone.transceiverx.pending.WaitHandle#getKey()
		 */
		public Object getKey() {

			return key;
		}

		public long getTTL() {

			return ttl;
		}

		/* (non-Javadoc)
		 * @see com.quavotia.oneoone.transceiverx.pending.WaitHandle#getValue()
		 */
		public Object getValue() {

			return value;
		}

		public synchronized void waitAsync(WaitListener listener) throws WaitException {

			if( disposed ) throw new WaitException( WaitException.DISPOSED );

			this.listener = listener;

			// A result that arrived before the listener is delivered immediately, without
			// scheduling a timeout.
			if( wakedup ) {
				listener.onResult(key, value, result);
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

			this.result = result;

			waiters.remove(key);

			if( null != listener ) {
				listener.onResult(key, value, result);
				this.dispose();
			}

		}

		/* (non-Javadoc)
		 * @see com.quavotia.oneoone.transceiverx.pending.JobHost#execute(com.quavotia.oneoone.transceiverx.pending.Job)
		 */
		public void execute(Job job) {

			if( wakedup ) return;

			if( disposed ) return;

			expired = true;

			job = null;

			this.dispose();

			if( null != listener )
				listener.onExpired(key,value );

		}

	}

	JobProcessor processor = new JobProcessor();
	Thread thread = new Thread( processor );

	Hashtable waiters = new Hashtable();
	boolean disposed = false;

	public AsyncWaitHolder() {

		thread = new Thread( processor, "JobProcess for AsyncWaitHolder" );
		thread.setDaemon( true );
		thread.start();
	}

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.transceiverx.pending.WaitHolder#create(java.lang.Object, java.lang.Object, long)
	 */
	public synchronized WaitHandle create( Object key, Object value, long ttl ) throws WaitException {

		checkDispose();

		AsyncWaitHandle waiter  = new AsyncWaitHandle( key, value, ttl );

		// Hashtable rejects null keys, so a null key makes create throw NullPointerException; a
		// handle under an existing key is replaced in the table.
		waiters.put(key, waiter);

		return waiter;
	}

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.transceiverx.pending.WaitHolder#get(java.lang.Object)
	 */
	public synchronized WaitHandle get(Object key) throws WaitException {

		checkDispose();

		return (WaitHandle) waiters.get(key);
	}

	public int size() {

		return waiters.size();

	}

	public synchronized void dispose() {

		disposeAllHandle();

		// Handles are disposed first so that their jobs are cancelled, and then the processor loop
		// is told to stop.
		processor.term();

		disposed = true;
	}

	private void checkDispose() throws WaitException {

		if( disposed ) throw new WaitException( WaitException.DISPOSED);

	}

	public synchronized void disposeAllHandle() {

		// The values are copied because each dispose removes its own entry from the Hashtable
		// during the loop.
		Object objs[] = waiters.values().toArray();

		AsyncWaitHandle waiter;

		for( int i = 0; i < objs.length; i++) {
			waiter = (AsyncWaitHandle) objs[i];
			waiter.dispose();

		}

	}

}
