/*
 * A concurrent linked queue whose reserveToOffer just offers the element at once.
 */
package com.quavotia.common.queue;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ReservableQueue<E> extends ConcurrentLinkedQueue<E> {
	public void reserveToOffer(E o) {
		offer(o);
	}
}
