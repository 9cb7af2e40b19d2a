package com.quavotia.oneoone.framework.resource;

import com.quavotia.oneoone.framework.trace.Tracker;

import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is used to parse XML formatted resource index content
 * <code>InputSource</code>. An example of this kind of XML content is " <Model
 * perspective="client"> <Host name="host1" id="203.0.113.14"
 * rctype="host"> <Resource name="app1" id="/app1" rctype="mcom.web">
 * </Resource> <Resource name="app2" id="/app2" rctype="mcom.web">
 * </Resource> </Host> </Model> ".
 * 
 */
public class ResourceIndexParser {
	/**
	 * The stack of the enclosing resource elements while parsing.
	 */
	protected Stack	parentsStack	= null;

	/**
	 * Whether the content is validated while parsing.
	 */
	protected boolean	validation		= false;

	/**
	 * The XML reader used for parsing.
	 */
	protected XMLReader	xmlReader		= null;

	/**
	 * The resource element that is being constructing.
	 */
	protected ResourceElement	resource		= null;

	/**
	 * Content Handler, used internally for processing input resource content.
	 */
	@SuppressWarnings("unchecked")
	class ResourceHandler extends DefaultHandler {

		/**
		 * Constructing a resource content hander.
		 */
		ResourceHandler() {
			// The handler keeps no state of its own; nesting lives in the outer parentsStack and
			// the result in the outer resource field.
			super();
		}

		/**
		 * Receives notification of the beginning of the document.
		 * 
		 * @throws SAXException
		 *             any exceptions occurred during parsing
		 */
		public void startDocument() throws SAXException {
			// Clears anything left on the stack by an earlier parse that stopped midway, so no
			// stale parent can adopt elements of this document.
			if (!parentsStack.empty())
				parentsStack.clear();
		}

		/**
		 * Receives notification of the beginning of an element.
		 * 
		 * @param namespaceURI
		 *            The Namespace URI, or the empty string if the element has
		 *            no Namespace URI or if Namespace processing is not being
		 *            performed.
		 * @param localName
		 *            The local name (without prefix), or the empty string if
		 *            Namespace processing is not being performed.
		 * @param rawName
		 *            The qualified name (with prefix), or the empty string if
		 *            qualified names are not available
		 * @param attrs
		 *            The attributes attached to the element. If there are no
		 *            attributes, it shall be an empty Attributes object
		 * 
		 * @throws SAXException
		 *             any exceptions occurred during parsing
		 */
		public void startElement(String namespaceURI, String localName,
				String rawName, Attributes attrs) throws SAXException {
			ResourceElement ne = null;
			ResourceElement pne = null;
			// The top of the stack is the nearest enclosing recognised element. Unrecognised tags
			// are never pushed, so their contents attach to the last recognised ancestor.
			if (!parentsStack.empty())
				pne = (ResourceElement) parentsStack.peek();
			if (localName.equals("Process")) {
				String name = attrs.getValue("name");
				String rctype = attrs.getValue("rctype");
				String id = attrs.getValue("id");
				String host = attrs.getValue("host");
				String temp1 = attrs.getValue("port");
				String temp2 = attrs.getValue("hbterm");
				int port = 0;
				// Without hbterm the term is 60000. A supplied value is never lowered below 60000,
				// e.g. "30000" becomes 60000 and "90000" stays 90000; a non-numeric value throws
				// NumberFormatException.
				long hbTerm = 60000;
				// Without a port attribute the id must be numeric and is used as the port, e.g.
				// id="8080" gives port 8080; otherwise NumberFormatException is thrown.
				if (temp1 != null) {
					port = Integer.parseInt(temp1);
				} else {
					port = Integer.parseInt(id);
				}
				if (temp2 != null) {
					hbTerm = Math.max(Long.parseLong(temp2), 60000);
				}
				ne = new ResourceProcessSupport(id, name, rctype, host, port,
						hbTerm);
				if (pne != null)
					((Resource) pne).insertChild((Resource) ne);
				parentsStack.push(ne);
			} else if (localName.equals("Host")) {
				String name = attrs.getValue("name");
				String addr = attrs.getValue("addr");
				String os = attrs.getValue("os");
				String osversion = attrs.getValue("osversion");
				// A host reads its address from "addr", not "id". Four info entries are added in
				// this fixed order; a missing attribute yields a null value.
				ne = new ResourceHostSupport(name, addr);
				((Resource) ne).addElement(new ResourceInfoSupport("Name",
						name));
				((Resource) ne).addElement(new ResourceInfoSupport(
						"IP address", addr));
				((Resource) ne).addElement(new ResourceInfoSupport(
						"Operating System", os));
				((Resource) ne).addElement(new ResourceInfoSupport(
						"OS version", osversion));
				if (pne != null)
					((Resource) pne).insertChild((Resource) ne);
				parentsStack.push(ne);
			} else if (localName.equals("Resource")) {
				String name = attrs.getValue("name");
				String rctype = attrs.getValue("rctype");
				String id = attrs.getValue("id");
				attrs.getValue("addr");
				// A missing id throws NullPointerException here. One leading slash is dropped,
				// e.g. "/app1" becomes "app1".
				if (id.startsWith("/"))
					id = id.substring(1);
				ne = new ResourceSupport(id, name, rctype);
				if (pne != null)
					((Resource) pne).insertChild((Resource) ne);
				parentsStack.push(ne);
			}
			// Only an element with no recognised ancestor becomes the result. With several
			// top-level elements the last one wins, and an unrecognised element seen while the
			// stack is empty resets the result to null.
			if (pne == null) {
				resource = ne;
			}
		}

