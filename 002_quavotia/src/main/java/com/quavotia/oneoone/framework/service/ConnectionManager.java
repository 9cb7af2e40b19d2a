/*
 * Runs a network listener for a ConnectionBaseService: it accepts TCP connections, or receives UDP
 * or multicast datagrams, on a pool thread, and exposes its settings and live state as resource
 * elements. start() copies the configured packet size and queues a ServiceStartJob whose host is
 * this manager; serve() then runs tcpService, udpService or multicastService until stop() sets
 * finish and closes the sockets that loop is blocked on. In TCP mode each accepted socket goes as
 * a NewConnectionJob to the inner handler, which creates a TCPConnection from connectionClass and
 * runs it. In UDP modes a single UDPConnection receives every datagram, in buffers drawn from a
 * pool that returnBuffer refills. The started and finish flags, the current sockets and the packet
 * pool are shared between the caller's thread, the listener loop and the info elements built in
 * the constructor.
 */
package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringProperty;
import com.quavotia.oneoone.framework.threadpool.ConcurrentSupport;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobClient;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.framework.trace.Tracker;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Implementing JobHost lets the ServiceStartJob queued by start() be served by serve(Job) on a job
 * thread, outside the caller's thread.
 */
public class ConnectionManager extends AbstractPersistentResource implements JobHost, JobClient {

	Logger logger = LogManager.getLogger(ConnectionManager.class);
	
	public static final int TRANSPORT_TCP = 0;

	public static final int TRANSPORT_UDP = 1;

	/**
	 * Position in this array is the transport code, so index 0 must stay "tcp" and 1 "udp" to
	 * match the TRANSPORT_ constants used by the setters and getResourceName().
	 */
	public static final String[] transports = { "tcp", "udp" };

	private ConnectionBaseService service;

	/**
	 * Instantiated through its no-arg constructor and cast to TCPConnection in TCP mode or to
	 * UDPConnection in UDP and multicast modes.
	 */
	private Class connectionClass;

	/**
	 * Configured port; getListenPort() reports the port actually bound, which differs when this is
	 * 0 and the system picks a free port.
	 */
	private int listenPort = 0;

	/**
	 * When non-null and the transport is udp, serve() runs multicastService instead of udpService.
	 */
	private InetAddress joinGroup = null;

	private String joinGroupConfig;

	private InetAddress bindAddress = null;

	private String bindAddressConfig;

	private int transport = TRANSPORT_TCP;

	/**
	 * Upper bound on connection jobs in flight, checked by tcpService before every accept; both
	 * config paths reject values below 1.
	 */
	private int concurrent = 0;

	/**
	 * Value from configuration; start() copies it into maxPacketSize, so a change reaches new
	 * buffers only after the next start.
	 */
	private int maxPacketSizeConfig = 16384;

	/**
	 * Length of each buffer newly allocated by the UDP receive loops.
	 */
	private int maxPacketSize = 16384;

	/**
	 * Cap applied by returnBuffer to how many idle buffers the pool keeps.
	 */
	private int packetBufferPoolSize = 100;

	private boolean secure = false;

	private boolean clientauth = false;

	/**
	 * Volatile because stop() writes it from another thread while the listener loop reads it on
	 * every pass.
	 */
	private volatile boolean finish = false;

	/**
	 * Read and written under this manager's monitor in start(), stop() and serve(); the handler's
	 * admittable() also reads it.
	 */
	private boolean started = false;

	/**
	 * Security settings applied to the socket currently open, recorded by createServerSocket; the
	 * "Secure" info element shows this rather than the configured value.
	 */
	private boolean securenow = false;

	private boolean clientauthnow = false;

	private boolean tcpNoDelay = false;

	private boolean keepAlive = false;

	private int sendBufferSize = 0;

	private int recvBufferSize = 0;

	/**
	 * Sizes read back from the datagram socket after it is configured, so they show what the
	 * system granted rather than what was asked for.
	 */
	private int actualUdpSendBufferSize;
	private int actualUdpRecvBufferSize;

	/**
	 * Shared by the receive loop and returnBuffer and locked on itself; it is null whenever no UDP
	 * loop is running.
	 */
	private LinkedList packetBufferPool;

	private ServerSocket serverSocket;

	private DatagramSocket datagramSocket;

	/**
	 * Registered under a job path for as long as multicastService runs, so a job sent to that path
	 * restarts the whole manager.
	 */
	protected JobHost restartJobHost = new JobHost() {
		public void serve(Job job) {
			restart();
		}
	};

	public Class getConnectionClass() {
		return connectionClass;
	}
	public void setConnectionClass(Class connectionClass) {
		this.connectionClass = connectionClass;
	}

	/**
	 * Returns the configured port, not the bound one; see getListenPort().
	 */
	public int getListenPortConfig() {
		return listenPort;
	}

