/*
 * Prepares an Axis Call for a WSDL's messages. registerTypeMapping picks document/literal or
 * rpc/encoded and sends xsi:type attributes only for rpc. It then maps ComplexValue to every named
 * complex type found in the schema document. The mapping's factory hands Axis a
 * TypeValueSerializer, which writes the argument tree recursively.
 */
package com.quavotia.typemapper.util;

import com.quavotia.typemapper.typeobjects.ComplexValue;
import com.quavotia.typemapper.typeobjects.TypeValue;

import java.io.IOException;
import java.util.Iterator;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.SerializerFactory;
import org.apache.axis.wsdl.fromJava.Types;
import org.w3c.dom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

/**
 * Sets a Call up for the messages of a WSDL: document/literal or rpc/encoded, and a serializer
 * that writes TypeValue and ComplexValue arguments for each complex type the WSDL's schemas declare.
 */
public class TypeMapperUtil {

	public static void registerTypeMapping(Call call, Definition def, Document doc, boolean documentStyle) {
		call.setOperationStyle(documentStyle ? Style.DOCUMENT : Style.RPC);
		call.setOperationUse(documentStyle ? Use.LITERAL : Use.ENCODED);
		call.setProperty(Call.SEND_TYPE_ATTR, Boolean.valueOf(!documentStyle));

		// Finds complexType elements in the 2001 XML Schema namespace anywhere in the document,
		// nested ones included.
		NodeList types = doc.getElementsByTagNameNS(Constants.URI_2001_SCHEMA_XSD, "complexType");
		for (int i = 0; i < types.getLength(); i++) {
			Element type = (Element) types.item(i);
			// Anonymous types have no QName to register, so they are skipped.
			if (type.getAttribute("name").length() == 0) {
				continue;
			}
			// The parent is taken as the schema element whose targetNamespace qualifies the type.
			// A type "Order" in namespace urn:a maps to {urn:a}Order.
			Element schema = (Element) type.getParentNode();
			QName qname = new QName(schema.getAttribute("targetNamespace"), type.getAttribute("name"));
			// Each type is registered for the same Java class, ComplexValue, so the serializer is
			// chosen by the QName Axis is asked to write.
			call.registerTypeMapping(ComplexValue.class, qname, new TypeValueSerializerFactory(), null);
		}
	}

	/** Writes a TypeValue as an element: children nested, simple values as text. */
	static class TypeValueSerializer implements Serializer {

		/**
		 * Each child is written through this same method under its own name with no attributes, so
		 * nesting follows the ComplexValue tree. Text is escaped by writeSafeString.
		 */
		public void serialize(QName name, Attributes attributes, Object value, SerializationContext context)
				throws IOException {
			context.startElement(name, attributes);
			if (value instanceof ComplexValue) {
				for (Iterator i = ((ComplexValue) value).getChildren().iterator(); i.hasNext();) {
					TypeValue child = (TypeValue) i.next();
					serialize(child.getName(), null, child, context);
				}
			} else if (((TypeValue) value).getValue() != null) {
				context.writeSafeString(((TypeValue) value).getValue().toString());
			}
			context.endElement();
		}

		/**
		 * No schema is written for these types.
		 */
		public Element writeSchema(Class javaType, Types types) throws Exception {
			return null;
		}

		public String getMechanismType() {
			return Constants.AXIS_SAX;
		}
	}

	static class TypeValueSerializerFactory implements SerializerFactory {

		/**
		 * The mechanism type is ignored, and a new serializer is returned for every request.
		 */
		public javax.xml.rpc.encoding.Serializer getSerializerAs(String mechanismType) {
			return new TypeValueSerializer();
		}

		public Iterator getSupportedMechanismTypes() {
			return java.util.Collections.singletonList(Constants.AXIS_SAX).iterator();
		}
	}
}
