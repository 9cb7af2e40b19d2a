/*
 * Runs a non-blocking TCP server on a single I/O thread. start binds the server channel, registers
 * it for accepts and starts the thread that runs run(). run() hands accepts to accept() and read
 * or write readiness to the Connection attached to each key. The connections set is shared with
 * Connection.close, which reports back through connectionClosed. Connection.write on other threads
 * calls wakeup so that changed interest ops take effect.
 */
package kr.quavotia.net.nio;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * A non-blocking TCP server: one I/O thread accepts connections on the bound address, reads
 * their messages with codecs from the protocol factory and hands them to the NIO handler, and
 * writes the messages queued on each connection.
 */
public class ConnectionManager implements Runnable {

	private static final Logger logger = LogManager.getLogger(ConnectionManager.class);

	private final Address address;

	private final int backlog;

	/**
	 * The default handler ignores every event, so without setNIOHandler connections are still
	 * accepted and read, but their messages are dropped.
	 */
	private NIOHandlerAdaptor handler = new NIOHandlerAdaptor() {
	};

	private NioProtocolFactory protocolFactory;

	private SocketOption socketOption = new SocketOption();

	/**
	 * Concurrent, because the I/O thread adds to it while Connection.close, from any thread,
	 * removes from it.
	 */
	private final Set<Connection> connections = ConcurrentHashMap.newKeySet();

	private Selector selector;

	private ServerSocketChannel serverChannel;

	private Thread thread;

	private volatile boolean running;

	public ConnectionManager(Address address, int backlog) {
		this.address = address;
		this.backlog = backlog;
	}

	public void setNIOHandler(NIOHandlerAdaptor handler) {
		this.handler = handler;
	}

	NIOHandlerAdaptor getHandler() {
		return handler;
	}

	public void setProtocolFactory(NioProtocolFactory protocolFactory) {
		this.protocolFactory = protocolFactory;
	}

	NioProtocolFactory getProtocolFactory() {
		return protocolFactory;
	}

	public void setSocketOption(SocketOption socketOption) {
		this.socketOption = socketOption;
	}

	/**
	 * Open connections.
	 */
	public int getConnectionCount() {
		return connections.size();
	}

	/**
	 * Binds the address and starts the I/O thread.
	 *
	 * @throws IOException when the address cannot be bound
	 */
	public synchronized void start() throws IOException {
		// Only shutdown clears running, so a stopped manager can be started again with a fresh
		// selector and server channel.
		if (running) {
			throw new IllegalStateException("already started: " + address);
		}
		selector = Selector.open();
		serverChannel = ServerSocketChannel.open();
		try {
			serverChannel.configureBlocking(false);
			serverChannel.socket().setReuseAddress(true);
			serverChannel.socket().bind(new InetSocketAddress(address.getHost(), address.getPort()), backlog);
			serverChannel.register(selector, SelectionKey.OP_ACCEPT);
		} catch (IOException e) {
			serverChannel.close();
			selector.close();
			throw e;
		}
		running = true;
		thread = new Thread(this, "NIO ConnectionManager " + address);
		thread.start();
		logger.info("Listening on " + address);
	}

	/**
	 * Stops accepting, closes every connection and ends the I/O thread.
	 */
	public synchronized void shutdown() {
		if (!running) {
			return;
		}
		// Clearing running before the wakeup makes the loop leave right after select returns,
		// without handling any keys.
		running = false;
		selector.wakeup();
		try {
			// Waits at most 5 s; the channels are closed afterwards in any case, and a loop still
			// in select then ends through ClosedSelectorException.
			thread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		try {
			serverChannel.close();
		} catch (IOException ignore) {
		}
		// Each close calls connectionClosed, which removes entries during this iteration; the
		// concurrent key set allows that.
		for (Connection connection : connections) {
			connection.close();
		}
		try {
			selector.close();
		} catch (IOException ignore) {
		}
		logger.info("Stopped listening on " + address);
	}

	void wakeup() {
		Selector s = selector;
		if (s != null) {
			s.wakeup();
		}
	}

	void connectionClosed(Connection connection) {
		// remove is true only for the first caller, so the handler hears of each connection at
		// most once.
		if (connections.remove(connection)) {
			try {
				handler.connectionClosed(connection);
			} catch (Throwable t) {
				logger.error("connectionClosed handler failed", t);
			}
		}
	}

	public void run() {
		while (running) {
			try {
				selector.select();
				if (!running) {
					break;
				}
				Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
				while (keys.hasNext()) {
					SelectionKey key = keys.next();
					// The selector never empties its selected set itself, so a key left in it
					// would be handled again with stale readiness.
					keys.remove();
					if (!key.isValid()) {
						continue;
					}
					if (key.isAcceptable()) {
						accept();
						continue;
					}
					Connection connection = (Connection) key.attachment();
					try {
						if (key.isReadable()) {
							connection.doRead();
						}
						// doRead may have closed the connection and cancelled its key, and the
						// validity check keeps doWrite off it.
						if (key.isValid() && key.isWritable()) {
							connection.doWrite();
						}
					} catch (Throwable t) {
						logger.debug("I/O error on " + connection, t);
						connection.close();
					}
				}
			} catch (ClosedSelectorException e) {
				break;
			} catch (Throwable t) {
				logger.error("NIO loop error", t);
			}
		}
	}

	private void accept() {
		SocketChannel channel = null;
		Connection connection = null;
		try {
			channel = serverChannel.accept();
			// A non-blocking accept returns null when no connection is pending.
			if (channel == null) {
				return;
			}
			channel.configureBlocking(false);
			channel.socket().setTcpNoDelay(true);
			if (socketOption.getSendBufferSize() > 0) {
				channel.socket().setSendBufferSize(socketOption.getSendBufferSize());
			}
			if (socketOption.getReceiveBufferSize() > 0) {
				channel.socket().setReceiveBufferSize(socketOption.getReceiveBufferSize());
			}
			// The connection is added and the handler told before it is registered, so
			// connectionCreated comes before any read; setKey then enables writing if messages
			// were already queued.
			connection = new Connection(this, channel, socketOption);
			connections.add(connection);
			handler.connectionCreated(connection);
			connection.setKey(channel.register(selector, SelectionKey.OP_READ, connection));
		} catch (Throwable t) {
			logger.error("accept failed", t);
			if (channel != null) {
				try {
					channel.close();
				} catch (IOException ignore) {
				}
			}
			// When setup fails after the connection was made, this removes it and pairs the
			// handler's connectionCreated with a connectionClosed.
			if (connection != null) {
				connectionClosed(connection);
			}
		}
	}
}
