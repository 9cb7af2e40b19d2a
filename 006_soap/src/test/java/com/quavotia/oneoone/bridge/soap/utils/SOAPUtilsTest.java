/*
 * Unit tests for the SOAP bridge's helpers. One checks the web service callback with a lambda
 * bridge. Two parse IOI type documents and convert them to XSD, checking the result by XPath and
 * against the JDK's XML Schema validator. Others check symbol escaping, and capture System.out to
 * parse the WSDL the generator's main prints. The parse and xpath helpers at the end serve every
 * XML test here.
 */
package com.quavotia.oneoone.bridge.soap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavotia.oneoone.bridge.soap.engine.WebServiceCallback;
import com.quavotia.oneoone.bridge.soap.engine.WebServiceCallbackImpl;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.SchemaBuilderImplement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The SOAP bridge's helpers: the web service callback, the schema to XSD conversion, the symbol
 * escaping and the WSDL generator's sample run.
 */
public class SOAPUtilsTest {

	@Test
	public void callbackHandsTheRequestToTheBridge() throws Exception {
		// The bridge joins its three arguments with "|", so the result shows the callback passes
		// key, document and flag through unchanged.
		WebServiceCallback callback = new WebServiceCallbackImpl((key, document, requestOnly) -> key + "|" + document + "|" + requestOnly);
		assertEquals("Order|<a/>|true", callback.request("Order", "<a/>", true));
		try {
			// Any exception passes. The test only requires that a callback built with a null
			// bridge refuses the request.
			new WebServiceCallbackImpl(null).request("Order", "<a/>", false);
			fail("a callback without a bridge must refuse the request");
		} catch (Exception expected) {
		}
	}

	@Test
	public void schemaBecomesXmlSchema() throws Exception {
		// Members carry name, type and occurrence bounds. The InnerType member nests its own
		// members, which are expected to become a separate complex type.
		String type = "<IOIDocument contentType=\"type\">"
				+ "<Member MemberName=\"name\" MemberType=\"string\" MemberMinOccurs=\"1\" MemberMaxOccurs=\"1\"/>"
				+ "<Member MemberName=\"qty\" MemberType=\"int\" MemberMinOccurs=\"0\" MemberMaxOccurs=\"5\"/>"
				+ "<Member MemberName=\"Item\" MemberType=\"InnerType\" MemberMinOccurs=\"1\" MemberMaxOccurs=\"3\">"
				+ "<Member MemberName=\"at\" MemberType=\"timeInstant\" MemberMinOccurs=\"1\" MemberMaxOccurs=\"1\"/>"
				+ "</Member></IOIDocument>";
		IOISchema schema = new SchemaBuilderImplement("Order").parse(new InputSource(new StringReader(type)));
		String xsd = new SchemaUtils().convertSchema(schema);
		Document doc = parse(xsd);
		assertEquals("xsd:schema", doc.getDocumentElement().getNodeName());
		assertEquals("xsd:string", xpath(doc, "//*[@name='name']/@type"));
		// int maps to xsd:int, and MemberMinOccurs 0 and MemberMaxOccurs 5 carry over as minOccurs
		// and maxOccurs.
		assertEquals("0", xpath(doc, "//*[@name='qty' and @type='xsd:int']/@minOccurs"));
		assertEquals("5", xpath(doc, "//*[@name='qty']/@maxOccurs"));
		// A nested member refers to a top-level complexType named after itself, tns:Item. Its
		// child of type timeInstant becomes xsd:dateTime.
		assertEquals("tns:Item", xpath(doc, "//*[@name='Item']/@type"));
		assertEquals("xsd:dateTime", xpath(doc, "/*/*[local-name()='complexType' and @name='Item']//*[@name='at']/@type"));
	}

	@Test
	public void schemaWithNestedElementIsValid() throws Exception {
		String type = "<IOIDocument contentType=\"type\">"
				+ "<Member MemberName=\"Item\" MemberType=\"InnerType\" MemberMinOccurs=\"1\" MemberMaxOccurs=\"3\">"
				+ "<Member MemberName=\"qty\" MemberType=\"int\" MemberMinOccurs=\"1\" MemberMaxOccurs=\"1\"/>"
				+ "</Member></IOIDocument>";
		IOISchema schema = new SchemaBuilderImplement("Order").parse(new InputSource(new StringReader(type)));
		String xsd = new SchemaUtils().convertSchema(schema);
		// newSchema throws if the generated XSD is not a valid schema, so reaching the end is the
		// whole check.
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(new StringReader(xsd)));
	}

	@Test
	public void symbolsBecomeCharacterReferences() {
		// Bare &, < and > become &#38;, &#60; and &#62;, and an apostrophe becomes &#39;. Entities
		// that are already escaped, such as &amp;, &lt; and &quot;, stay as they are.
		assertEquals("a&#38;b&#60;c&#62;&amp;&lt;&#39;&quot;", SymbolProcess.convertSymbolChar("a&b<c>&amp;&lt;'&quot;"));
	}

	@Test
	public void generatorPrintsAWsdl() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Output is captured as UTF-8, and the original stream is restored in finally so later
		// tests print normally.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			GenerateWSDLFromXMLSchema.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// No "null" text may appear, meaning no part of the printed WSDL was written from a null
		// value.
		assertFalse(out.toString("UTF-8").contains("null"));
		Document wsdl = parse(out.toString("UTF-8").trim());
		assertEquals("definitions", wsdl.getDocumentElement().getNodeName());
		assertEquals("tns:test.2Item_Type", xpath(wsdl, "/*/*[local-name()='message' and @name='inmessage']/*/@type"));
		assertEquals("tns:outmessage", xpath(wsdl, "/*/*[local-name()='portType']/*[@name='operation']/*[local-name()='output']/@message"));
		assertTrue(xpath(wsdl, "/*/*[local-name()='binding']/*[@name='operation']/*[local-name()='operation']/@soapAction").endsWith("/HelloWorld"));
	}

	/**
	 * The parser is not namespace-aware, so node names keep their prefixes, such as "xsd:schema".
	 */
	static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/**
	 * Returns the string value of the first match, or an empty string if nothing matches.
	 */
	static String xpath(Document doc, String path) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(path, doc);
	}
}
