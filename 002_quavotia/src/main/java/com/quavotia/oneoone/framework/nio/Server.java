/*
 * Callbacks an NBConnection makes into its server on open, on incoming data and on close, plus the
 * buffer pool its input stream reads into.
 */
package com.quavotia.oneoone.framework.nio;

public interface Server {
	public void onOpenConnection(NBConnection connection) throws ServerException;
	public void onCloseConnection(NBConnection connection) throws ServerException;
	public void onMessage(NBConnection connection);
	public BufferPool getBufferPool();
}
