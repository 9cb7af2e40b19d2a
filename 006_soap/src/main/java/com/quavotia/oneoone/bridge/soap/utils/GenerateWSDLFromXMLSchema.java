/*
 * Builds a WSDL document as plain text by joining strings. Small static builders each return one
 * fragment: a message, a portType operation, a binding operation, a binding or a service. makeWsdl
 * or makeRPCWsdl then wraps these fragments in a definitions root. main shows the order of calls:
 * collect the schema fragments into a types block, derive each message from the complexType name
 * that getRootElement finds, build one portType operation and one binding operation, close the
 * types block, then assemble. No argument is XML-escaped before it is put into an attribute or
 * element.
 */
package com.quavotia.oneoone.bridge.soap.utils;

public class GenerateWSDLFromXMLSchema {
	public static void main(String args[]) {
		// Request sample: a complexType with two string elements, each limited to 1 to 100
		// characters; the reply sample below has four such elements.
		String requestXMLSchema = "<xsd:complexType name=\"test.2Item_Type\">\n" + "<xsd:sequence>\n"
				+ "<xsd:element name=\"Str1\">\n" + "<xsd:simpleType>\n" + "<xsd:restriction base=\"xsd:string\">\n"
				+ "<xsd:minLength value=\"1\"/>\n" + "<xsd:maxLength value=\"100\"/>\n" + "</xsd:restriction>\n"
				+ "</xsd:simpleType>\n" + "</xsd:element>\n" + "<xsd:element name=\"Str2\">\n" + "<xsd:simpleType>\n"
				+ "<xsd:restriction base=\"xsd:string\">\n" + "<xsd:minLength value=\"1\"/>\n"
				+ "<xsd:maxLength value=\"100\"/>\n" + "</xsd:restriction>\n" + "</xsd:simpleType>\n"
				+ "</xsd:element>\n" + "</xsd:sequence>\n" + "</xsd:complexType>\n";
		String replyXMLSchema = "<xsd:complexType name=\"test.4Items_Type\">\n" + "<xsd:sequence>\n"
				+ "<xsd:element name=\"data1\">\n" + "<xsd:simpleType>\n" + "<xsd:restriction base=\"xsd:string\">\n"
				+ "<xsd:minLength value=\"1\"/>\n" + "<xsd:maxLength value=\"100\"/>\n" + "</xsd:restriction>\n"
				+ "</xsd:simpleType>\n" + "</xsd:element>\n" + "<xsd:element name=\"data2\">\n" + "<xsd:simpleType>\n"
				+ "<xsd:restriction base=\"xsd:string\">\n" + "<xsd:minLength value=\"1\"/>\n"
				+ "<xsd:maxLength value=\"100\"/>\n" + "</xsd:restriction>\n" + "</xsd:simpleType>\n"
				+ "</xsd:element>\n" + "<xsd:element name=\"data3\">\n" + "<xsd:simpleType>\n"
				+ "<xsd:restriction base=\"xsd:string\">\n" + "<xsd:minLength value=\"1\"/>\n"
				+ "<xsd:maxLength value=\"100\"/>\n" + "</xsd:restriction>\n" + "</xsd:simpleType>\n"
				+ "</xsd:element>\n" + "<xsd:element name=\"data4\">\n" + "<xsd:simpleType>\n"
				+ "<xsd:restriction base=\"xsd:string\">\n" + "<xsd:minLength value=\"1\"/>\n"
				+ "<xsd:maxLength value=\"100\"/>\n" + "</xsd:restriction>\n" + "</xsd:simpleType>\n"
				+ "</xsd:element>\n" + "</xsd:sequence>\n" + "</xsd:complexType>\n";

		String namespace = "http://tempuri.org/";
		String soapAction = "http://tempuri.org/HelloWorld";

		String inboundMessageName = "inmessage";
		String outboundMessageName = "outmessage";
		String operationName = "operation";
		String serviceName = "";
		String location = "";

		// types and messages grow as text, and each one-slot array holds the single operation that
		// is built below.
		String types = "";
		String messages = "";
		String[] portTypeOperations = new String[1];
		String[] bindingOperations = new String[1];

		// The inline schema declares its own targetNamespace, and main passes the same value to
		// makeWsdl, so the tns prefix in definitions resolves to this schema.
		types += "<types>\n<xsd:schema targetNamespace=\"www.vendor.example\">\n";
		String inboundMessage = null;
		// Each schema is optional: a null one adds neither a types entry nor a message.
		if (requestXMLSchema != null) {
			types += requestXMLSchema + "\n";
			// getRootElement(requestXMLSchema) is "test.2Item_Type", so this part refers to
			// tns:test.2Item_Type.
			inboundMessage = makeMessage(inboundMessageName, "document", getRootElement(requestXMLSchema));
			messages += inboundMessage;
		}
		String outboundMessage = null;
		if (replyXMLSchema != null) {
			types += replyXMLSchema + "\n";
			// The reply root is test.4Items_Type, so outmessage gets a part typed
			// tns:test.4Items_Type.
			outboundMessage = makeMessage(outboundMessageName, "document", getRootElement(replyXMLSchema));
			messages += outboundMessage;
		}
		// The portType refers to the messages by name; the null fault name leaves no fault
		// element.
		portTypeOperations[0] = makePortTypeOperation(operationName, inboundMessageName, outboundMessageName, null);
		// This call gets the full message XML rather than the names, because makeBindingOperation
		// only checks whether each one is null or blank to decide which body sections to write.
		bindingOperations[0] = makeBindingOperation(operationName, soapAction, inboundMessage, outboundMessage);
		// The types block is closed only after both schemas have been appended, so both sit in one
		// xsd:schema.
		types += "</xsd:schema>\n</types>\n";

		// With an empty serviceName, the derived names become "Soap", "Binding" and "PortType",
		// and the empty location gives an empty soap:address.
		String wsdl = makeWsdl(types, messages, portTypeOperations, bindingOperations, serviceName, location,
				"www.vendor.example");

		System.out.println(wsdl);

	}

