/*
 * Builds a DirectBufferPool from settings looked up by key: first in the given Hashtable, then in
 * the system properties, then in a built-in default. createBufferPool reads the block size, both
 * pool capacities, the file pool path and the stock-out wait flag through three private lookup
 * helpers, then passes them to the pool constructor.
 */
package com.quavotia.oneoone.framework.nio.provider;

import com.quavotia.oneoone.framework.nio.BufferPool;
import com.quavotia.oneoone.framework.nio.BufferPoolFactory;
import com.quavotia.oneoone.framework.nio.BufferPoolProvider;

import java.util.Hashtable;

/**
 * <p>
 * DirectBufferPool을 위한 Factory 클래스입니다.
 * </p>
 * 
 */
public class DirectBufferPoolProvider implements BufferPoolProvider {

	/**
	 * Memory Buffer의 전체 용량(Byte)
	 */
	public static final String KEY_MEMORY_POOL_CAPACITY = DirectBufferPoolProvider.class
			.getName()
			+ ".MemoryPoolCapacity";

	/**
	 * File Buffer의 전체 용량(Byte)
	 */
	public static final String KEY_FILE_POOL_CAPACITY = DirectBufferPoolProvider.class
			.getName()
			+ ".FilePoolCapacity";

	/**
	 * Path of the file that backs the file pool; when no value is found, the pool creates a
	 * temporary file instead.
	 */
	public static final String KEY_FILE_POOL_PATH = DirectBufferPoolProvider.class
			.getName()
			+ ".FilePoolPath";

	/**
	 * stockout이 발생할 경우 버퍼 요청 시 버퍼가 반납될때 까지 대기할것인가 아니면 지금 바로 넘겨줄 것인가. '대기하는'
	 * I/O 스레드가 없을 경우 반드시 <code>false</code> 로 하는 것이 안전하다.
	 */
	public static final String KEY_WAIT_ON_STOCKOUT = DirectBufferPoolProvider.class
			.getName()
			+ ".WaitOnStockOut";

	/**
	 * 10 MB: 1024 * 1024 * 10 = 10,485,760 bytes.
	 */
	public static final int DEFAULT_MEMORY_POOL_CAPACITY = 1024 * 1024 * 10;

	/** 256MB */
	public static final int DEFAULT_FILE_POOL_CAPACITY = 256 * 1024 * 1024;

	public BufferPool createBufferPool(Hashtable env) {
		int blocksize = getNumericProperty(env,
				"com.quavotia.oneoone.framework.nio.BufferPoolFactory.BlockSize",
				BufferPoolFactory.defaultBlockSize);
		int memory_buffer_size = getNumericProperty(env,
				DirectBufferPoolProvider.KEY_MEMORY_POOL_CAPACITY,
				DirectBufferPoolProvider.DEFAULT_MEMORY_POOL_CAPACITY);
		int file_buffer_size = getNumericProperty(env,
				DirectBufferPoolProvider.KEY_FILE_POOL_CAPACITY,
				DirectBufferPoolProvider.DEFAULT_FILE_POOL_CAPACITY);
		String file_buffer_path = getStringProperty(env,
				DirectBufferPoolProvider.KEY_FILE_POOL_PATH, null);
		boolean wait_on_stockout = getBooleanProperty(env,
				DirectBufferPoolProvider.KEY_WAIT_ON_STOCKOUT, false);
		// A capacity found as 0 passes the lookup, and the pool then skips that tier, because it
		// only builds a tier whose size is above zero.
		return new DirectBufferPool(memory_buffer_size, file_buffer_size,
				blocksize, file_buffer_path, wait_on_stockout);
	}

	/**
	 * Properties에서 값을 얻어오는 정적 메소드
	 */
	private static int getNumericProperty(Hashtable table, String key,
			int defaultvalue) {
		// Starting at -1 means "not found". A missing key (toString on null throws), a non-numeric
		// string or a negative number all leave the value below zero, so the lookup falls through
		// to the system property and then to the default. For example, "-5" in the table with no
		// system property gives defaultvalue.
		int value = -1;
		if (table != null) {
			try {
				value = Integer.parseInt(table.get(key).toString());
			} catch (Exception e) {
			}
		}
		if (value < 0) {
			try {
				value = Integer.parseInt(System.getProperty(key));
			} catch (Exception e) {
			}
		}
		if (value < 0)
			return defaultvalue;
		return value;
	}

	/**
	 * Properties에서 값을 얻어오는 정적 메소드
	 */
	private static String getStringProperty(Hashtable table, String key,
			String defaultvalue) {
		String value = null;
		if (table != null)
			value = (String) table.get(key);
		if (value == null)
			value = System.getProperty(key);
		if (value == null)
			return defaultvalue;
		return value;
	}

	private static boolean getBooleanProperty(Hashtable table, String key,
			boolean defaultvalue) {
		String value = null;
		if (table != null)
			value = (String) table.get(key);
		if (value == null)
			value = System.getProperty(key);
		if (value == null)
			return defaultvalue;
		// Only a case-insensitive "true" gives true; any other found string, such as "yes", gives
		// false rather than the default.
		return value.equalsIgnoreCase("true");
	}

}
