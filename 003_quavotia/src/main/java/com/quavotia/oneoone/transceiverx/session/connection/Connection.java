/*
 * Keeps one TCP or TLS connection to a list of hosts alive on its own thread and passes the
 * socket's input to a MessageProcessor. run loops through connect, process and disconnect: connect
 * tries hosts starting from the last used index, and disconnect advances that index so the next
 * attempt begins at the following host. When the connection lands on a host other than the first
 * and fallback is enabled, a PrimaryRecovery thread keeps trying host 0, stores the socket it
 * opens, and forces a disconnect so run switches to it. Listeners are told of each connect and
 * disconnect.
 */
package com.quavotia.oneoone.transceiverx.session.connection;

import com.quavotia.common.ThreadUtil;
import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.session.MessageProcessor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Connection implements Runnable, ConnectionEventProvider {

	private Configuration config;
	private String connectionString;
	/**
	 * Volatile because run and the recovery thread read it outside the lock; once close sets it,
	 * both loops stop.
	 */
	private volatile boolean closed = false;
	private boolean connected = false;
	private Socket socket;
	private Socket primarySocket;
	private Vector eventListeners = new Vector();
	private MessageProcessor processor = null;
	private String bindAddress;
	private boolean secure = false;
	/**
	 * Host-list index of the current connection or of the next attempt; 0 is the primary host.
	 */
	private int lastConnectionIndex = 0;
	private PrimaryRecovery primaryRecovery;
	private Thread primaryRecoveryThread;

	public Connection(String connectionString, Configuration config, MessageProcessor processor) throws TrxException {
		this.connectionString = connectionString;
		this.processor = processor;
		this.config = config;
		this.config.parse(connectionString);
		// Host 0 is fixed as the recovery target when the connection is built.
		primaryRecovery = new PrimaryRecovery(config.getHost(0));
	}

	public synchronized void close() {
		closed = true;
		connected = false;
		closeCurrentSocket();
		if (null != primarySocket) {
			try { primarySocket.close(); } catch (Exception ignore) {}
			primarySocket = null;
		}
	}

	/**
	 * A socket left by PrimaryRecovery is adopted first, without trying any host. Otherwise hosts
	 * are tried in rotation from lastConnectionIndex and the first socket that opens is used;
	 * listeners run while this lock is held, and if no host opens FAILED_CONNECTION is thrown.
	 */
	public synchronized void connect() throws Exception {
		if (null != primarySocket) {
			socket = primarySocket;
			primarySocket = null;
			connected = true;
			lastConnectionIndex = 0;
			fireConnected();
			return;
		}
		int hostCount = config.hostCount();
		for (int i = 0; i < hostCount; i++) {
			int index = getConnectionIndex(i);
			InetSocketAddress address = config.getHost(index);

			socket = createSocket(address);
			if (socket != null) {
				connected = true;
				lastConnectionIndex = index;
				fireConnected();
				// Recovery starts only after every listener returns; a listener exception leaves
				// connected true, so run's catch block disconnects.
				if (needToStartPrimaryRecover()) {
					startPrimaryRecovery();
				}
				return;
			}
		}
		throw new TrxException(ErrorCode.FAILED_CONNECTION);
	}

	/**
	 * Example with 3 hosts and lastConnectionIndex 2: offsets 0, 1 and 2 give indexes 2, 0 and 1.
	 */
	private int getConnectionIndex(int offset) {
		return (lastConnectionIndex + offset) % config.hostCount();
	}

	/**
	 * Any failure, including a TLS handshake error, yields null so connect moves on to the next
	 * host; the socket options are applied only once the socket is open.
	 */
	private Socket createSocket(InetSocketAddress address) {
		try {
			Socket socket = secure? createSecureSocket(address) :
				createPlainSocket(address);

			socket.setTcpNoDelay(true);
			socket.setKeepAlive(true);
			socket.setSendBufferSize(65536);
			socket.setReceiveBufferSize(1024 * 1024);

			return socket;
		} catch (Exception e) {
			return null;
		}
	}

	private Socket createSecureSocket(InetSocketAddress address) throws IOException {
		SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(address.getHostString(), address.getPort());
		SSLParameters params = sslSocket.getSSLParameters();
		// HTTPS endpoint identification makes the handshake check the server certificate against
		// the host name, and running the handshake here lets a failing peer be skipped during host
		// selection.
		params.setEndpointIdentificationAlgorithm("HTTPS");
		sslSocket.setSSLParameters(params);
		try {
			sslSocket.startHandshake();
		} catch (IOException e) {
			try { sslSocket.close(); } catch (Exception ignore) {}
			throw e;
		}
		return sslSocket;
	}

	private Socket createPlainSocket(InetSocketAddress address) throws IOException {
		Socket socket = new Socket();
		// The default pingTimeout of 60000 ms becomes a 60-second connect limit; zero or a
		// negative value means no limit.
		if (config.getPingTimeout() > 0)
			socket.connect(address, (int) config.getPingTimeout());
		else
			socket.connect(address);
		return socket;
	}

	/**
	 * Only one of several concurrent callers does the work, because connected is cleared under the
	 * lock. Advancing the host index before closing makes the next connect start with the
	 * following host, and closing the socket makes the processor's blocked read fail, which
	 * returns control to run.
	 */
	public void disconnect() {
		try {
			synchronized (this) {
				if (!connected) {
					return;
				}
				connected = false;
				moveToNextHost();
				closeCurrentSocket();
			}
		}
		catch (Exception ee) {
			ee.printStackTrace();
		}
		finally {
			// Listeners are notified even if closing failed, and after close(), which clears
			// connected first. A connect that ran meanwhile keeps its fresh socket.
			fireDisconnected();
			synchronized (this) {
				if (!connected) {
					socket = null;
				}
			}
		}
	}

	/**
	 * Each pass connects if needed, then blocks in processor.process until the stream ends or
	 * fails. retryCount resets after each successful connect, and once it exceeds ten every
	 * further pass sleeps one second, so from startup the 11th failed connect in a row is the
	 * first to sleep. Without auto-reconnect the thread exits after the first disconnect.
	 */
	public void run() {
		int retryBeforeSleepCount = 10;
		int retryCount = 0;
		while (!closed) {
			try {
				synchronized (this) {
					if (closed) {
						return;
					}
					// While recovery is swapping sockets the pass skips connecting, so a later
					// connect adopts primarySocket instead of reopening a host.
					if (primaryRecovery.isDisconnecting()) {
						/* wait until the primary recovery has disconnected */
						continue;
					}
					if (!connected) {
						this.connect();
					}
				}
				retryCount = 0;
				processor.process(socket.getInputStream());
			} catch (Throwable t) {
				if (!closed) {
					t.printStackTrace();
				}
				if (connected) {
					disconnect();
				}
			} finally {
				// Skipping the disconnect, retry count and sleep here lets the next pass reconnect
				// at once onto the recovered primary socket.
				if (primaryRecovery.isDisconnecting()) {
					/* immediate retry */
					continue;
				}

				if (connected) {
					this.disconnect();
				}

				if (!config.isAutoReconnect()) {
					return;
				}
				else if (++retryCount > retryBeforeSleepCount) {
					ThreadUtil.sleep(1000L);
				}
			}
		}
	}

	/**
	 * Listeners are unique by equals, so adding one twice has no effect.
	 */
	public void addConnectionListener(ConnectionEventListener listener) {
		synchronized (eventListeners) {
			int count = eventListeners.size();
			for (int i = 0; i < count; i++) {
				if (eventListeners.get(i).equals(listener)) {
					return;
				}
			}
			eventListeners.add(listener);
		}
	}

	public void removeConnectionListener(ConnectionEventListener listener) {
		synchronized (eventListeners) {
			eventListeners.remove(listener);
		}
	}

	/**
	 * Listeners are copied under the list lock and called outside it, so a listener may add or
	 * remove listeners; each receives an event carrying the current socket.
	 */
	private void fireConnected() throws TrxException {
		ConnectionEventListener[] listeners = null;
		synchronized (eventListeners) {
			listeners = (ConnectionEventListener[]) eventListeners.toArray(new ConnectionEventListener[eventListeners
					.size()]);
		}
		for (int i = 0; i < listeners.length; i++) {
			final ConnectionEventListener listener = listeners[i];
			listener.onConnected(new ConnectionEvent(this, true, socket));
		}
	}

	private void fireDisconnected() {
		ConnectionEventListener[] listeners = null;
		synchronized (eventListeners) {
			listeners = (ConnectionEventListener[]) eventListeners.toArray(new ConnectionEventListener[eventListeners
					.size()]);
		}
		for (int i = 0; i < listeners.length; i++) {
			final ConnectionEventListener listener = listeners[i];
			listener.onDisconnected(new ConnectionEvent(this, false, socket));
		}
	}

	public String getBindAddress() {
		return bindAddress;
	}

	public void setBindAddress(String string) {
		bindAddress = string;
	}

	public String getConnectionString() {
		return connectionString;
	}

	public boolean isAutoReconnect() {
		return config.isAutoReconnect();
	}

	public boolean isResendOnError() {
		return config.isResendOnError();
	}

	public boolean isFallbackToPrimary() {
		return config.isFallbackToPrimary();
	}

	public void setAutoReconnect(boolean b) {
		config.setAutoReconnect(b);
	}

	public long getPingTimeout() {
		return config.getPingTimeout();
	}

	public long getPingInterval() {
		return config.getPingInterval();
	}

	public String getHostString() {
		return config.getHostString();
	}

	public boolean isSecure() {
		return this.secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	/**
	 * Wraps to 0 after the last host; with 2 hosts, index 1 moves to 0.
	 */
	private void moveToNextHost() {
		lastConnectionIndex++;
		if (lastConnectionIndex >= config.hostCount()) {
			lastConnectionIndex = 0;
		}
	}

	/**
	 * True only when connected to a host other than the first and fallback to the primary is
	 * enabled.
	 */
	private boolean needToStartPrimaryRecover() {
		return 0 < lastConnectionIndex && config.isFallbackToPrimary();
	}

	/**
	 * Keeps at most one recovery thread running.
	 */
	private void startPrimaryRecovery() {
		if (null != primaryRecoveryThread && primaryRecoveryThread.isAlive()) {
			return;
		}
		primaryRecoveryThread = new Thread(primaryRecovery);
		primaryRecoveryThread.start();
	}

	/**
	 * The streams and the socket are closed separately and each failure is ignored, so one failing
	 * close does not stop the rest; the socket field itself is not cleared here.
	 */
	private synchronized void closeCurrentSocket() {
		if (socket != null) {
			try { socket.getInputStream().close(); } catch (Exception ignore) {}
			try { socket.getOutputStream().close(); } catch (Exception ignore) {}
			try { socket.close(); } catch (Exception ignore) {}
		}
	}

	/**
	 * Runs on its own thread: retries host 0 once a second until a socket opens or the connection
	 * is closed, then hands the socket over and forces a disconnect of the current one.
	 */
	class PrimaryRecovery implements Runnable {
		private InetSocketAddress address;
		private boolean disconnecting = false;

		public PrimaryRecovery(InetSocketAddress address) {
			this.address = address;
		}

		public void run() {
			Socket opened = null;
			do {
				ThreadUtil.sleep(1000L);
				if (closed) {
					return;
				}
				opened = createSocket(address);
			} while (null == opened);
			// Checking closed under the Connection lock means close cannot miss the new socket:
			// either close already ran and the socket is closed here, or close will find it in
			// primarySocket.
			synchronized (Connection.this) {
				if (closed) {
					try { opened.close(); } catch (Exception ignore) {}
					return;
				}
				primarySocket = opened;
			}
			// The disconnecting flag makes run retry at once instead of counting a failure or
			// sleeping.
			setDisconnecting(true);
			disconnect();
			setDisconnecting(false);
		}

		public synchronized void setDisconnecting(boolean b) {
			disconnecting = b;
		}

		public synchronized boolean isDisconnecting() {
			return disconnecting;
		}
	}

}