	/*
	 * Sets listen port
	 */
	public void setListenPort(int port) {
		listenPort = port;
	}

	public String getJoinGroupConfig() {
		return joinGroupConfig;
	}
	/**
	 * Null or empty clears both the address and the text; otherwise the name is resolved, a
	 * non-multicast result is rejected, and the text is stored only after success, so a failed
	 * call leaves earlier values in place.
	 */
	public void setJoinGroupConfig(String conf) {
		if (null == conf || conf.equals("")) {
			joinGroup = null;
			joinGroupConfig = null;
			return;
		}
		try {
			InetAddress addr = InetAddress.getByName(conf);
			if (!addr.isMulticastAddress())
				throw new ResourceException("Not multicast address", conf + " is not a multicast address");
			joinGroup = addr;
		} catch (IOException ioe) {
			// UnknownHostException is an IOException, so a name that cannot be resolved arrives
			// here and is wrapped.
			throw new ResourceException(ioe);
		}
		joinGroupConfig = conf;
	}

	public InetAddress getJoinGroup() {
		return joinGroup;
	}
	/**
	 * A non-multicast address clears the group instead of throwing, so serve() falls back to plain
	 * udpService; joinGroupConfig is left unchanged.
	 */
	public void setJoinGroup(InetAddress group) {
		if (!group.isMulticastAddress())
			this.joinGroup = null;
		else
			this.joinGroup = group;
	}

	public String getBindAddressConfig() {
		return bindAddressConfig;
	}
	/**
	 * Null or empty means bind to all addresses; a lookup failure is wrapped and leaves the
	 * previous values.
	 */
	public void setBindAddressConfig(String conf) {
		if (null == conf || conf.equals("")) {
			bindAddress = null;
			bindAddressConfig = null;
			return;
		}
		try {
			bindAddress = InetAddress.getByName(conf);
		} catch (IOException ioe) {
			throw new ResourceException(ioe);
		}
		bindAddressConfig = conf;
	}

	public String getTransportConfig() {
		return transports[transport];
	}
	public void setTransportConfig(String conf) {
		// Case-insensitive search: "UDP" stops at i = 1, while an unknown value leaves i equal to
		// the array length and is rejected.
		int i = 0;
		for (i = 0; i < transports.length; i++)
			if (transports[i].equalsIgnoreCase(conf))
				break;
		if (i >= transports.length)
			throw new ResourceException("Invalid value", "Invalid transport attribute value (" + conf + ")");
		// The owning service must accept the transport, so an existing service reference is a
		// precondition here.
		if (!service.availableTransport(i)) {
			throw new ResourceException("Not available", transports[i] + " is not available for "
					+ service.getName() + " service");
		}
		this.transport = i;
	}

	public int getConcurrentConfig() {
		return concurrent();
	}
	public void setConcurrentConfig(int conf) {
		if (conf < 1)
			throw new ResourceException("Invalid value", "Concurrent property should be greater than 1");
		// The new limit is read live by the handler, so it applies to the next accept without a
		// restart.
		setConcurrent(conf);
	}

	public int getMaxPacketSizeConfig() {
		return maxPacketSizeConfig;
	}
	public void setMaxPacketSizeConfig(int size) {
		// Negative sizes are clamped to 0 here and in the other size setters; for socket buffers 0
		// means "leave the system default".
		this.maxPacketSizeConfig = Math.max(0, size);
	}

	public int getMaxPacketBufferPoolSize() {
		return packetBufferPoolSize;
	}
	public void setMaxPacketBufferPoolSize(int size) {
		this.packetBufferPoolSize = Math.max(0, size);
	}

	public boolean getSecure() {
		return this.secure;
	}
	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public boolean getClientAuth() {
		return clientauth;
	}
	public void setClientAuth(boolean auth) {
		this.clientauth = auth;
	}

	public boolean getTcpNoDelay() {
		return tcpNoDelay;
	}
	public void setTcpNoDelay(boolean nodelay) {
		this.tcpNoDelay = nodelay;
	}

	public boolean getKeepAlive() {
		return keepAlive;
	}
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public int getSendBufferSize() {
		return sendBufferSize;
	}
	public void setSendBufferSize(int size) {
		this.sendBufferSize = Math.max(0, size);
	}

	public int getRecvBufferSize() {
		return recvBufferSize;
	}
	public void setRecvBufferSize(int size) {
		this.recvBufferSize = Math.max(0, size);
	}

	/*
	 * Packet size in effect since the last start
	 */
	public int getMaxPacketSize() {
		return maxPacketSize;
	}
	public void setMaxPacketSize(int size) {
		this.maxPacketSize = Math.max(0, size);
	}

	public ConnectionBaseService getService() {
		return service;
	}

	/**
	 * Synchronized so handler threads and the listener loop change the element list under the same
	 * monitor.
	 */
	public synchronized void addConnection(Connection conn) {
		addElement(conn);
	}

