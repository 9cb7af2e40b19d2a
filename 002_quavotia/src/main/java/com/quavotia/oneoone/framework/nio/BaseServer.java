/*
 * A minimal Server that records a Session for each open connection in a synchronized table and
 * drops it when the connection closes; incoming messages are ignored.
 */
package com.quavotia.oneoone.framework.nio;

import java.util.Hashtable;
import java.util.Map;

public class BaseServer implements Server{
	private BufferPool pool = null;
	private Map connections = null;
	
	public BaseServer() {
		// Takes the pool chosen by BufferPoolFactory from the system property or its default
		// provider.
		this(BufferPoolFactory.createBufferPool());
	}

	public BaseServer(BufferPool pool){
		this.pool = pool;
		connections = new Hashtable();
	}

	public void onOpenConnection(NBConnection connection) {
		connections.put(connection, new Session());
	}

	public void onCloseConnection(NBConnection connection) {
		connections.remove(connection);
	}
	
	public void onMessage(NBConnection connection){
		
	}

	public BufferPool getBufferPool() {
		return pool;
	}
}