	/**
	 * Derives the port, binding and portType names from serviceName with fixed suffixes, so the
	 * binding type and the port binding attributes point at elements built in this same call. It
	 * uses the document-style makeBinding.
	 */
	public static String makeWsdl(String types, String messages, String[] portTypeOperations, String[] bindingOperations,
			String serviceName, String location, String namespace) {
		String portName = serviceName + "Soap";
		String bindingName = serviceName + "Binding";
		String portTypeName = serviceName + "PortType";

		String portType = makePortType(portTypeName, portTypeOperations);
		String binding = makeBinding(bindingName, bindingOperations, portTypeName);
		String service = makeService(serviceName, portName, bindingName, location);
		String wsdl = makeDefinitions(types, messages, portType, binding, service, namespace, serviceName);

		return wsdl;
	}

	/**
	 * Same assembly as makeWsdl but with rpc style on soap:binding; the binding operations are
	 * appended unchanged, so their own style and body use come from how they were built, for
	 * example with the six-argument makeBindingOperation.
	 */
	public static String makeRPCWsdl(String types, String messages, String[] portTypeOperations,
			String[] bindingOperations, String serviceName, String location, String namespace) {
		final String SOAPTRANSPORTSTYLE = "rpc";

		String portName = serviceName + "Soap";
		String bindingName = serviceName + "Binding";
		String portTypeName = serviceName + "PortType";

		String portType = makePortType(portTypeName, portTypeOperations);
		String binding = makeBinding(bindingName, bindingOperations, portTypeName, SOAPTRANSPORTSTYLE);
		String service = makeService(serviceName, portName, bindingName, location);
		String wsdl = makeDefinitions(types, messages, portType, binding, service, namespace, serviceName);

		return wsdl;
	}

	/**
	 * Returns the text between the first two double quotes after the first "complexType name=".
	 * For main's request schema, start lands just past the opening quote and end on the closing
	 * quote, giving test.2Item_Type. It returns null when no complexType name occurs, and any
	 * later complexTypes are ignored.
	 */
	public static String getRootElement(String schema) {
		String element = null;
		int complexIndex = schema.indexOf("complexType name=");
		if (complexIndex > -1) {
			int start = schema.indexOf('\"', complexIndex) + 1;
			int end = schema.indexOf('\"', start + 1);
			element = schema.substring(start, end);
		}
		return element;
	}

	/**
	 * Document-style binding: operations are appended in array order, and an empty array yields a
	 * binding that holds only soap:binding.
	 */
	public static String makeBinding(String bindingName, String[] bindingOperations, String portTypeName) {
		final String SOAPHTTPURL = "http://schemas.xmlsoap.org/soap/http";
		final String SOAPTRANSPORTSTYLE = "document";

		StringBuffer binding = new StringBuffer();
		binding.append("\t<binding name=\"" + bindingName + "\" type=\"tns:" + portTypeName + "\">\n");
		binding.append("\t\t<soap:binding transport=\"" + SOAPHTTPURL + "\" style=\"" + SOAPTRANSPORTSTYLE + "\"/>\n");
		for (int i = 0; i < bindingOperations.length; i++)
			binding.append(bindingOperations[i]);
		binding.append("\t</binding>\n");

		return binding.toString();
	}

