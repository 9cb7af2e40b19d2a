/*
 * Keeps one process-wide buffer pool, created lazily by the first getBuffer. Calling initialize
 * again deletes the current pool before its replacement is created.
 */
package com.quavotia.oneoone.framework.nio;

import java.util.Hashtable;

public class IOIBufferPool {
	private static BufferPool unique = null;
	
	public static BufferHandle getBuffer(){
		if(unique == null){
			initialize();
		}
		
		return unique.getBufferHandle();
	}

	public static void initialize(){
		initialize(null);
	}
	
	public static void initialize(Hashtable env){
		if(unique != null){
			unique.delete();
		}
		unique = BufferPoolFactory.createBufferPool(env);
	}

}
