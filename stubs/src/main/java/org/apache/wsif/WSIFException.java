/*
 * Stand-in for the Web Services Invocation Framework (no registry serves it): only what the SOAP
 * bridge's SOAPSender calls, handing the call on to Apache Axis 1.4.
 */
package org.apache.wsif;

public class WSIFException extends Exception {

	public WSIFException(String message) {
		super(message);
	}

	public WSIFException(String message, Throwable cause) {
		super(message, cause);
	}
}
