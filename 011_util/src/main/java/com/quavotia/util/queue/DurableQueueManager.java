package com.quavotia.util.queue;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on the queues of one environment. Between begin and commit, taken messages are held and
 * put messages stay invisible; commit removes the taken and publishes the put, rollback gives the
 * taken back and drops the put. Outside a transaction each call commits at once.
 */
public class DurableQueueManager {
	private final DurableQueueEnvironment env;
	private boolean inTransaction = false;
	private final List taken = new ArrayList();
	private final List putFiles = new ArrayList();

	DurableQueueManager(DurableQueueEnvironment env) {
		this.env = env;
	}

	public DurableQueue getQueue(String name) throws DurableQueueException {
		return new DurableQueue(this, env.openStore(name));
	}

	public synchronized void begin() throws DurableQueueException {
		env.checkRunning();
		inTransaction = true;
	}

	public synchronized void commit() throws DurableQueueException {
		try {
			while (!putFiles.isEmpty()) {
				Object[] p = (Object[]) putFiles.get(0);
				((QueueStore) p[0]).publish((java.io.File) p[1]);
				putFiles.remove(0);
			}
			while (!taken.isEmpty()) {
				Object[] t = (Object[]) taken.get(0);
				((QueueStore) t[0]).remove((DurableMessage) t[1]);
				taken.remove(0);
			}
		} finally {
			rollback();
		}
	}

	/**
	 * Does nothing outside a transaction, so it is safe after a commit.
	 */
	public synchronized void rollback() throws DurableQueueException {
		for (int i = 0; i < taken.size(); i++) {
			Object[] t = (Object[]) taken.get(i);
			((QueueStore) t[0]).release((DurableMessage) t[1]);
		}
		for (int i = 0; i < putFiles.size(); i++) {
			((java.io.File) ((Object[]) putFiles.get(i))[1]).delete();
		}
		end();
	}

	private void end() {
		taken.clear();
		putFiles.clear();
		inTransaction = false;
	}

	synchronized void put(QueueStore store, DurableMessage message) throws DurableQueueException {
		java.io.File tmp = store.write(message.getByteArray());
		if (inTransaction)
			putFiles.add(new Object[] { store, tmp });
		else
			store.publish(tmp);
	}

	DurableMessage get(QueueStore store, long timeout) throws DurableQueueException {
		DurableMessage dm = store.take(timeout);
		if (dm == null)
			return null;
		synchronized (this) {
			if (inTransaction)
				taken.add(new Object[] { store, dm });
			else
				store.remove(dm);
		}
		return dm;
	}
}
