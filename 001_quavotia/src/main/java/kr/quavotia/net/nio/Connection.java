package kr.quavotia.net.nio;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * One accepted client connection of a ConnectionManager. Reading and writing happen on the
 * manager's I/O thread; write() may be called from any thread and only queues the message.
 */
public class Connection {

	private static final Logger logger = LogManager.getLogger(Connection.class);

	private final ConnectionManager manager;

	private final SocketChannel socketChannel;

	private final Address address;

	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

	private final Queue<ProtocolCodec> writeQueue = new ConcurrentLinkedQueue<ProtocolCodec>();

	private final AtomicInteger writeQueueSize = new AtomicInteger();

	private final AtomicBoolean closed = new AtomicBoolean(false);

	private final Object interestLock = new Object();

	private final boolean bundle;

	private final int bufferSize;

	private ByteBuffer readBuffer;

	private ByteBuffer writeBuffer;

	/** the codec reading the current inbound message */
	private volatile ProtocolCodec readCodec;

	private SelectionKey key;

	Connection(ConnectionManager manager, SocketChannel socketChannel, SocketOption option) {
		this.manager = manager;
		this.socketChannel = socketChannel;
		Socket socket = socketChannel.socket();
		this.address = new Address(socket.getInetAddress().getHostAddress(), socket.getPort());
		this.bundle = option.isBundle();
		this.bufferSize = Math.max(option.getConnectionBufferSize(), 64);
		this.readBuffer = ByteBuffer.allocate(bufferSize);
		if (bundle) {
			this.writeBuffer = ByteBuffer.allocateDirect(bufferSize);
		}
	}

	void setKey(SelectionKey key) {
		synchronized (interestLock) {
			this.key = key;
			if (!writeQueue.isEmpty()) {
				key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
			}
		}
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	/**
	 * The remote end.
	 */
	public Address getAddress() {
		return address;
	}

	public SocketChannel getSocketChannel() {
		return socketChannel;
	}

	/**
	 * Messages queued and not yet fully written.
	 */
	public int getWriteQueueSize() {
		return writeQueueSize.get();
	}

	public boolean isClosed() {
		return closed.get();
	}

	/**
	 * Serializes the message (prepareWrite) and queues it for the I/O thread.
	 *
	 * @throws IllegalStateException when the connection is closed
	 */
	public void write(ProtocolCodec message) {
		if (closed.get()) {
			throw new IllegalStateException("Connection closed: " + address);
		}
		message.prepareWrite();
		writeQueue.offer(message);
		writeQueueSize.incrementAndGet();
		synchronized (interestLock) {
			if (key != null) {
				try {
					key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
				} catch (CancelledKeyException closing) {
					// closed meanwhile: close() drops the queue
				}
			}
		}
		manager.wakeup();
	}

	/**
	 * Closes the socket; the handler hears of it once, whichever side closes first.
	 */
	public void close() {
		if (!closed.compareAndSet(false, true)) {
			return;
		}
		try {
			if (key != null) {
				key.cancel();
			}
			socketChannel.close();
		} catch (IOException e) {
			logger.debug("close: " + address, e);
		}
		ProtocolCodec unfinished = readCodec;
		readCodec = null;
		if (unfinished != null) {
			manager.getProtocolFactory().release(unfinished);
		}
		writeQueue.clear();
		writeQueueSize.set(0);
		manager.connectionClosed(this);
	}

	/**
	 * I/O thread: reads what the socket has, hands each complete message to the handler.
	 */
	void doRead() throws IOException {
		int n = socketChannel.read(readBuffer);
		if (n < 0) {
			close();
			return;
		}
		readBuffer.flip();
		while (readBuffer.hasRemaining() && !closed.get()) {
			ProtocolCodec codec = readCodec;
			if (codec == null) {
				codec = manager.getProtocolFactory().createCodec();
				readCodec = codec;
			}
			if (!codec.read(readBuffer)) {
				break;
			}
			// a fresh codec reads the next message
			readCodec = null;
			manager.getHandler().messageReceived(this, codec);
		}
		readBuffer.compact();
		if (!readBuffer.hasRemaining()) {
			// a header larger than the buffer: make room for the rest of it
			ByteBuffer grown = ByteBuffer.allocate(readBuffer.capacity() * 2);
			readBuffer.flip();
			grown.put(readBuffer);
			readBuffer = grown;
		}
	}

	/**
	 * I/O thread: writes queued messages until the socket would block or the queue is empty.
	 */
	void doWrite() throws IOException {
		if (bundle) {
			writeBundled();
		} else {
			ProtocolCodec codec;
			while ((codec = writeQueue.peek()) != null) {
				if (!codec.write(socketChannel, bufferSize)) {
					return;
				}
				writeQueue.poll();
				writeQueueSize.decrementAndGet();
			}
		}
		synchronized (interestLock) {
			if (writeQueue.isEmpty() && (writeBuffer == null || writeBuffer.position() == 0) && key.isValid()) {
				key.interestOps(SelectionKey.OP_READ);
			}
		}
	}

	private void writeBundled() throws IOException {
		for (;;) {
			ProtocolCodec codec;
			while (writeBuffer.hasRemaining() && (codec = writeQueue.peek()) != null) {
				if (!codec.write(writeBuffer)) {
					break;
				}
				writeQueue.poll();
				writeQueueSize.decrementAndGet();
			}
			writeBuffer.flip();
			if (!writeBuffer.hasRemaining()) {
				writeBuffer.clear();
				return;
			}
			socketChannel.write(writeBuffer);
			boolean drained = !writeBuffer.hasRemaining();
			writeBuffer.compact();
			if (!drained) {
				return;
			}
		}
	}

	public String toString() {
		return "Connection[" + address + "]";
	}
}
