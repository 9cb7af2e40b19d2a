package com.quavotia.oneoone.transceiverx.util;

import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;

/**
 * getSession may block. A session taken from the pool should be handed back with releaseSession so
 * that others can reuse it.
 */
public interface SessionPool {
	
	/**
	 * get session from the pool.
	 * @return
	 */
	public Session getSession() throws TrxException, InterruptedException;
	
	/**
	 * release session to the pool
	 */
	public void releaseSession(Session session);
	
	
	/**
	 * destroy all pooled sessions
	 */
	public void shutdown();

}
