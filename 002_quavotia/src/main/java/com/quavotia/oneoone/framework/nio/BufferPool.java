/*
 * Source of buffer handles, reporting its capacity and block size, with delete to tear it down.
 */
package com.quavotia.oneoone.framework.nio;

public interface BufferPool {
	public BufferHandle getBufferHandle();
	public void delete();
	public int getCapacity();
	public int getBlockSize();
}
