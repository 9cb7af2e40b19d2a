/*
 * Creates workflow flow contexts that inherit settings from a parent, builds DOM documents and
 * serializes DOM trees to streams or strings, and rewrites text nodes across a DOM tree. One
 * namespace-aware, non-validating DocumentBuilderFactory is configured once in the static block.
 * It backs both the shared builder used by newDocument and the fresh builders returned by
 * newDocumentBuilder. The serializing methods log any IOException, and the string forms then
 * return null. removeXmlInvalidCharacters and its traversal helper call each other recursively to
 * walk the tree.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.framework.xml.XMLEnvironment;
import com.quavotia.oneoone.workflow.xml.IOIXMLUtil;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility methods for workflow.
 */
public class WorkflowUtils {

	private static Logger logger = LogManager.getLogger(WorkflowUtils.class);

	/**
	 * Property key under which both makeFlowContext overloads store the system home path.
	 */
	static String HOME = "HOME";

	/**
	 * Pattern whose matches removeXmlInvalidCharacters replaces with a single space in text nodes.
	 */
	public static final String XML_INVALID_CHARACTERS_REGEXP = 
		"";

	private static DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	/**
	 * Created once in the static block and shared by both newDocument overloads; it stays null if
	 * creation fails there.
	 */
	private static DocumentBuilder dBuilder;
	
	static {
		dbFactory.setNamespaceAware(true);
		dbFactory.setValidating(false);
		// do not resolve external entities when parsing
		try {
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			logger.error(e);
		}
		// Created after the features are set, so the shared builder is made from the fully
		// configured factory.
		try {
			dBuilder = dbFactory.newDocumentBuilder();
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * Builds {@link FlowContext} using given document
	 * 
	 * @param schema
	 * @param document
	 * @param parent
	 * @param hint
	 * @return
	 */
	public static FlowContext makeFlowContext(IOISchema schema, Document document, FlowContext parent, Object hint) {
		DefaultFlowContext dfc = new DefaultFlowContext(schema, document, parent, hint);

		// With a parent, the child copies its flags, transaction and document list; the exception
		// handler is copied only when non-null, so a null parent handler never overwrites the
		// child's own.
		if (parent != null) {
			dfc.setException(parent.isException());
			dfc.setManualConfirm(parent.isManualConfirm());
			dfc.setReply(parent.isReply());
			dfc.setRequest(parent.isRequest());
			dfc.setTransaction(parent.getTransaction());
			if (parent.getExceptionHandler() != null) {
				dfc.setExceptionHandler(parent.getExceptionHandler());
			}

			dfc.setDocuments(parent.getDocuments());
		}

		// Put whether or not there is a parent, so every context built here carries the current
		// home path.
		dfc.getProperties().put(HOME, IOIEnvironment.getSystemPath(IOIEnvironment.PATH_HOME));

		return dfc;
	}
	
	/**
	 * build a new flow context
	 * 
	 * @param parent
	 * @param hint
	 * @return
	 */
	public static FlowContext makeFlowContext(FlowContext parent, Object hint) {
		DefaultFlowContext dfc = new DefaultFlowContext(parent, hint);

		// Unlike the schema overload, this one copies only transaction, exception handler and
		// documents, not the exception, confirm, reply or request flags.
		if (parent != null) {
			dfc.setTransaction(parent.getTransaction());
			if (parent.getExceptionHandler() != null) {
				dfc.setExceptionHandler(parent.getExceptionHandler());
			}

			dfc.setDocuments(parent.getDocuments());
		}

		dfc.getProperties().put(HOME, IOIEnvironment.getSystemPath(IOIEnvironment.PATH_HOME));

		return dfc;
	}

	/**
	 * 
	 * prints out XML document to the output stream
	 * 
	 * @param document
	 * @param os
	 */
	public static void printXML(Document document, OutputStream os) {
		// A null format leaves the output settings to the serializer's defaults.
		XMLSerializer serializer = new XMLSerializer(os, null);
		try {
			serializer.serialize(document);
		} catch (IOException ex) {
			logger.error(ex);
		}
	}

	/**
	 * 
	 * prints out XML node to the output stream
	 * 
	 * @param node
	 * @param os
	 */
	public static void printXML(Node node, OutputStream os) {
		XMLSerializer serializer = new XMLSerializer(os, null);
		try {
			// Elements are serialized directly and documents go to the Document overload; any
			// other node writes only its numeric type, e.g. a text node gives "Node Type = 3".
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				serializer.serialize((Element) node);
				break;
			case Node.DOCUMENT_NODE:
				printXML((Document) node, os);
				break;
			default:
				String s = "Node Type = " + node.getNodeType() + "\n";
				// getBytes uses the platform default charset.
				os.write(s.getBytes());
			}
		} catch (IOException ex) {
			logger.error(ex);
		}
	}

	/**
	 * 
	 * gets out XML stream to a string
	 * 
	 * @param document
	 * @return
	 */
	public static String getXMLString(Document document, String encoding, boolean bXMLDeclaration) {
		StringWriter sw = new StringWriter();

		// A null encoding falls back to XMLEnvironment's setting, then to utf-8 if that is empty;
		// an explicit empty string passed in is used unchanged.
		if (encoding == null) {
			encoding = XMLEnvironment.getEncoding();
			if (encoding.equals("")) {
				encoding = "utf-8";
			}
		}

		OutputFormat of = new OutputFormat("xml", encoding, false);
		// The flag goes straight to setOmitXMLDeclaration, so passing true leaves the declaration
		// out.
		of.setOmitXMLDeclaration(bXMLDeclaration);

		XMLSerializer serializer = new XMLSerializer(sw, of);
		try {
			serializer.serialize(document);
		} catch (IOException ex) {
			logger.error(ex);
			return null;
		}

		return sw.toString();
	}

	/**
	 * 
	 * gets out XML node stream to a string
	 * 
	 * @param node
	 * @return
	 */
	public static String getXMLString(Node node, String encoding, boolean bXMLDeclaration) {
		StringWriter sw = new StringWriter();

		if (encoding == null) {
			encoding = XMLEnvironment.getEncoding();
			if (encoding.equals("")) {
				encoding = "utf-8";
			}
		}

		OutputFormat of = new OutputFormat("xml", encoding, false);
		of.setOmitXMLDeclaration(bXMLDeclaration);

		XMLSerializer serializer = new XMLSerializer(sw, of);
		try {
			// The node must be an Element; any other type throws ClassCastException, which the
			// IOException catch does not handle.
			serializer.serialize((Element) node);
		} catch (IOException ex) {
			logger.error(ex);
			return null;
		}

		return sw.toString();
	}

	/**
	 * 
	 * gets out indented XML node stream to a string
	 * 
	 * @param node
	 * @return
	 */
	public static String getFormattedXML(Node node, int indent) {
		StringWriter sw = new StringWriter();

		// Always uses the configured encoding, and unlike getXMLString also treats a null setting
		// as utf-8.
		String encoding = XMLEnvironment.getEncoding();
		if (encoding == null || encoding.equals("")) {
			encoding = "utf-8";
		}

		OutputFormat of = new OutputFormat("xml", encoding, false);
		of.setOmitXMLDeclaration(false);
		// The XML declaration is always written; indent sets the number of spaces per nesting
		// level.
		of.setIndent(indent);

		XMLSerializer serializer = new XMLSerializer(sw, of);
		try {
			serializer.serialize((Element) node);
		} catch (IOException ex) {
			logger.error(ex);
			return null;
		}

		return sw.toString();
	}

	public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		// Each call gives a new builder from the same configured factory, so callers do not share
		// the static builder.
		return dbFactory.newDocumentBuilder();
	}

