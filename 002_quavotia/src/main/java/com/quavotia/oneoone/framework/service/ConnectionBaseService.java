/*
 * Base for connection-based services. It owns a ConnectionManager built around this service, and
 * its start and stop delegate to that manager before recording the start time and status. It adds
 * start-time and elapsed-time readouts, which are blank unless the status is STATUS_STARTED, plus
 * a restart command. Subclasses supply the protocol hooks: nextRequest, handleRequest and
 * sendResponse for TCP connections and handleDatagramPacket for datagrams.
 */
package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.util.TimeSupport;

import java.net.DatagramPacket;

public abstract class ConnectionBaseService extends AbstractService {
	protected ConnectionManager connectionManager;
	private long startTime = 0;

	protected ConnectionBaseService() {
		// The manager is given this service, and connections reach it through the
		// connectionManager field, as DefaultUDPConnection does.
		connectionManager = new ConnectionManager(this);
		addElement(connectionManager);
		addElement(new ResourceInfo() {
					public String getPrompt() {
						return "Start time";
					}

					public String getValue() {
						return getStatus() == Service.STATUS_STARTED ?
									TimeSupport.toString(startTime) :
									"";
					}
				});
		addElement(new ResourceInfo() {
					public String getPrompt() {
						return "Time passed";
					}

					public String getValue() {
						return getStatus() == Service.STATUS_STARTED ?
									TimeSupport.timePassed(startTime,
											System.currentTimeMillis()) :
									"";
					}
				});
		addElement(new ResourceCommand() {
					public String getName() {
						return "Restart service";
					}

					public String getPath() {
						return "restart";
					}
					public String getDescription() {
						return "Restart this service";
					}
					// Stops only when the service is started, waits one second, then starts. Any
					// failure, including an interrupted sleep, becomes a ResourceException.
					public void doCommand() {
						try {
							if( STATUS_STARTED == getStatus() ){
								stop();
							}
							Thread.sleep(1000);
							start();
						} catch( Exception e ) {
							throw new ResourceException("Fail to restart service",e);
						}
					}
				});
	}

	public String getResourceName() { 
		return getName();
	}

	public String getResourceType() {
		return "service";
	}

	/**
	 * startTime and status are set only after the manager starts; if it throws, the status stays
	 * as it was.
	 */
	public void start() throws ServiceException {
		connectionManager.start();
		startTime = System.currentTimeMillis();
		setStatus(Service.STATUS_STARTED);
	}

	/**
	 * startTime is left as is, but the time readouts go blank because the status is no longer
	 * STATUS_STARTED.
	 */
	public void stop() throws ServiceException {
		connectionManager.stop();
		setStatus(Service.STATUS_STOPPED);
	}

	public abstract String getProtocol();

	public abstract boolean availableTransport(int transport);

	public abstract Request nextRequest(TCPConnection conn)
											throws ServiceException;

	public abstract Response handleRequest(TCPConnection conn, Request req)
											throws ServiceException;

	public abstract void sendResponse(Response resp)
											throws ServiceException;

	/**
	 * No-op hooks; DefaultTCPConnection calls the first before its request loop and the second in
	 * a finally block when the loop exits.
	 */
	public void onOpenConnection(TCPConnection conn){
		;
	}
	public void onCloseConnection(TCPConnection conn){
		;
	}
	
	public ConnectionManager getConnectionManager()
	{
		return connectionManager;
	}
	
    public abstract void handleDatagramPacket(DatagramPacket packet)
                                    throws ServiceException;

}
