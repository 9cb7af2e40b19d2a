package kr.quavotia.net.nio;

/**
 * Receives the events of the connections of a ConnectionManager. Every method does nothing
 * here; a handler overrides the ones it needs. All are called on the manager's I/O thread.
 */
public abstract class NIOHandlerAdaptor {

	/**
	 * A client connected; called before any message of it is read.
	 */
	public void connectionCreated(Connection connection) {
	}

	/**
	 * The connection was closed, by either side; called once.
	 */
	public void connectionClosed(Connection connection) {
	}

	/**
	 * A complete inbound message: the codec that read it.
	 */
	public void messageReceived(Connection connection, Object message) {
	}
}
