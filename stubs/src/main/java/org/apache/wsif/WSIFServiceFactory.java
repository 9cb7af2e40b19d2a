/*
 * Stand-in for the Web Services Invocation Framework (no registry serves it): only what the SOAP
 * bridge's SOAPSender calls, handing the call on to Apache Axis 1.4.
 */
package org.apache.wsif;

import javax.wsdl.Definition;

public class WSIFServiceFactory {

	public static WSIFServiceFactory newInstance() {
		return new WSIFServiceFactory();
	}

	/** The service of the definition's first service element. */
	public WSIFService getService(Definition def) throws WSIFException {
		if (def.getServices().isEmpty()) {
			throw new WSIFException("no service in " + def.getDocumentBaseURI());
		}
		return new WSIFService(def, (javax.wsdl.Service) def.getServices().values().iterator().next());
	}
}
