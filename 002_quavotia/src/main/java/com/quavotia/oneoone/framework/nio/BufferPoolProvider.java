/*
 * Plug-in point that BufferPoolFactory instantiates by class name to build a pool from an
 * environment table.
 */
package com.quavotia.oneoone.framework.nio;

import java.util.Hashtable;

public interface BufferPoolProvider {
	public BufferPool createBufferPool(Hashtable env);
}