	/**
	 * Same output as the three-argument form, except that the caller chooses the soap:binding
	 * style value.
	 */
	public static String makeBinding(String bindingName, String[] bindingOperations, String portTypeName, String style) {
		final String SOAPHTTPURL = "http://schemas.xmlsoap.org/soap/http";

		StringBuffer binding = new StringBuffer();
		binding.append("\t<binding name=\"" + bindingName + "\" type=\"tns:" + portTypeName + "\">\n");
		binding.append("\t\t<soap:binding transport=\"" + SOAPHTTPURL + "\" style=\"" + style + "\"/>\n");
		for (int i = 0; i < bindingOperations.length; i++)
			binding.append(bindingOperations[i]);
		binding.append("\t</binding>\n");

		return binding.toString();
	}

	/**
	 * Chooses the body sections: if both messages are non-blank (non-null and not empty after
	 * trim), it writes input and output; if only one is, it writes just that one; if neither is,
	 * it writes only soap:operation. A null soapAction becomes an empty attribute.
	 */
	public static String makeBindingOperation(String operationName, String soapAction, String inputMessage,
			String outputMessage) {
		StringBuffer bindingOperation = new StringBuffer();
		bindingOperation.append("\t\t<operation name=\"" + operationName + "\">\n");
		if (soapAction != null)
			bindingOperation.append("\t\t\t<soap:operation soapAction=\"" + soapAction + "\" style=\"document\"/>\n");
		else
			bindingOperation.append("\t\t\t<soap:operation soapAction=\"\" style=\"document\"/>\n");
		// Example: a null outputMessage with a non-blank input enters this branch and writes only
		// the input section.
		if (inputMessage == null || inputMessage.trim().equals("") || outputMessage == null
				|| outputMessage.trim().equals("")) {
			if (inputMessage != null && !inputMessage.trim().equals("")) {
				bindingOperation.append("\t\t\t<input>\n");
				bindingOperation.append("\t\t\t\t<soap:body use=\"literal\"/>\n");
				bindingOperation.append("\t\t\t</input>\n");
			} else if (outputMessage != null && !outputMessage.trim().equals("")) {
				bindingOperation.append("\t\t\t<output>\n");
				bindingOperation.append("\t\t\t\t<soap:body use=\"literal\"/>\n");
				bindingOperation.append("\t\t\t</output>\n");
			}
		} else {
			bindingOperation.append("\t\t\t<input>\n");
			bindingOperation.append("\t\t\t\t<soap:body use=\"literal\"/>\n");
			bindingOperation.append("\t\t\t</input>\n");
			bindingOperation.append("\t\t\t<output>\n");
			bindingOperation.append("\t\t\t\t<soap:body use=\"literal\"/>\n");
			bindingOperation.append("\t\t\t</output>\n");
		}
		bindingOperation.append("\t\t</operation>\n");
		return bindingOperation.toString();
	}

