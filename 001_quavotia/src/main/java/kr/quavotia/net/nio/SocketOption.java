package kr.quavotia.net.nio;

/**
 * Options of the connections a ConnectionManager accepts.
 */
public class SocketOption {

	/**
	 * Size of each connection's read buffer and of its write buffer (or write chunk).
	 */
	private int connectionBufferSize = 8 * 1024;

	/**
	 * When set, queued messages are packed together into the connection's write buffer and go
	 * out in as few socket writes as possible; otherwise each message is written on its own.
	 */
	private boolean bundle = false;

	/**
	 * TCP send buffer (SO_SNDBUF) of each accepted socket; 0 or less keeps the system's.
	 */
	private int sendBufferSize = 64 * 1024;

	/**
	 * TCP receive buffer (SO_RCVBUF) of each accepted socket; 0 or less keeps the system's.
	 */
	private int receiveBufferSize = 64 * 1024;

	public int getConnectionBufferSize() {
		return connectionBufferSize;
	}

	public void setConnectionBufferSize(int connectionBufferSize) {
		this.connectionBufferSize = connectionBufferSize;
	}

	public boolean isBundle() {
		return bundle;
	}

	public void setBundle(boolean bundle) {
		this.bundle = bundle;
	}

	public int getSendBufferSize() {
		return sendBufferSize;
	}

	public void setSendBufferSize(int sendBufferSize) {
		this.sendBufferSize = sendBufferSize;
	}

	public int getReceiveBufferSize() {
		return receiveBufferSize;
	}

	public void setReceiveBufferSize(int receiveBufferSize) {
		this.receiveBufferSize = receiveBufferSize;
	}
}
