/*
 * Stand-in for the JAXM API's Endpoint (no registry serves JAXM): the address a SAAJ connection
 * sends to. Axis's SOAPConnection.call(message, endpoint) takes the endpoint's toString() as URL.
 */
package javax.xml.messaging;

public class Endpoint {

	protected String id;

	public Endpoint(String uri) {
		this.id = uri;
	}

	public String toString() {
		return id;
	}
}
