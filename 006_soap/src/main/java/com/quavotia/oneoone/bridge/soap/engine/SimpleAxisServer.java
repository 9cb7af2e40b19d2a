package com.quavotia.oneoone.bridge.soap.engine;

import java.net.ServerSocket;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.components.logger.LogFactory;
import org.apache.axis.configuration.EngineConfigurationFactoryFinder;
import org.apache.axis.server.AxisServer;
import org.apache.commons.logging.Log;

/**
 * A small HTTP server for Axis: it holds the server socket and the AxisServer that the
 * SimpleAxisWorker of each accepted socket hands the request to. The accept loop is the
 * subclass's run(); start() runs it on a thread of its own.
 */
public abstract class SimpleAxisServer implements Runnable {

	protected static Log log = LogFactory.getLog(SimpleAxisServer.class.getName());

	/** Users of this instance; stop() only stops it when the count comes to zero. */
	protected int referenceCount = 0;

	private ServerSocket serverSocket;

	private boolean doThreads = true;

	private AxisServer axisServer;

	private Thread thread;

	public ServerSocket getServerSocket() {
		return serverSocket;
	}

	public void setServerSocket(ServerSocket serverSocket) {
		this.serverSocket = serverSocket;
	}

	public boolean getDoThreads() {
		return doThreads;
	}

	public void setDoThreads(boolean doThreads) {
		this.doThreads = doThreads;
	}

	public synchronized AxisServer getAxisServer() {
		if (axisServer == null) {
			EngineConfiguration config = EngineConfigurationFactoryFinder.newFactory().getServerEngineConfig();
			axisServer = new AxisServer(config);
		}
		return axisServer;
	}

	/**
	 * Counts one more user and starts the accept loop on a daemon thread the first time, after
	 * the loop of an earlier start has ended.
	 */
	public synchronized void start() throws Exception {
		if (referenceCount++ > 0) {
			return;
		}
		if (thread != null) {
			thread.join();
		}
		thread = new Thread(this, "SimpleAxisServer");
		thread.setDaemon(true);
		thread.start();
	}

	public abstract void stop() throws Exception;
}
