/*
 * Stand-in for the Web Services Invocation Framework (no registry serves it): only what the SOAP
 * bridge's SOAPSender calls, handing the call on to Apache Axis 1.4.
 */
package org.apache.wsif.providers.soap.apacheaxis;

import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.extensions.soap.SOAPBinding;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFPort;

/** A SOAP port of a WSDL service, with the one Axis Call its operations send through. */
public class WSIFPort_ApacheAxis implements WSIFPort {

	private Definition def;

	private Port port;

	private String endpoint;

	private Call call;

	public WSIFPort_ApacheAxis(Definition def, Port port, String endpoint) throws WSIFException {
		this.def = def;
		this.port = port;
		this.endpoint = endpoint;
		try {
			call = (Call) new Service().createCall();
		} catch (Exception e) {
			throw new WSIFException("cannot create an Axis call", e);
		}
		call.setTargetEndpointAddress(endpoint);
	}

	public WSIFOperation createOperation(String operationName) throws WSIFException {
		if (port.getBinding().getBindingOperation(operationName, null, null) == null) {
			throw new WSIFException("no operation " + operationName + " in binding " + port.getBinding().getQName());
		}
		return new WSIFOperation_ApacheAxis(this, operationName);
	}

	public Call getCall() {
		return call;
	}

	/** "document" or "rpc", from the binding's soap:binding; rpc when it says none. */
	public String getBindingStyle() {
		for (Iterator i = port.getBinding().getExtensibilityElements().iterator(); i.hasNext();) {
			Object ext = i.next();
			if (ext instanceof SOAPBinding && ((SOAPBinding) ext).getStyle() != null) {
				return ((SOAPBinding) ext).getStyle();
			}
		}
		return "rpc";
	}

	Definition getDefinition() {
		return def;
	}

	Binding getBinding() {
		return port.getBinding();
	}
}
