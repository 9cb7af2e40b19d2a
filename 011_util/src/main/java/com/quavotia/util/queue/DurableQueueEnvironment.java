package com.quavotia.util.queue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the queues under the configured base directory. Queues are shared by every manager of the
 * environment; each manager keeps its own transaction.
 */
public class DurableQueueEnvironment {
	private final QueueConfiguration config;
	private final File base;
	private final Map queues = new HashMap();
	private volatile boolean running = true;

	public DurableQueueEnvironment(QueueConfiguration config) throws DurableQueueException {
		this.config = config;
		if (config.getBaseDirectory() == null)
			throw new DurableQueueException("no base directory");
		base = new File(config.getBaseDirectory());
		if (!base.isDirectory() && !base.mkdirs())
			throw new DurableQueueException("cannot create " + base);
	}

	public DurableQueueManager createQueueManager() throws DurableQueueException {
		checkRunning();
		return new DurableQueueManager(this);
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Wakes every reader waiting in get; later calls on the queues fail.
	 */
	public void shutdown() {
		running = false;
		synchronized (queues) {
			for (Object q : queues.values()) {
				((QueueStore) q).wakeAll();
			}
		}
	}

	void checkRunning() throws DurableQueueException {
		if (!running)
			throw new DurableQueueException("environment is shut down");
	}

	QueueStore openStore(String name) throws DurableQueueException {
		checkRunning();
		synchronized (queues) {
			QueueStore store = (QueueStore) queues.get(name);
			if (store == null) {
				store = new QueueStore(this, new File(base, name), config.isSync());
				queues.put(name, store);
			}
			return store;
		}
	}
}