	public synchronized void removeConnection(Connection conn) {
		removeElement(conn);
	}

	/*
	 * This method starts the Server
	 */
	public synchronized void start() {
		if (started)
			return;
		setMaxPacketSize(getMaxPacketSizeConfig());
		Job job = new ServiceStartJob(this);
		job.addJobHost(this);
		// The job may run as soon as it is queued, but serve() takes this monitor to check
		// started, so it waits until this method has set the flag.
		job.put();
		started = true;
	}

	/*
	 * This method stops the Server
	 */
	public synchronized void stop() {
		// Setting finish before closing the sockets makes the blocked accept or receive fail and
		// the loop see finish, rather than treat the close as an error to recover from.
		if (!started)
			return;
		started = false;
		finish = true;
		if (null != serverSocket) {
			try {
				this.serverSocket.close();
			} catch (IOException ignore) {
			}
		}
		if (null != datagramSocket) {
			datagramSocket.close();
		}

		// Each enumerated resource element is cast to Connection and told to stop; null means
		// there is nothing to stop.
		Enumeration enumeration = getElements(ResourceElement.ELEMENT_RESOURCE);
		if (enumeration == null)
			return;
		while (enumeration.hasMoreElements()) {
			Connection conn = (Connection) enumeration.nextElement();
			conn.stop();
		}
	}

	/*
	 * This method restarts the Listener
	 */
	public synchronized void restart() {
		// The monitor is held for the whole stop, 10-second pause and start, so other synchronized
		// calls on this manager wait that long.
		stop();
		try {
			Thread.sleep(10000);
		} catch (Exception ignore) {
		}
		start();
	}

	/*
	 * This method terminates this manager.
	 */
	public synchronized void term() {
		// The service reference is dropped after stopping; the manager is not meant to be started
		// again afterwards.
		stop();
		this.service = null;
	}

	// Job callbacks
	public void onJobStarted(Job job, JobHost host) {
	}

	public void onJobFinished(Job job, JobHost host) {
	}

	public ServerSocket getServerSocket() {
		return serverSocket;
	}

	public DatagramSocket getDatagramSocket() {
		return datagramSocket;
	}

	public int concurrent() {
		return this.concurrent;
	}

	public void setConcurrent(int concurrent) {
		this.concurrent = concurrent;
	}

	/**
	 * Concurrency gate for accepted sockets: its limit follows the manager's concurrent value, and
	 * admittable() ties admission to the started flag.
	 */
	class NewConnectionHandler extends ConcurrentSupport {
		public int concurrent() {
			return ConnectionManager.this.concurrent();
		}

		public int bufferlimit() {
			return 0;
		}

		public boolean admittable() {
			return ConnectionManager.this.started;
		}

		/**
		 * Runs on a handler thread for each accepted socket; any path that builds no connection
		 * closes the raw socket itself.
		 */
		public void serve(Job job) {
			if (!(job instanceof NewConnectionJob))
				return;

			NewConnectionJob connJob = (NewConnectionJob) job;
			ConnectionManager manager = connJob.getConnectionManager();
			if (manager == null) {
				Tracker.error("CONM101E", "ConnectionManager", "newConnectionHandler", "ConnectionManager is null");
				return;
			}
			Class connectionClass = manager.getConnectionClass();
			if (connectionClass == null) {
				Tracker.error("CONM102E", "ConnectionManager", "newConnectionHandler", "ConnectionClass is null");
				try {
					connJob.getSocket().close();
				} catch (Throwable ignore) {
				}
				return;
			}
			TCPConnection conn = null;
			try {
				// A class that is not a TCPConnection throws ClassCastException here; the
				// Throwable catch logs it and, conn still being null, the finally closes the raw
				// socket.
				conn = (TCPConnection) connectionClass.newInstance();
				conn.setSocket(connJob.getSocket());
				conn.setService(manager.getService());
				manager.addConnection(conn);
				// The connection runs inside start(); when start returns or throws, the finally
				// closes it and removes it, so its lifetime is the length of this call.
				conn.start();

			} catch (Throwable t) {
				logger.error(t.getMessage(), t);
			} finally {
				if (conn != null) {
					conn.closeConnection();
					manager.removeConnection(conn);
				} else {
					try {
						connJob.getSocket().close();
					} catch (Throwable ignore) {
					}
				}
			}
		}
	}

	/**
	 * Only ServiceStartJob is served; other job types return at once.
	 */
	public void serve(Job job) {
		if (!(job instanceof ServiceStartJob))
			return;

		synchronized (this) {
			// Checked under the monitor so that a stop() made between queueing and running ends
			// the job before any socket opens.
			if (!started)
				return;
			finish = false;
		}

		// Transport is only 0 or 1, so the final branch is udp with a join group.
		if (TRANSPORT_TCP == transport)
			tcpService();
		else if (TRANSPORT_UDP == transport && null == joinGroup)
			udpService();
		else
			multicastService();

		// Marks the loop as ended, so a later serve() must reset it before running again.
		finish = true;
	}

