package kr.quavotia.net.nio;

/**
 * A host and a port: the address a ConnectionManager binds to, or the remote end of a
 * Connection.
 */
public class Address {

	private final String host;

	private final int port;

	public Address(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String toString() {
		return host + ":" + port;
	}
}
