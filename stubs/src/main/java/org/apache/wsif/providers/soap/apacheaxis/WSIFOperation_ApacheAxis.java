/*
 * Stand-in for the Web Services Invocation Framework (no registry serves it): only what the SOAP
 * bridge's SOAPSender calls, handing the call on to Apache Axis 1.4.
 */
package org.apache.wsif.providers.soap.apacheaxis;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.BindingOperation;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.XMLType;
import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;

/** One operation of a port: its messages, and its execution through the port's Axis Call. */
public class WSIFOperation_ApacheAxis implements WSIFOperation {

	private WSIFPort_ApacheAxis port;

	private BindingOperation bindingOperation;

	private Operation operation;

	WSIFOperation_ApacheAxis(WSIFPort_ApacheAxis port, String name) {
		this.port = port;
		this.bindingOperation = port.getBinding().getBindingOperation(name, null, null);
		this.operation = bindingOperation.getOperation();
	}

	public WSIFPort_ApacheAxis getDynamicWSIFPort() {
		return port;
	}

	public WSIFMessage createInputMessage() {
		return new WSIFMessage(operation.getInput().getMessage());
	}

	public WSIFMessage createOutputMessage() {
		return new WSIFMessage(operation.getOutput().getMessage());
	}

	public WSIFMessage createFaultMessage() {
		return new WSIFMessage(null);
	}

	public WSIFMessage createFaultMessage(String name) {
		return new WSIFMessage(operation.getFault(name).getMessage());
	}

	public void executeInputOnlyOperation(WSIFMessage input) throws WSIFException {
		prepare(input, null).invokeOneWay(values(input));
	}

	public boolean executeRequestResponseOperation(WSIFMessage input, WSIFMessage output, WSIFMessage fault)
			throws WSIFException {
		Call call = prepare(input, output);
		try {
			Object ret = call.invoke(values(input));
			List parts = output.getMessageDefinition().getOrderedParts(null);
			if (!parts.isEmpty()) {
				output.setObjectPart(((Part) parts.get(0)).getName(), ret);
			}
			Map outputs = call.getOutputParams();
			for (int i = 1; i < parts.size(); i++) {
				String name = ((Part) parts.get(i)).getName();
				output.setObjectPart(name, outputs.get(new QName("", name)));
			}
			return true;
		} catch (AxisFault e) {
			if (fault == null) {
				throw new WSIFException(e.getFaultString(), e);
			}
			fault.setObjectPart("fault", e);
			return false;
		} catch (java.rmi.RemoteException e) {
			throw new WSIFException(e.getMessage(), e);
		}
	}

	private Call prepare(WSIFMessage input, WSIFMessage output) {
		Call call = port.getCall();
		call.removeAllParameters();
		call.setOperationName(new QName(port.getDefinition().getTargetNamespace(), operation.getName()));
		for (Iterator i = bindingOperation.getExtensibilityElements().iterator(); i.hasNext();) {
			Object ext = i.next();
			if (ext instanceof SOAPOperation && ((SOAPOperation) ext).getSoapActionURI() != null) {
				call.setUseSOAPAction(true);
				call.setSOAPActionURI(((SOAPOperation) ext).getSoapActionURI());
			}
		}
		for (Iterator i = parts(input).iterator(); i.hasNext();) {
			Part part = (Part) i.next();
			call.addParameter(partName(part), typeOf(part), ParameterMode.IN);
		}
		List outParts = parts(output);
		if (!outParts.isEmpty()) {
			call.setReturnType(typeOf((Part) outParts.get(0)));
			for (int i = 1; i < outParts.size(); i++) {
				Part part = (Part) outParts.get(i);
				call.addParameter(partName(part), typeOf(part), ParameterMode.OUT);
			}
		}
		return call;
	}

	/** The input values in the order of the message's parts. */
	private Object[] values(WSIFMessage input) {
		List parts = parts(input);
		Object[] values = new Object[parts.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = input.getObjectPart(((Part) parts.get(i)).getName());
		}
		return values;
	}

	private static List parts(WSIFMessage message) {
		Message def = message == null ? null : message.getMessageDefinition();
		return def == null ? java.util.Collections.EMPTY_LIST : def.getOrderedParts(null);
	}

	private static QName partName(Part part) {
		return part.getElementName() != null ? part.getElementName() : new QName("", part.getName());
	}

	private static QName typeOf(Part part) {
		return part.getTypeName() != null ? part.getTypeName() : XMLType.XSD_ANYTYPE;
	}
}
