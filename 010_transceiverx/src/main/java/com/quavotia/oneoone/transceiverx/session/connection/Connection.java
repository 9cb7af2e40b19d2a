/*
 * Holds one TCP socket to the first reachable host in a semicolon-separated list and hands its
 * input stream to a MessageProcessor. run() is the driving loop: connect if needed, process until
 * the processor returns or throws, then disconnect. With autoReconnect it pauses one second and
 * tries again. close() sets the closed flag and shuts the socket from another thread, which ends
 * the loop. Listeners hear onConnected once a socket is set up and onDisconnected on every
 * disconnect.
 */
package com.quavotia.oneoone.transceiverx.session.connection;

import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.session.MessageProcessor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

public class Connection implements Runnable, ConnectionEventProvider {
	String connectionString;
	/**
	 * Volatile because run() reads it without a lock while close() sets it from another thread.
	 */
	volatile boolean closed;
	boolean autoReconnect;
	boolean connected;
	protected Socket socket;
	Vector eventListeners;
	MessageProcessor processor;
	String bindAddress;

	public Connection(String connectionString, boolean autoReconnect,
			MessageProcessor processor) {
		this.closed = false;
		this.autoReconnect = false;
		this.connected = false;

		this.eventListeners = new Vector();

		this.processor = null;
		this.bindAddress = null;
		this.connectionString = connectionString;
		this.autoReconnect = autoReconnect;
		this.processor = processor;
	}

	/**
	 * The socket is read under the same lock connect() uses to publish a new socket, so a socket
	 * created concurrently is either seen here or closed by connect(). Closing it makes a blocked
	 * read in the processor fail.
	 */
	public void close() {
		Socket s;
		synchronized (this) {
			this.closed = true;
			s = this.socket;
		}
		if (s != null)
			try {
				s.getInputStream().close();
				s.getOutputStream().close();
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * For example, "a:1;b" yields hosts a:1 and b:10101, tried in order; a host whose socket
	 * cannot be created is skipped. An empty string or all hosts failing throws code 10.
	 */
	public void connect() throws Exception {
		Vector hosts = new Vector();
		StringTokenizer st = new StringTokenizer(this.connectionString, ";");
		while (st.hasMoreTokens()) {
			hosts.add(new ConnectionString(st.nextToken()));
		}

		int size = hosts.size();
		for (int i = 0; i < size; i++) {
			ConnectionString connstr = (ConnectionString) hosts.get(i);

			Socket s;
			try {
				// With a bind address the local port is 0, so the OS picks it.
				s = this.bindAddress == null ? new Socket(connstr.getHostName(),
						connstr.getPort()) : new Socket(connstr.getHostName(),
						connstr.getPort(), InetAddress.getByName(this.bindAddress), 0);
			} catch (Exception e) {
				s = null;
			}
			// Checking closed under the lock close() uses means a socket opened after close()
			// began is shut immediately.
			synchronized (this) {
				this.socket = s;
				if (s != null && this.closed)
					s.close();
			}
			if (this.socket != null) {
				this.socket.setTcpNoDelay(true);
				this.socket.setKeepAlive(true);
				this.connected = true;
				fireConnected();
				return;
			}
		}
		throw new TrxException(10);
	}

	/**
	 * Listeners are notified before the socket field is cleared, so their events still carry the
	 * old socket; errors from closing are ignored.
	 */
	public void disconnect() {
		try {
			this.connected = false;
			if (this.socket != null)
				this.socket.close();
		} catch (Exception ee) {
		} finally {
			fireDisconnected();
			synchronized (this) {
				this.socket = null;
			}
		}
	}

	@Override
	public void run() {
		// Exceptions from connect or processing are swallowed; cleanup is in finally. For example,
		// with every host down and autoReconnect true, connect throws and is retried about once a
		// second until close() is called.
		while (!this.closed)
			try {
				if (!this.connected)
					connect();
				this.processor.process(this.socket.getInputStream());
			} catch (Exception e) {
				// cleanup and reconnect are handled below
			} finally {
				if (this.connected) {
					disconnect();
				}
				if (!this.autoReconnect)
					break;
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException ignore) {
				}
			}
	}

	@Override
	public void addConnectionListener(ConnectionEventListener listener) {
		synchronized (this.eventListeners) {
			int count = this.eventListeners.size();
			for (int i = 0; i < count; i++) {
				if (this.eventListeners.get(i).equals(listener)) {
					return;
				}
			}
			this.eventListeners.add(listener);
		}
	}

	@Override
	public void removeConnectionListener(ConnectionEventListener listener) {
		synchronized (this.eventListeners) {
			this.eventListeners.remove(listener);
		}
	}

	/**
	 * Listeners are copied under the list lock and called outside it, so a listener may add or
	 * remove listeners without deadlock or concurrent modification; each gets a fresh event with
	 * the current socket as endpoint.
	 */
	private void fireConnected() {
		ConnectionEventListener[] listeners = null;
		synchronized (this.eventListeners) {
			listeners = (ConnectionEventListener[]) this.eventListeners
					.toArray(new ConnectionEventListener[this.eventListeners
							.size()]);
		}
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].onConnected(new ConnectionEvent(this, true,
					this.socket));
		}
	}

	private void fireDisconnected() {
		ConnectionEventListener[] listeners = null;
		synchronized (this.eventListeners) {
			listeners = (ConnectionEventListener[]) this.eventListeners
					.toArray(new ConnectionEventListener[this.eventListeners
							.size()]);
		}
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].onDisconnected(new ConnectionEvent(this, false,
					this.socket));
		}
	}

	public String getBindAddress() {
		return this.bindAddress;
	}

	/**
	 * Takes effect on the next connect() only.
	 */
	public void setBindAddress(String address) {
		this.bindAddress = address;
	}

	public String getConnectionString() {
		return this.connectionString;
	}

	public boolean isAutoReconnect() {
		return this.autoReconnect;
	}

	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}
}
