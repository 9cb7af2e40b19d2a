/*
 * Stand-in for the Web Services Invocation Framework (no registry serves it): only what the SOAP
 * bridge's SOAPSender calls, handing the call on to Apache Axis 1.4.
 */
package org.apache.wsif;

import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;

import org.apache.wsif.providers.soap.apacheaxis.WSIFPort_ApacheAxis;

public class WSIFService {

	private Definition def;

	private Service service;

	WSIFService(Definition def, Service service) {
		this.def = def;
		this.service = service;
	}

	/** The first port of the service with a SOAP address. */
	public WSIFPort getPort() throws WSIFException {
		for (Iterator i = service.getPorts().values().iterator(); i.hasNext();) {
			Port port = (Port) i.next();
			for (Iterator e = port.getExtensibilityElements().iterator(); e.hasNext();) {
				Object ext = e.next();
				if (ext instanceof SOAPAddress) {
					return new WSIFPort_ApacheAxis(def, port, ((SOAPAddress) ext).getLocationURI());
				}
			}
		}
		throw new WSIFException("no SOAP port in service " + service.getQName());
	}
}