	/*
	 * This method is for TCP connection service
	 */
	public void tcpService() {
		NewConnectionHandler newConnectionHandler = null;
		newConnectionHandler = new NewConnectionHandler();
		// The handler is an element only while this loop runs and is removed after it is
		// terminated.
		addElement(newConnectionHandler);

		SocketAddress bindSocketAddress = null;
		if (bindAddress == null)
			bindSocketAddress = new InetSocketAddress(listenPort);
		else
			bindSocketAddress = new InetSocketAddress(bindAddress, listenPort);

		try {
			// Any failure to create or configure the first server socket is reported with the
			// port-in-use message and ends the JVM with status 1.
			this.serverSocket = createServerSocket(bindSocketAddress);
			this.serverSocket.setSoTimeout(0);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			Tracker.error("CONM111E", "ConnectionManager", "tcpService", "Listen port " + listenPort
					+ " is already in used(by " + service.getName() + ")", e);
			System.err.println("Listen port " + listenPort + " is already in used(by " + service.getName() + ")");
			System.exit(1);
		}

		Socket socket = null;

		while (!finish) {
			// check concurrent status
			while (!finish && newConnectionHandler.getCurrent() >= newConnectionHandler.concurrent()) {
				Tracker.error("CONM112E", "Tear off concurrent! (concurrent limit : "
						+ newConnectionHandler.concurrent() + ")");

				logger.fatal("Tear off concurrent! (concurrent limit : " + newConnectionHandler.concurrent() + ")");

				try {
					try {
						this.serverSocket.close();
					} catch (Throwable ignore) {
					}
					Thread.sleep(1000);

					if (newConnectionHandler.getCurrent() < newConnectionHandler.concurrent()) {
						this.serverSocket = createServerSocket(bindSocketAddress);
						this.serverSocket.setSoTimeout(0);
					}
				} catch (Throwable ignore) {
				}
			}

			try {
				// accept() also throws when the socket was closed by stop() or the throttle above.
				// A socket the throttle left closed is opened again; continue re-checks finish.
				socket = this.serverSocket.accept();
			} catch (IOException e) {
				logger.error("Socket Accept error");
				// Only a closed socket with finish unset is reopened; if that fails, a 1-second
				// pause keeps the loop from spinning on repeated failures.
				if (!finish && this.serverSocket.isClosed()) {
					try {
						this.serverSocket = createServerSocket(bindSocketAddress);
						this.serverSocket.setSoTimeout(0);
					} catch (Throwable t) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ignore) {
						}
					}
				}
				continue;
			}

