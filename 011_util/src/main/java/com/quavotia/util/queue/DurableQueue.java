package com.quavotia.util.queue;

/**
 * A named on-disk FIFO queue, seen through the manager that opened it.
 */
public class DurableQueue {
	/** How long get waits for a message before it returns null. */
	private static final long GET_WAIT = 1000L;
	private final DurableQueueManager manager;
	private final QueueStore store;

	DurableQueue(DurableQueueManager manager, QueueStore store) {
		this.manager = manager;
		this.store = store;
	}

	public void put(DurableMessage message) throws DurableQueueException {
		manager.put(store, message);
	}

	/**
	 * The oldest message, or null when none arrives within a second.
	 */
	public DurableMessage get() throws DurableQueueException {
		return manager.get(store, GET_WAIT);
	}

	/**
	 * Messages on disk, including those a transaction holds.
	 */
	public long size() {
		return store.size();
	}
}
