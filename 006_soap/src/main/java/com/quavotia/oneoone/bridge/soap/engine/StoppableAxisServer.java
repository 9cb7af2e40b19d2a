/*
 * Runs an Axis accept loop that can be stopped: each accepted socket becomes a SimpleAxisWorker,
 * handed to the ISOAPThread agent when threading is on or run inline otherwise. If accept fails
 * because the server socket closed while the server was not stopped, a new plain or SSL socket is
 * bound on the same port and the loop continues. stop is reference-counted, and only the last
 * caller stops the agent, sets the flag and closes the socket.
 */
package com.quavotia.oneoone.bridge.soap.engine;

import com.quavotia.oneoone.framework.security.CustomSSLSocketFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLServerSocket;

import org.apache.axis.utils.Messages;

public class StoppableAxisServer extends SimpleAxisServer {

	private boolean serverStopped = false;
	
	private String passwd = "";
	
	private ISOAPThread thread;
	
	public StoppableAxisServer(ISOAPThread thread) {

		this.thread = thread;
	}

	public void run() {

		log.info(Messages.getMessage("start00","SimpleAxisServer",
				new Integer(getServerSocket().getLocalPort()).toString()));

		// The agent is initialised each time run starts, before any connection is accepted.
		this.thread.init();
		serverStopped = false;

		while (!serverStopped) {

			Socket socket = null;

			try {
				socket = super.getServerSocket().accept();
			} catch (IOException e) {
				// An IOException while the socket is still open leaves socket null, so the loop
				// simply accepts again.
				if (super.getServerSocket().isClosed() && !serverStopped) {
					try {
						int port = getServerSocket().getLocalPort();

						ServerSocket ss;
						if (getServerSocket() instanceof SSLServerSocket) {
							// SSL rebinds use the password from setSSLPassword, so it must be set
							// before a rebind can happen.
							ss = (new CustomSSLSocketFactory("server", passwd))
									.createServerSocket(port);
						} else {
							ss = new ServerSocket(port);
						}

						super.setServerSocket(ss);

					} catch (Exception ex) {
						log.debug(Messages.getMessage("exception01"), ex);
						break;
					}
					continue;
				}
			} catch (Exception e) {
				log.debug(Messages.getMessage("exception00"), e);
				break;
			}
			if (socket != null) {
				SimpleAxisWorker worker;

				worker = new SimpleAxisWorker(this, socket);

				if (super.getDoThreads()) {
					this.thread.run(worker);
				} 
				else {
					// Runs on the accept thread, so no new connection is accepted until this
					// worker finishes.
					worker.run();
				}
			}
		}
		
		log.info(Messages.getMessage("quit00", "SimpleAxisServer"));
	}
	
	/**
	 * Stop this server.
	 *
	 * @throws Exception why the stop failed
	 */
	public synchronized void stop() throws Exception {
		referenceCount--;

		// Keep going if someone else is using this instance
		if (referenceCount > 0) {
			return;
		}

		this.thread.stop();

		// Set before closing so that the accept failure in run ends the loop instead of rebinding.
		serverStopped = true;
		try {
			super.getServerSocket().close();
			// A throwaway connection to the server's own address and port; any error here is
			// ignored.
			Socket s = new Socket();
			s.connect(new InetSocketAddress(super.getServerSocket().getInetAddress(), super.getServerSocket().getLocalPort()));
			s.close();
		} catch ( Exception e ) {}

		log.info(Messages.getMessage("quit00", "SimpleAxisServer"));
	}
	
	public ISOAPThread getAgent() {
		
		return this.thread;
	}
	
	public void setSSLPassword(String passwd) {
		
		this.passwd = passwd;
	}
}
