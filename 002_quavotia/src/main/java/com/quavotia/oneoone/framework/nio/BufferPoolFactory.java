/*
 * Creates buffer pools by instantiating a provider class chosen at runtime and delegating to it.
 * The provider name comes from the environment table when one is given, otherwise from a system
 * property. If neither supplies one, the settable static default is used.
 */
package com.quavotia.oneoone.framework.nio;

import java.util.Hashtable;

public class BufferPoolFactory {
	public static final String KEY_PROVIDER = "com.quavotia.oneoone.framework.nio.BufferPoolFactory.ProviderClass";
	public static final String KEY_BLOCKSIZE = "com.quavotia.oneoone.framework.nio.BufferPoolFactory.BlockSize";

	public static String defaultProviderClass = "com.quavotia.oneoone.framework.nio.provider.DirectBufferPoolProvider";
	/**
	 * Default block size, 1024*4 = 4096, readable by providers through getDefaultBlockSize.
	 */
	public static int defaultBlockSize = 1024*4;

	public static void setDefaultProviderClass(String clazz){
		if(clazz != null){
			defaultProviderClass = clazz;
		}
	}
	
	public static BufferPool createBufferPool(){
		return createBufferPool(null);
	}
	
	public static BufferPool createBufferPool(Hashtable env){
		String strProvider = null;
		// With a non-null env the system property is not consulted even when env lacks the key; in
		// that case the default provider applies.
		if(env != null){
			strProvider = (String)env.get(KEY_PROVIDER);
		}else{
			strProvider = System.getProperty(KEY_PROVIDER);
		}
		
		if(strProvider == null){
			strProvider = defaultProviderClass;
		}

		BufferPoolProvider provider = null;
		try{
			Class clazz = Class.forName(strProvider);
			provider = (BufferPoolProvider)clazz.newInstance();
		}catch(Throwable e){
			e.printStackTrace();
			throw new IllegalStateException("Cannot create buffer pool provider: " + strProvider, e);
		}
		return provider.createBufferPool(env);
	}

	public static int getDefaultBlockSize() {
		return defaultBlockSize;
	}

	public static void setDefaultBlockSize(int defaultBlockSize) {
		BufferPoolFactory.defaultBlockSize = defaultBlockSize;
	}
}
