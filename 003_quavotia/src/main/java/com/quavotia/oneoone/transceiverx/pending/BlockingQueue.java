package com.quavotia.oneoone.transceiverx.pending;

import java.util.LinkedList;

/**
 * It is not just a blocking queue. Peek is not supported.
 */
public class BlockingQueue {
	private LinkedList linkedList;
	private int capacity = Integer.MAX_VALUE;

	public BlockingQueue() {
		linkedList = new LinkedList();
	}

	/**
	 *  npe를 발생시키지 않는다.
	 */
	public synchronized boolean offer(Object entry) {
		// Never blocks; a full queue returns false. Lowering capacity below size keeps existing
		// entries but rejects offers until the queue drains.
		if (isFull()) {
			return false;
		}
		addToList(entry);
		// One entry was added, so waking one waiter is enough.
		notify();
		return true;
	}

	/**
	 * This method blocks up to the timeout if there is no entry in the queue.
	 */
	public synchronized Object poll(long timeout) throws InterruptedException {
		// A timeout of zero or less skips the loop and returns the head, or null if the queue is empty.
		long due = System.currentTimeMillis() + timeout;
		// Rechecked after every wait, because a wait may end early or spuriously.
		while (due > System.currentTimeMillis()) {
			if (!isEmpty()) {
				return removeHead();
			} else {
				waitUntil(due);
			}
		}
		return removeHead();
	}

	public synchronized Object poll() {
		if (isEmpty()) {
			return null;
		}
		return removeHead();
	}

	public synchronized Object take() throws InterruptedException {
		while (isEmpty()) {
			wait();
		}
		return removeHead();
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public synchronized int size() {
		return linkedList.size();
	}

	private boolean isEmpty() {
		return (linkedList.size() == 0);
	}
	
	private boolean isFull() {
		return (capacity <= linkedList.size());
	}

	private void addToList(Object entry) {
		linkedList.add(entry);
	}

	private Object removeHead() {
		if (isEmpty()) {
			return null;
		}
		return linkedList.remove(0);
	}

	private void waitUntil(long due) throws InterruptedException {
		long ttl = due - System.currentTimeMillis();
		// Guards against wait(0), which would block with no limit.
		if (ttl > 0) {
			wait(ttl);
		}
	}
}
