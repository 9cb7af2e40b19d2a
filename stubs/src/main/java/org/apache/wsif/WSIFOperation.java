/*
 * Stand-in for the Web Services Invocation Framework (no registry serves it): only what the SOAP
 * bridge's SOAPSender calls, handing the call on to Apache Axis 1.4.
 */
package org.apache.wsif;

public interface WSIFOperation {

	public WSIFMessage createInputMessage();

	public WSIFMessage createOutputMessage();

	public WSIFMessage createFaultMessage();

	public WSIFMessage createFaultMessage(String name);

	public void executeInputOnlyOperation(WSIFMessage input) throws WSIFException;

	/** Fills output and returns true, or puts the fault into fault and returns false. */
	public boolean executeRequestResponseOperation(WSIFMessage input, WSIFMessage output, WSIFMessage fault)
			throws WSIFException;
}
