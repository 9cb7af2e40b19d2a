/*
 * Settings for one endpoint registered with SuperConnectionManager: the Server that receives
 * connections, the bind address, the transport, TCP_NODELAY and the security flags.
 */
package com.quavotia.oneoone.framework.nio;

import java.net.InetSocketAddress;

public class ServerOption {
	/**
	 * Any transport other than TRANSPORT_TCP makes registerServer open a datagram channel.
	 */
	public final static int TRANSPORT_TCP = 0;
	public final static int TRANSPORT_UDP = 1;
	protected Server server = null;
	protected int transport = TRANSPORT_TCP;
	/**
	 * Applied to each accepted TCP socket.
	 */
	protected boolean tcpNoDelay = false;
	protected InetSocketAddress bindAddress = null;
	/**
	 * For TCP, registerServer only prints a notice when this is set and then opens a plain
	 * channel.
	 */
	protected boolean secure = false;
	protected boolean clientauth = false;

	/**
	 * Leaves tcpNoDelay false.
	 */
	public ServerOption(Server server, InetSocketAddress bindAddress, int transport){
		this(server, bindAddress, transport, false);
	}
	
	public ServerOption(Server server, InetSocketAddress bindAddress, int transport, boolean tcpNoDelay){
		this.server = server;
		this.bindAddress = bindAddress;
		this.transport = transport;
		this.tcpNoDelay = tcpNoDelay;
	}

	public Object get(String key){
		return null;
	}
	
	public Server getServer() {
		return server;
	}

	public void setServer(Server server) {
		this.server = server;
	}

	public boolean isClientauth() {
		return clientauth;
	}

	public boolean isSecure() {
		return secure;
	}

	public int getTransport() {
		return transport;
	}

	public void setClientauth(boolean clientauth) {
		this.clientauth = clientauth;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public void setTransport(int transport) {
		this.transport = transport;
	}

	public boolean isTcpNoDelay() {
		return tcpNoDelay;
	}

	public void setTcpNoDelay(boolean tcpNoDelay) {
		this.tcpNoDelay = tcpNoDelay;
	}

	public InetSocketAddress getBindAddress() {
		return bindAddress;
	}

	public void setBindAddress(InetSocketAddress bindAddress) {
		this.bindAddress = bindAddress;
	}
}
