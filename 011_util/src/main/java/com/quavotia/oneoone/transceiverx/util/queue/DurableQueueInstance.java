/*
 * Shares one durable queue environment across the process, creating it on the first call under a
 * static lock. Later calls return that instance and ignore their sync flag; asking for a different
 * base directory throws IllegalStateException.
 */
package com.quavotia.oneoone.transceiverx.util.queue;

import com.quavotia.util.queue.DurableQueueEnvironment;
import com.quavotia.util.queue.DurableQueueException;
import com.quavotia.util.queue.QueueConfiguration;

public class DurableQueueInstance {
	private static DurableQueueEnvironment environment;
	private static String envBase;
	private static Object lock  = new Object();
	
	public static DurableQueueEnvironment getEnvironment(String baseDirectory, boolean sync) throws DurableQueueException{
		synchronized(lock) {
			if(environment == null) {
				envBase = baseDirectory;
				QueueConfiguration config = new QueueConfiguration();
				config.setBaseDirectory(envBase);
				config.setSync(sync);
				
				environment = new DurableQueueEnvironment(config);
			}
			else {
				if(!envBase.equals(baseDirectory)) {
					throw new IllegalStateException("base name mismatch. exprected '"+envBase+"' but '"+baseDirectory+"'");
				}
			}
			return environment;
		}
	}

}
