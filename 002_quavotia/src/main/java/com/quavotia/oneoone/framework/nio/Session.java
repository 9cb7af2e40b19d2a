/*
 * Per-connection record kept by BaseServer, holding the time in milliseconds at which it was
 * created.
 */
package com.quavotia.oneoone.framework.nio;

class Session {
	public long startTime = System.currentTimeMillis();
}
