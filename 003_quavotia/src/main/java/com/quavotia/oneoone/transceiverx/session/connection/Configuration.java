/*
 * Holds connection settings parsed from a URL of the form host:port;host:port?key=value&key=value.
 * parse reads the query part into the ping timing and the fallback, reconnect and resend flags,
 * then appends each semicolon-separated address to the host list, which Connection reads through
 * the getters.
 */
package com.quavotia.oneoone.transceiverx.session.connection;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.TrxException;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

public class Configuration {
	private boolean fallbackToPrimary = false;
	private boolean autoReconnect = true;
	private boolean resendOnError = false;
	/**
	 * Ordered addresses; Connection treats index 0 as the primary host. parse appends, so a second
	 * call keeps the hosts from the first.
	 */
	private List hosts = new Vector();
	private String hostString = null;

	private String username;
	private String password;

	/**
	 * Milliseconds; Connection uses a positive value as the connect timeout for plain sockets.
	 */
	private long pingTimeout = 60000;
	private long pingInterval = 1000;

	public InetSocketAddress getHost(int index) {
		return (InetSocketAddress)hosts.get(index);
	}

	public int hostCount() {
		return hosts.size();
	}

	public boolean isFallbackToPrimary() {
		return fallbackToPrimary;
	}

	public boolean isAutoReconnect() {
		return autoReconnect;
	}

	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public long getPingTimeout() {
		return pingTimeout;
	}

	public void setPingTimeout(long pingTimeout) {
		this.pingTimeout = pingTimeout;
	}

	public long getPingInterval() {
		return pingInterval;
	}

	public void setPingInterval(long pingInterval) {
		this.pingInterval = pingInterval;
	}

	public boolean isResendOnError() {
		return resendOnError;
	}

	public void setResendOnError(boolean resendOnError) {
		this.resendOnError = resendOnError;
	}

	public String getHostString() {
		return hostString;
	}

	/**
	 * Properties load before hosts, so a malformed property stops parsing before any host is
	 * added. Any exception, such as a missing '=' or port or a non-numeric number, is wrapped as
	 * INVALID_ARGUMENT.
	 */
	public void parse(String connectionURL) throws TrxException {
		try {
			loadProperties(connectionURL);
			loadHosts(connectionURL);
		} catch (Exception e) {
			throw new TrxException(ErrorCode.INVALID_ARGUMENT, e);
		}
	}

	private void loadProperties(String url) {
		// properties
		int index = url.indexOf("?");
		if (index < 0)
			return;
		// Example: '?autoReconnect=off&pingTimeout=5000' sets autoReconnect to false and
		// pingTimeout to 5000; a pair without '=' has no line[1] and throws.
		String[] props = url.substring(index + 1).split("&");
		for (int i = 0; i < props.length; i++) {
			String prop = props[i];
			String[] line = prop.split("=");
			String k = line[0];
			String v = line[1];
			addProperty(k, v);
		}
	}

	private void loadHosts(String url) {
		int index = url.indexOf("?");
		String hosts = url;
		if (index > 0)
			hosts = url.substring(0, index);

		setHostString(hosts);
		// Example: 'a:1;b:2' adds host a port 1, then host b port 2, in that order; an address
		// without ':' throws.
		String[] addresses = hosts.split(";");
		for (int i = 0; i < addresses.length; i++) {
			String address = addresses[i];
			String[] line = address.split(":");
			addAddress(new InetSocketAddress(line[0], Integer.parseInt(line[1])));
		}
	}

	/**
	 * Keys match case-insensitively, and unknown keys are ignored.
	 */
	private void addProperty(String k, String v) {
		if ("fallbackToPrimary".equalsIgnoreCase(k))
			fallbackToPrimary = isTrueValue(v);
		else if ("autoReconnect".equalsIgnoreCase(k))
			autoReconnect = isTrueValue(v);
		else if ("resendOnError".equalsIgnoreCase(k))
			resendOnError = isTrueValue(v);
		else if ("pingTimeout".equalsIgnoreCase(k)) {
			pingTimeout = Long.parseLong(v);
		} else if ("pingInterval".equalsIgnoreCase(k)) {
			pingInterval = Long.parseLong(v);
		}
	}

	private void addAddress(InetSocketAddress address) {
		hosts.add(address);
	}

	/**
	 * True for true, on, yes or enable in any letter case; every other value, including false,
	 * gives false.
	 */
	private boolean isTrueValue(String v) {
		if ("true".equalsIgnoreCase(v))
			return true;
		else if ("on".equalsIgnoreCase(v))
			return true;
		else if ("yes".equalsIgnoreCase(v))
			return true;
		else if ("enable".equalsIgnoreCase(v))
			return true;
		return false;
	}

	private void setHostString(String hostString) {
		this.hostString = hostString;
	}

}