	/**
	 * Encoded variant: the style argument goes into soap:operation, and each body uses encoded
	 * with namespace set to serviceName and the SOAP encoding style. Section selection works as in
	 * the four-argument form.
	 */
	public static String makeBindingOperation(String operationName, String soapAction, String inputMessage,
			String outputMessage, String serviceName, String style) {
		StringBuffer bindingOperation = new StringBuffer();
		bindingOperation.append("\t\t<operation name=\"" + operationName + "\">\n");
		if (soapAction != null)
			bindingOperation.append("\t\t\t<soap:operation soapAction=\"" + soapAction + "\" style=\"" + style + "\"/>\n");
		else
			bindingOperation.append("\t\t\t<soap:operation soapAction=\"\" style=\"" + style + "\"/>\n");
		if (inputMessage == null || inputMessage.trim().equals("") || outputMessage == null
				|| outputMessage.trim().equals("")) {
			if (inputMessage != null && !inputMessage.trim().equals("")) {
				bindingOperation.append("\t\t\t<input>\n");
				bindingOperation.append("\t\t\t\t<soap:body use=\"encoded\" namespace=\"" + serviceName
						+ "\" encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"/>\n");
				bindingOperation.append("\t\t\t</input>\n");
			} else if (outputMessage != null && !outputMessage.trim().equals("")) {
				bindingOperation.append("\t\t\t<output>\n");
				bindingOperation.append("\t\t\t\t<soap:body use=\"encoded\" namespace=\"" + serviceName
						+ "\" encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"/>\n");
				bindingOperation.append("\t\t\t</output>\n");
			}
		} else {
			bindingOperation.append("\t\t\t<input>\n");
			bindingOperation.append("\t\t\t\t<soap:body use=\"encoded\" namespace=\"" + serviceName
					+ "\" encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"/>\n");
			bindingOperation.append("\t\t\t</input>\n");
			bindingOperation.append("\t\t\t<output>\n");
			bindingOperation.append("\t\t\t\t<soap:body use=\"encoded\" namespace=\"" + serviceName
					+ "\" encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"/>\n");
			bindingOperation.append("\t\t\t</output>\n");
		}
		bindingOperation.append("\t\t</operation>\n");
		return bindingOperation.toString();
	}

	/**
	 * A null namespace keeps the default value; the same value serves as tns and targetNamespace.
	 * The sections are appended in the order types, messages, portType, binding, service, and the
	 * root also declares the soap, xsd, http, mime and soapenc prefixes and the default WSDL
	 * namespace.
	 */
	public static String makeDefinitions(String types, String messages, String portType, String binding, String service,
			String namespace, String serviceName) {
		String vender = "http://tempuri.org/";
		if (namespace != null)
			vender = namespace;
		StringBuffer definitions = new StringBuffer();
		definitions.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		definitions.append("<definitions");
		definitions.append(" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"");
		definitions.append(" xmlns:tns=\"" + vender + "\"");
		definitions.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		definitions.append(" xmlns:http=\"http://schemas.xmlsoap.org/wsdl/http/\"");
		definitions.append(" xmlns:mime=\"http://schemas.xmlsoap.org/wsdl/mime/\"");
		definitions.append(" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\"");
		definitions.append(" targetNamespace=\"" + vender + "\"");
		definitions.append(" name=\"" + serviceName + "\"");
		definitions.append(" xmlns=\"http://schemas.xmlsoap.org/wsdl/\">\n");
		definitions.append(types);
		definitions.append(messages);
		definitions.append(portType);
		definitions.append(binding);
		definitions.append(service);
		definitions.append("</definitions>");

		return definitions.toString();
	}

	/**
	 * Writes a single part that refers to a type, as getRootElement gives a complexType name. The
	 * name gets a tns: prefix, so it must be a local name in the target namespace; a null name
	 * becomes "tns:null".
	 */
	public static String makeMessage(String messageName, String partName, String element) {
		StringBuffer message = new StringBuffer();
		message.append("\t<message name=\"" + messageName + "\">\n");
		message.append("\t\t<part name=\"" + partName + "\" type=\"tns:" + element + "\"/>\n");
		message.append("\t</message>\n");
		return message.toString();
	}

	/**
	 * Operations are appended in array order between the portType tags.
	 */
	public static String makePortType(String portTypeName, String[] portTypeOperations) {
		StringBuffer portType = new StringBuffer();
		portType.append("\t<portType name=\"" + portTypeName + "\">\n");
		for (int i = 0; i < portTypeOperations.length; i++)
			portType.append(portTypeOperations[i]);
		portType.append("\t</portType>\n");
		return portType.toString();
	}

	/**
	 * The input element is always written; the output element is written only for a non-null name,
	 * so a null outputMessageName gives a one-way operation.
	 */
	public static String makePortTypeOperation(String operationName, String inputMessageName, String outputMessageName,
			String faultMessageName) {
		StringBuffer operation = new StringBuffer();
		operation.append("\t\t<operation name=\"" + operationName + "\">\n");
		operation.append("\t\t\t<input message=\"tns:" + inputMessageName + "\"/>\n");
		if (outputMessageName != null)
			operation.append("\t\t\t<output message=\"tns:" + outputMessageName + "\"/>\n");
		operation.append("\t\t</operation>\n");
		return operation.toString();
	}

	/**
	 * A single port bound to the binding through the tns prefix; location is copied into
	 * soap:address as given.
	 */
	public static String makeService(String serviceName, String portName, String bindingName, String location) {
		StringBuffer service = new StringBuffer();
		service.append("\t<service name=\"" + serviceName + "\">\n");
		service.append("\t\t<port name=\"" + portName + "\" binding=\"tns:" + bindingName + "\">\n");
		service.append("\t\t\t<soap:address location=\"" + location + "\"/>\n");
		service.append("\t\t</port>\n");
		service.append("\t</service>\n");
		return service.toString();
	}

	/**
	 * Wraps the schemas in a types block whose xsd:schema, unlike the one main builds, has no
	 * targetNamespace. Null schemas are skipped, so two nulls give an empty schema element.
	 */
	public static String makeTypes(String inboundSchema, String outboundSchema) {
		StringBuffer types = new StringBuffer();
		types.append("<types>\n<xsd:schema>\n");
		if (inboundSchema != null)
			types.append(inboundSchema + "\n");
		if (outboundSchema != null)
			types.append(outboundSchema + "\n");
		types.append("</xsd:schema>\n</types>\n");
		return types.toString();
	}
}
