/*
 * Serves one TCP socket for a ConnectionBaseService. start runs a blocking loop that asks the
 * service for the next request, has it handled and sends the response, until the service returns
 * null or stop is called. stop sets the volatile finish flag and closes the socket, and any
 * exception raised in the loop after that is swallowed. getAdditionInfo builds fresh monitoring
 * readouts about the socket and the connection's age on each call.
 */
package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.util.TimeSupport;

import java.io.IOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

public class DefaultTCPConnection extends AbstractResource implements
													TCPConnection {
	protected Socket socket;
	protected ConnectionBaseService service;
	/**
	 * Volatile because stop writes it from another thread while start's loop reads it.
	 */
	protected volatile boolean finish = false;
	protected long creationTime = 0;

	public DefaultTCPConnection() {
		// Leaves the socket and service null; they must be set through the setters before start.
		// Every readout shows blank for a null socket.
		this( null, null);
	}

	public DefaultTCPConnection(Socket sock, ConnectionBaseService service) {
		this.socket = sock;
		this.service = service;
		creationTime = System.currentTimeMillis();
	}

	/**
	 * A new Vector is built on each call, and each value is computed when getValue is called, so
	 * the elapsed time is current when it is read.
	 */
	public Enumeration getAdditionInfo() {
		
		Vector v = new  Vector();
		v.add(new ResourceInfo(){
					public String getPrompt() {
							return "Connection time";
					}
					public String getValue() {
							return TimeSupport.toString( creationTime );
					}	
		});
		v.add(new ResourceInfo(){
					public String getPrompt() {
							return "Time passed after connection";
					}
					public String getValue() {
							return TimeSupport.timePassed( creationTime, System.currentTimeMillis() );
					}	
		});
		v.add(new ResourceInfo(){
					public String getPrompt() {
							return "Local address";
					}
					public String getValue() {
							return socket == null ? "" : socket.getLocalAddress().getHostAddress();
					}	
		});
		v.add(new ResourceInfo(){
					public String getPrompt() {
							return "Local port";
					}
					public String getValue() {
							return socket == null ? "" : ( ""+socket.getLocalPort() );
					}	
		});
		v.add(new ResourceInfo(){
					public String getPrompt() {
							return "Host address";
					}
					public String getValue() {
							return socket == null ? "" : socket.getInetAddress().getHostAddress();
					}	
		});
		v.add(new ResourceInfo(){
					public String getPrompt() {
							return "Peer port";
					}
					public String getValue() {
							return socket == null ? "" : ( ""+socket.getPort() );
					}	
		});
		
		v.add(new ResourceInfo(){
					public String getPrompt() {
							return "TcpNoDelay";
					}
					public String getValue() {
							// Socket option getters throw SocketException, for example once the
							// socket is closed; the readout then shows blank.
							try{
								return socket == null ? "" : ( ""+socket.getTcpNoDelay() );
							}catch( Exception e ){
								return "";
							}
					}	
		});

		v.add(new ResourceInfo(){
					public String getPrompt() {
							return "SendBufferSize";
					}
					public String getValue() {
							try{
								return socket == null ? "" : ( ""+socket.getSendBufferSize() );
							}catch( Exception e ){
								return "";
							}
					}	
		});
		
		v.add(new ResourceInfo(){
					public String getPrompt() {
							return "ReceiveBufferSize";
					}
					public String getValue() {
							try{
								return socket == null ? "" : ( ""+socket.getReceiveBufferSize() );
							}catch( Exception e ){
								return "";
							}
					}	
		});
		
		return v.elements();
	}

	public Socket getSocket(){
		return socket;
	}
	
	public void setSocket( Socket socket ){
		this.socket = socket;
	}
	
	public ConnectionBaseService getService(){
		return service;
	}
	
	public void setService(ConnectionBaseService service){
		this.service = service;
	}
	public boolean indexible() {
		return false;
	}
	public String getResourceName() {
		// Gives the peer's host address followed by the peer port in parentheses, or "Connection"
		// when there is no socket.
		if( socket != null )
			return socket.getInetAddress().getHostAddress()
					+ "("
					+ socket.getPort()
					+ ")";
		else
			return "Connection";
	}

	public String getResourceType() {
		return "connection";
	}

	public void start() throws ServiceException {
		try {
			// onOpenConnection runs before the first request. The finally block calls
			// onCloseConnection on every exit: a null request, an exception, or a stop.
			service.onOpenConnection(this);
			while (!finish) {
				Request req = service.nextRequest(this);
				// A null request means there are no more requests, so the socket is closed and
				// start returns normally.
				if (null == req) {
					socket.close();
					return;
				}
				Response resp = service.handleRequest(this, req);
				// The response is sent while holding this connection's monitor, so only one thread
				// at a time can send through code that locks the same connection.
				synchronized (this) {
					service.sendResponse( resp );
				}
			}
		} catch (Exception e) {
			// After stop, a failure such as a read on the closed socket counts as a normal
			// shutdown and is not rethrown.
			if (!finish)
				throw new ServiceException(e);
		} finally {
			service.onCloseConnection(this);
		}
	}

	public void stop() {
		finish = true;
		closeConnection();
	}

	/**
	 * Does nothing when there is no socket. Input and output are shut down before the close; if
	 * any step throws IOException, close is tried again and a second failure is ignored.
	 */
	public void closeConnection() {
		if (null == socket)
			return;
		try {
			socket.shutdownInput();
			socket.shutdownOutput();
			socket.close();
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException e1) {
			}
		}
	}
}