			try {
				// Buffer sizes are set only when non-zero, so 0 keeps the system default; any
				// option failure closes this socket and the loop goes on accepting.
				socket.setSoTimeout(0);
				socket.setTcpNoDelay(tcpNoDelay);
				socket.setKeepAlive(keepAlive);
				if (sendBufferSize != 0)
					socket.setSendBufferSize(sendBufferSize);
				if (recvBufferSize != 0)
					socket.setReceiveBufferSize(recvBufferSize);

				// Hand-off keeps the accept loop from blocking on a connection's work.
				newConnectionHandler.put(new NewConnectionJob(this, socket, this));

			} catch (Throwable soe) {
				try {
					socket.close();
				} catch (Throwable ignore) {
				}
				logger.error(soe.getMessage(), soe);
				Tracker.error("CONM112E", "ConnectionManager", "tcpService", "Failed to set socket options", soe);
			}
		}

		// SOCKET CLOSE
		if (this.serverSocket != null) {
			try {
				this.serverSocket.close();
			} catch (IOException ignore) {
			}
		}

		// Cleared so getListenPort(), getBoundAddress() and the info elements report no socket
		// once the loop has ended.
		this.serverSocket = null;
		if (newConnectionHandler != null) {
			newConnectionHandler.term();
			removeElement(newConnectionHandler);
		}
	}

	/**
	 * Secure mode uses the default SSL factory and binds an unbound socket after enabling address
	 * reuse; plain mode binds in the constructor, with a backlog of 5 when a bind address is set.
	 * securenow follows secure on both paths, while clientauthnow changes only on the secure path.
	 */
	private ServerSocket createServerSocket(SocketAddress bindSocketAddress) throws IOException {
		ServerSocket serverSocket = null;
		if (secure) {
			ServerSocketFactory ssf = SSLServerSocketFactory.getDefault();
			serverSocket = ssf.createServerSocket();
			serverSocket.setReuseAddress(true);
			serverSocket.bind(bindSocketAddress);
			securenow = secure;
			clientauthnow = clientauth;
			if (clientauthnow)
				((SSLServerSocket) serverSocket).setNeedClientAuth(clientauthnow);
		} else {
			if (bindAddress != null)
				serverSocket = new ServerSocket(listenPort, 5, bindAddress);
			else
				serverSocket = new ServerSocket(listenPort);
			securenow = secure;
		}
		return serverSocket;
	}

	/*
	 * This method is for UDP connection service
	 */
	public void udpService() {
		// One connection object handles every datagram for the life of the loop; failing to create
		// it logs the error and ends the service without binding.
		boolean connected = false;
		UDPConnection connection = null;
		try {
			connection = (UDPConnection) connectionClass.newInstance();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			Tracker.error("CONM121E", "ConnectionManager", "udpService:" + service.getName(), e);
			return;
		}
		connection.setService(service);
		addConnection(connection);
		packetBufferPool = new LinkedList();
		// Outer loop rebinds after any failure: the finally closes the socket, waits 10 seconds
		// and starts a new pass unless finish is set.
		while (!finish) {
			try {
				try {
					while (!finish) {
						// connected is false at the start of each pass, so the socket is bound
						// lazily on the first iteration after a failure.
						if (false == connected) {
							if (bindAddress != null)
								datagramSocket = new DatagramSocket(listenPort, bindAddress);
							else
								datagramSocket = new DatagramSocket(listenPort);
							connected = true;
							if (getSendBufferSize() != 0)
								datagramSocket.setSendBufferSize(getSendBufferSize());
							if (getRecvBufferSize() != 0)
								datagramSocket.setReceiveBufferSize(getRecvBufferSize());
							actualUdpSendBufferSize = datagramSocket.getSendBufferSize();
							actualUdpRecvBufferSize = datagramSocket.getReceiveBufferSize();
						}
						byte[] buf = null;
						// An empty pool throws NoSuchElementException and a new buffer of the
						// current packet size is made, e.g. 16384 bytes by default; this loop
						// never puts buffers back, and only returnBuffer adds to the pool.
						synchronized (packetBufferPool) {
							try {
								buf = (byte[]) packetBufferPool.removeFirst();
							} catch (NoSuchElementException ne) {
								buf = new byte[getMaxPacketSize()];
							}
						}
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						// Blocks until a datagram arrives; a datagram longer than the buffer is
						// cut to the buffer length by the platform.
						datagramSocket.receive(p);
						try {
							// A ServiceException from the handler is logged and the loop keeps the
							// socket; any other Throwable ends the pass and leads to a rebind.
							connection.handleDatagram(p);
						} catch (ServiceException se) {
							logger.error(se.getMessage(), se);
							Tracker.error("CONM122E", "ConnectionManager", "udpService:" + service.getName(), se);
						}
					}
				} catch (Throwable t) {
					logger.error(t.getMessage(), t);
					Tracker.error("CONM123E", "ConnectionManager", "udpService:" + service.getName(), t);
				}
			} finally {
				if (datagramSocket != null) {
					datagramSocket.close();
					// The socket is closed before disconnect; either way the field is nulled, so
					// getListenPort() reports 0 while waiting to rebind.
					datagramSocket.disconnect();
				}
				datagramSocket = null;
				connected = false;

				if (finish)
					break;

				// wait before rebinding the socket
				try {
					Thread.sleep(10000);
				} catch (InterruptedException ignore) {
				}
			}
		}

		// Pool and connection are released only after finish is set.
		packetBufferPool = null;
		removeConnection(connection);
	}

	/*
	 * This method is for Multi-cast connection service
	 */
	public void multicastService() {
		// Same receive and rebind scheme as udpService, but the socket joins the multicast group,
		// and the restart job host is registered while it runs.
		boolean connected = false;
		UDPConnection connection = null;
		try {
			connection = (UDPConnection) connectionClass.newInstance();
		} catch (Exception e) {
			Tracker.error("CONM131E", "ConnectionManager", "multicastService:" + service.getName(), e);
			return;
		}
		connection.setService(service);
		addConnection(connection);
		packetBufferPool = new LinkedList();

		try {
			JobEnvironment.register("/RestartMulticastSystem", restartJobHost);
		} catch (Exception ignore) {
		}

		while (!finish) {
			try {
				try {
					while (!finish) {
						if (false == connected) {
							// bindAddress is not applied here; the multicast socket binds
							// listenPort on all local addresses.
							datagramSocket = new MulticastSocket(listenPort);
							((MulticastSocket) datagramSocket).joinGroup(getJoinGroup());
							connected = true;
							if (getSendBufferSize() != 0)
								datagramSocket.setSendBufferSize(getSendBufferSize());
							if (getRecvBufferSize() != 0)
								datagramSocket.setReceiveBufferSize(getRecvBufferSize());
							actualUdpSendBufferSize = datagramSocket.getSendBufferSize();
							actualUdpRecvBufferSize = datagramSocket.getReceiveBufferSize();
						}
						byte[] buf = null;
						synchronized (packetBufferPool) {
							try {
								buf = (byte[]) packetBufferPool.removeFirst();
							} catch (NoSuchElementException ne) {
								buf = new byte[getMaxPacketSize()];
							}
						}
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						datagramSocket.receive(p);
						try {
							connection.handleDatagram(p);
						} catch (ServiceException se) {
							logger.error(se.getMessage(), se);
							Tracker.error("CONM132E", "ConnectionManager", "multicastService:"
									+ service.getName(), se);
						}
					}
				} catch (Throwable t) {
					logger.error(t.getMessage(), t);
					Tracker.error("CONM133E", "ConnectionManager", "multicastService:" + service.getName(),
							t);
				}
			} finally {
				if (datagramSocket != null) {
					datagramSocket.close();
					datagramSocket.disconnect();
				}
				datagramSocket = null;
				connected = false;

				if (finish)
					break;

				// wait before rejoining the group
				try {
					Thread.sleep(10000);
				} catch (InterruptedException ignore) {
				}
			}
		}

		try {
			// Unregistering ends the restart path together with the loop; failures are ignored as
			// with registration.
			JobEnvironment.unregister("/RestartMulticastSystem", restartJobHost);
		} catch (Exception ignore) {
		}

		packetBufferPool = null;
		removeConnection(connection);
	}

	/**
	 * Returns a receive buffer for reuse. The size test runs before the lock, so with a cap of 100
	 * a buffer is still added at size 100 and the pool can reach 101.
	 */
	public void returnBuffer(byte[] buf) {
		if (packetBufferPool.size() > packetBufferPoolSize)
			return;
		synchronized (packetBufferPool) {
			packetBufferPool.add(buf);
		}
	}

	public String getResourceId() {
		return "listener";
	}

	/**
	 * TCP listens for connections, while both UDP modes receive messages, hence the two names.
	 */
	public String getResourceName() {
		return transport == TRANSPORT_TCP ? "Connection listener" : "Message listener";
	}

	public String getResourceType() {
		return "listener";
	}

	public boolean indexible() {
		return false;
	}

	class PropertyConnectionClass extends ResourceProperty {
		public String getKey() {
			return "Connection class";
		}

		/**
		 * Shows an empty string until a connection class is set.
		 */
		public String getValue() {
			return null == connectionClass ? "" : connectionClass.getName();
		}

		public String getPath() {
			return "class";
		}

		/**
		 * Loads by name with Class.forName; an unknown class becomes a ResourceException and
		 * leaves the old class in place.
		 */
		public void doChangeProperty(String newValue) {
			try {
				setConnectionClass(Class.forName(newValue));
			} catch (ClassNotFoundException cnfe) {
				throw new ResourceException("Class not found", cnfe);
			}
		}
	}

	class PropertyListenPort extends ResourceProperty {
		public String getKey() {
			return "Listen port";
		}

		public String getValue() {
			return Integer.toString(listenPort);
		}

		public String getPath() {
			return "listen-port";
		}

		/**
		 * An empty value resets the port to 0; a non-numeric value is wrapped as a
		 * ResourceException.
		 */
		public void doChangeProperty(String newValue) {
			if (newValue == null || newValue.equals("")) {
				setListenPort(0);
				return;
			}
			try {
				setListenPort(Integer.parseInt(newValue));
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}
	}

	class PropertyJoinGroup extends ResourceProperty {
		public String getKey() {
			return "Join group";
		}

		public String getValue() {
			return joinGroupConfig == null ? "" : joinGroupConfig;
		}

		public String getPath() {
			return "join-group";
		}

		public void doChangeProperty(String newValue) {
			setJoinGroupConfig(newValue);
		}
	}

	class PropertyBindAddress extends ResourceProperty {
		public String getKey() {
			return "Bind address";
		}

		public String getValue() {
			return bindAddressConfig == null ? "" : bindAddressConfig;
		}

		public String getPath() {
			return "bind";
		}

		public void doChangeProperty(String newValue) {
			setBindAddressConfig(newValue);
		}
	}

	class PropertyTransport extends SelectStringProperty {
		protected String[] getStringArray() {
			return transports;
		}

		public String getKey() {
			return "Transport";
		}

		public String getValue() {
			return transports[transport];
		}

		/**
		 * Same case-insensitive match and service check as setTransportConfig, applied directly to
		 * the field.
		 */
		public void doChangeProperty(String newValue) {
			int i = 0;
			for (i = 0; i < transports.length; i++)
				if (transports[i].equalsIgnoreCase(newValue))
					break;
			if (i >= transports.length)
				throw new ResourceException("Invalid value", "Invalid transport attribute value ("
						+ transport + ")");
			if (!service.availableTransport(i)) {
				throw new ResourceException("Not available", transports[i] + " is not available for "
						+ service.getName() + " service");
			}
			transport = i;
		}

		public String getPath() {
			return "transport";
		}

		public int getType() {
			return ResourceProperty.TYPE_SELECT;
		}
	}

	class PropertyConcurrent extends ResourceProperty {
		public String getKey() {
			return "Concurrent";
		}

		public String getValue() {
			return Integer.toString(concurrent());
		}

		/**
		 * Any exception raised in the try, parse failures included, reaches the caller as a
		 * ResourceException; values below 1 are refused.
		 */
		public void doChangeProperty(String newValue) {
			try {
				if (newValue == null || newValue.equals(""))
					throw new ResourceException("Invalid value", "Number value required");
				int temp = Integer.parseInt(newValue);
				if (temp < 1)
					throw new ResourceException("Invalid value",
							"Concurrent property should be greater than 1");
				setConcurrent(temp);
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}

		public String getPath() {
			return "concurrent";
		}
	}

	class PropertyMaxPacketSize extends ResourceProperty {
		public String getKey() {
			return "Max. packet size";
		}

		public String getValue() {
			return Integer.toString(getMaxPacketSizeConfig());
		}

		/**
		 * Changes only the configured size; the size in effect changes on the next start().
		 */
		public void doChangeProperty(String newValue) {
			try {
				if (newValue == null || newValue.equals(""))
					throw new ResourceException("Invalid value", "Number value required for Max. packet size ");
				setMaxPacketSizeConfig(Integer.parseInt(newValue));
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}

		public String getPath() {
			return "maxpacket-size";
		}
	}

	class PropertyPacketBufferPoolSize extends ResourceProperty {
		public String getKey() {
			return "Packet buffer pool size";
		}

		public String getValue() {
			return Integer.toString(packetBufferPoolSize);
		}

		/**
		 * Caps idle buffers only; buffers already in the pool above a smaller cap stay until
		 * taken.
		 */
		public void doChangeProperty(String newValue) {
			try {
				if (newValue == null || newValue.equals(""))
					throw new ResourceException("Invalid value",
							"Number value required for packet buffer pool size ");
				setMaxPacketBufferPoolSize(Integer.parseInt(newValue));
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}

		public String getPath() {
			return "packet-buffer-pool";
		}
	}

	class PropertySecure extends ResourceProperty {
		public String getKey() {
			return "Secure";
		}

		public String getValue() {
			return secure ? "true" : "false";
		}

		/**
		 * Any value other than "true", in any case, disables security; a null value throws inside
		 * the try and is wrapped. It takes effect when the next server socket is created.
		 */
		public void doChangeProperty(String newValue) {
			try {
				secure = newValue.equalsIgnoreCase("true");
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}

		public String getPath() {
			return "secure";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}
	}

	class PropertyClientAuth extends ResourceProperty {
		public String getKey() {
			return "Client authentication";
		}

		public String getValue() {
			return clientauth ? "true" : "false";
		}

		/**
		 * Read only by createServerSocket in secure mode, so it has no effect on a plain socket.
		 */
		public void doChangeProperty(String newValue) {
			try {
				clientauth = newValue.equalsIgnoreCase("true");
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}

		public String getPath() {
			return "client-auth";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}
	}

	class PropertyTcpNoDelay extends ResourceProperty {
		public String getKey() {
			return "TCP NoDelay";
		}

		public String getValue() {
			return tcpNoDelay ? "true" : "false";
		}

		/**
		 * Applied to each socket accepted after the change; connections already open keep their
		 * setting.
		 */
		public void doChangeProperty(String newValue) {
			try {
				setTcpNoDelay(newValue.equalsIgnoreCase("true"));
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}

		public String getPath() {
			return "tcpnodelay";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}
	}

	class PropertyKeepAlive extends ResourceProperty {
		public String getKey() {
			return "KeepAlive";
		}

		public String getValue() {
			return keepAlive ? "true" : "false";
		}

		public void doChangeProperty(String newValue) {
			try {
				setKeepAlive(newValue.equalsIgnoreCase("true"));
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}

		public String getPath() {
			return "keepalive";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}
	}

	class PropertySendBufferSize extends ResourceProperty {
		public String getKey() {
			return "Send buffer size";
		}

		public String getValue() {
			return Integer.toString(sendBufferSize);
		}

		/**
		 * Also applies to the UDP socket at its next bind, where the granted size is read back for
		 * display.
		 */
		public void doChangeProperty(String newValue) {
			try {
				if (newValue == null || newValue.equals(""))
					throw new ResourceException("Invalid value",
							"Number value required for send buffer size ");
				setSendBufferSize(Integer.parseInt(newValue));
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}

		public String getPath() {
			return "sendbuffer";
		}
	}

	class PropertyRecvBufferSize extends ResourceProperty {
		public String getKey() {
			return "Receive buffer size";
		}

		public String getValue() {
			return Integer.toString(recvBufferSize);
		}

		public void doChangeProperty(String newValue) {
			try {
				if (newValue == null || newValue.equals(""))
					throw new ResourceException("Invalid value",
							"Number value required for receive buffer size ");
				setRecvBufferSize(Integer.parseInt(newValue));
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}

		public String getPath() {
			return "receivebuffer";
		}
	}
	
	/**
	 * Registers the information and configuration resource properties.
	 */
	protected ConnectionManager(ConnectionBaseService service) {
		this.service = service;

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Transport";
			}

			public String getValue() {
				return transports[transport];
			}
		});

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Bind address";
			}

			public String getValue() {
				// Empty when the manager is not started or no socket is open.
				InetAddress addr = getBoundAddress();
				if (addr == null)
					return "";
				else
					return addr.getHostAddress();
			}
		});

		addElement(new ResourceInfo() {
			protected boolean hidden() {
				return TRANSPORT_UDP != transport;
			}

			public String getPrompt() {
				return "Join group (multicast)";
			}

			public String getValue() {
				if (joinGroup == null)
					return "";
				else
					return joinGroup.getHostAddress();
			}
		});

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Listening port";
			}

			public String getValue() {
				// The server socket wins when both exist; during a UDP rebind pause both are null
				// and the value is empty.
				if (serverSocket != null)
					return "" + serverSocket.getLocalPort();
				else if (datagramSocket != null)
					return "" + datagramSocket.getLocalPort();
				else
					return "";
			}
		});

		addElement(new ResourceInfo() {
			protected boolean hidden() {
				return TRANSPORT_UDP == transport;
			}

			public String getPrompt() {
				return "Secure";
			}

			public String getValue() {
				return securenow ? "true" : "false";
			}
		});

		addElement(new ResourceInfo() {
			protected boolean hidden() {
				return TRANSPORT_UDP != transport;
			}

			public String getPrompt() {
				return "No. of buffers in the packet pool";
			}

			public String getValue() {
				// Counts idle buffers only; buffers handed to the connection are not included.
				return packetBufferPool == null ? ("") : ("" + packetBufferPool.size());
			}
		});

		addElement(new ResourceInfo() {
			protected boolean hidden() {
				return TRANSPORT_UDP != transport;
			}

			public String getPrompt() {
				return "Receive buffer size";
			}

			public String getValue() {
				return Integer.toString(actualUdpRecvBufferSize);
			}
		});

		addElement(new ResourceInfo() {
			protected boolean hidden() {
				return TRANSPORT_UDP != transport;
			}

			public String getPrompt() {
				return "Send buffer size";
			}

			public String getValue() {
				return Integer.toString(actualUdpSendBufferSize);
			}
		});

		addElement(new PropertyConnectionClass());
		addElement(new PropertyListenPort());
		addElement(new PropertyJoinGroup());
		addElement(new PropertyBindAddress());
		addElement(new PropertyTransport());
		addElement(new PropertyConcurrent());
		addElement(new PropertyMaxPacketSize());
		addElement(new PropertyPacketBufferPoolSize());
		addElement(new PropertySecure());
		addElement(new PropertyClientAuth());
		addElement(new PropertyTcpNoDelay());
		addElement(new PropertyKeepAlive());
		addElement(new PropertySendBufferSize());
		addElement(new PropertyRecvBufferSize());
	}

	/*
	 * Returns the InetAddress that the underlying socket is bound to.
	 *
	 * @return the InetAddress that the underlying socket is bound to or null
	 * if the manager is not started or the socket is unbound.
	 */
	public InetAddress getBoundAddress() {
		// For TCP without a bind address this is the wildcard address the server socket was bound
		// to.
		if (!started)
			return null;
		else
			return (transport == TRANSPORT_TCP) ? (serverSocket == null ? null : serverSocket
					.getInetAddress()) : (datagramSocket == null ? null : datagramSocket
					.getLocalAddress());
	}

	/*
	 * Returns the address of the local machine.
	 *
	 * @return the address of the local machine.
	 */
	public InetAddress getServiceAddress() {
		// Resolves the local host name each call and returns null when it cannot be resolved.
		try {
			return InetAddress.getLocalHost();
		} catch (UnknownHostException ignore) {
			return null;
		}
	}

	/*
	 * Returns the real listening port.
	 *
	 * @return the real listening port.
	 */
	public int getListenPort() {
		// Returns 0 when not started or while no socket is open, such as between UDP rebinds;
		// otherwise the port actually bound, which matters when the configured port is 0.
		if (!started)
			return 0;
		else
			return (transport == TRANSPORT_TCP) ? (serverSocket == null ? 0 : serverSocket
					.getLocalPort()) : (datagramSocket == null ? 0 : datagramSocket.getLocalPort());
	}
}