		/**
		 * Receives notification of the end of an element.
		 * 
		 * @param uri
		 *            The Namespace URI, or the empty string if the element has
		 *            no Namespace URI or if Namespace processing is not being
		 *            performed.
		 * @param localName
		 *            The local name (without prefix), or the empty string if
		 *            Namespace processing is not being performed.
		 * @param raw
		 *            The qualified name (with prefix), or the empty string if
		 *            qualified names are not available
		 */
		public void endElement(String uri, String localName, String raw) {
			// Pops only for the three tags that startElement pushes, keeping pushes and pops
			// paired.
			if (localName.equals("Resource") || localName.equals("Host")
					|| localName.equals("Process")) {
				parentsStack.pop();
			}
		}

		/**
		 * Receives notification of the end of the document.
		 * 
		 * @throws SAXException
		 *             any exceptions occurred during parsing
		 */
		public void endDocument() throws SAXException {
			if (!parentsStack.empty())
				parentsStack.clear();
		}
	}

	/**
	 * Error handler, used internally for processing input resource content.
	 */
	private class ResourceErrorHandler implements ErrorHandler {

		/**
		 * Receives notification of a warning.
		 * 
		 * @param spe
		 *            The warning information encapsulated in a SAX parse
		 *            exception.
		 * @throws SAXException
		 *             any exceptions occurred during parsing
		 */
		public void warning(SAXParseException spe) throws SAXException {
			Tracker.trace("RSIP0001", "ResourceIndexParser",
					"ResourceErrorHandler", spe.getMessage());
		}

		/**
		 * The error handlers only trace; none rethrows the exception.
		 */
		public void error(SAXParseException spe) throws SAXException {
			Tracker.trace("RSIP0002", "ResourceIndexParser",
					"ResourceErrorHandler", spe.getMessage());
		}

		public void fatalError(SAXParseException spe) throws SAXException {
			Tracker.trace("RSIP0003", "ResourceIndexParser",
					"ResourceErrorHandler", spe.getMessage());
		}
	}

	/**
	 * Constructing a resource content parser. The result of the processing is a
	 * <code>ResourceElement</code> instance.
	 */
	public ResourceIndexParser() {
		super();
		parentsStack = new Stack();
		// The initial validation flag is applied here; a later setValidation updates the
		// validation feature of this reader.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setValidating(validation);
		try {
			SAXParser saxParser = spf.newSAXParser();
			xmlReader = saxParser.getXMLReader();
			// Namespace processing is turned on because startElement and endElement match on
			// localName.
			xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
			// Do not resolve external entities
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ex) {
			System.err.println(ex);
		}
		// One handler and one stack serve every parse call, so a single parser instance handles
		// one document at a time.
		xmlReader.setContentHandler(new ResourceHandler());
		xmlReader.setErrorHandler(new ResourceErrorHandler());
	}

	/**
	 * Report whether this parsing receiver will validate the resource content
	 * against a schema.
	 * 
	 * @return true if the resource content is being validated; false otherwise.
	 */
	public boolean isValidation() {
		return validation;
	}

	/**
	 * Parsing the content into an instance of <code>ResourceElement</code>.
	 * 
	 * @param input
	 *            the InputSource containing the content to be parsed
	 * 
	 * @return The <code>ResourceElement</code> instance which represents the
	 *         parsed resource.
	 * 
	 * @throws SAXException
	 *             any SAX exception, possibly wrapping another exception
	 * @throws IOException
	 *             an IO exception from the parser, possibly from a byte stream
	 *             or character stream supplied by the application
	 */
	public ResourceElement parse(InputSource input) throws SAXException,
			IOException {
		// Reset so that a document with no recognised element yields null rather than the previous
		// result.
		resource = null;
		xmlReader.parse(input);
		return resource;
	}

	/**
	 * Set whether this parsing receiver is validating the content against a
	 * schema.
	 * 
	 * @param newValidation
	 *            validating the content against a schema if true.
	 */
	public void setValidation(boolean newValidation) {
		try {
			xmlReader.setFeature("http://xml.org/sax/features/validation", newValidation);
			validation = newValidation;
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}
}