	public static Document newDocument() {
		return dBuilder.newDocument();
	}

	public static Document newDocument(IOISchema schema) {
		Document doc = dBuilder.newDocument();

		// The element IOIXMLUtil.newElement builds from the schema becomes the document element.
		Element root = IOIXMLUtil.newElement(doc, schema);
		doc.appendChild(root);
		
		return doc;
	}
	
	
	public static void removeXmlInvalidCharacters(Node node) {
		
		// Document, element and attribute nodes recurse into their children; text nodes are
		// rewritten; all other types, including comments and CDATA sections, are left unchanged.
		switch (node.getNodeType()) {
		
	        case Node.DOCUMENT_NODE:
	        case Node.ELEMENT_NODE:
	        case Node.ATTRIBUTE_NODE:

	        	traverseNodeForRemoveXmlInvalidCharacters(node);
	        	
	        	break;
	        	
	        case Node.TEXT_NODE:
	        	String value = node.getNodeValue();
	        	if (value != null) {
	        		String modified = value.replaceAll(WorkflowUtils.XML_INVALID_CHARACTERS_REGEXP, " ");
	        		// setNodeValue runs only when the replacement changed something, so untouched
	        		// nodes keep their value object.
	        		if (!value.equals(modified)) {
	        			node.setNodeValue(modified);
	        		}
	        	}
	        	
	        	break;
	        	
		}
		
	}
	
	private static void traverseNodeForRemoveXmlInvalidCharacters(Node node) {
		
		NodeList children = node.getChildNodes();
		if (children.getLength() == 0) {
			return;
		}
		
		// getLength is read on each pass, but the recursion only changes node values and never
		// adds or removes children, so the index stays valid.
		for (int index = 0; index < children.getLength(); index++) {
			removeXmlInvalidCharacters(children.item(index));
		}
	}
	
}
