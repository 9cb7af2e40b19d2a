/*
 * Stand-in for the Web Services Invocation Framework (no registry serves it): only what the SOAP
 * bridge's SOAPSender calls, handing the call on to Apache Axis 1.4.
 */
package org.apache.wsif;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.wsdl.Message;

public class WSIFMessage {

	private Message definition;

	private Map parts = new LinkedHashMap();

	public WSIFMessage(Message definition) {
		this.definition = definition;
	}

	public Message getMessageDefinition() {
		return definition;
	}

	public void setObjectPart(String name, Object value) {
		parts.put(name, value);
	}

	public Object getObjectPart(String name) {
		return parts.get(name);
	}

	/** The part values, in the order they were set. */
	public Iterator getParts() {
		return parts.values().iterator();
	}
}
