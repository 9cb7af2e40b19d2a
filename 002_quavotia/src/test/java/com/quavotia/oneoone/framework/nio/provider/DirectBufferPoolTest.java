package com.quavotia.oneoone.framework.nio.provider;

import static org.junit.Assert.assertNotNull;

import com.quavotia.oneoone.framework.nio.BufferHandle;

import org.junit.Test;

public class DirectBufferPoolTest {

	/** With no memory blocks and waiting on stock-out, a returned file block goes to the waiting borrower. */
	@Test
	public void waiterGetsReturnedFileBlock() throws Exception {
		final DirectBufferPool pool = new DirectBufferPool(0, 4096, 4096, null, true);
		BufferHandle first = pool.getBufferHandle();
		final BufferHandle[] second = new BufferHandle[1];
		Thread waiter = new Thread() {
			public void run() { second[0] = pool.getBufferHandle(); }
		};
		waiter.setDaemon(true);
		waiter.start();
		Thread.sleep(200);
		first.dispose();
		waiter.join(5000);
		assertNotNull("waiter got no block", second[0]);
		assertNotNull(second[0].getBuffer());
		second[0].dispose();
		pool.delete();
	}
}
