/*
 * Parses and serializes DOM documents, and rewrites trees between two shapes. In the plain shape,
 * attributes sit on elements. In the other shape, each ordinary attribute becomes an
 * "_attr_"-prefixed child element, and text next to such elements is wrapped in "_value_". Parsing
 * goes through one shared, namespace-aware factory set up in the static block, and each parse or
 * newDocument call takes its own builder from it. translateAttributeToElement and
 * translateElementToAttribute are inverses that recurse through the tree, using helpers that
 * iterate children while the tree changes beneath them. The remaining methods strip control
 * characters from text and find neighbouring element or text nodes.
 */
package com.quavotia.oneoone.workflow.xml;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtil {
	private static Logger logger = LogManager.getLogger(XMLUtil.class);
	/**
	 * Shared by every parse and newDocument call, so the settings made in the static block apply
	 * to all documents built here.
	 */
	private static DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	
	static{
		// Namespace awareness gives parsed elements a non-null getLocalName, which the "_attr_"
		// and "_value_" checks call startsWith on.
		dbf.setNamespaceAware(true);
		// Do not resolve external entities or DTDs while parsing
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// If the parser rejects one feature, the later ones in this block are not set; parsing
			// still proceeds and only a warning is logged.
			logger.warn("Could not disable external entity resolution", e);
		}
		dbf.setXIncludeAware(false);
	}
	
	/**
	 * Each call takes a fresh builder from the shared factory, and the text is supplied as
	 * characters through a reader rather than as bytes.
	 */
	public static Document parse(String xmlString) 
			throws ParserConfigurationException, IOException, SAXException {
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource(new StringReader(xmlString));
        return (db.parse(is));
	}
	
	public static Document parse(InputStream in) 
			throws ParserConfigurationException, IOException, SAXException {
		DocumentBuilder db = dbf.newDocumentBuilder();
        return (db.parse(in));
	}

	public static Document newDocument() throws ParserConfigurationException {
		DocumentBuilder db = dbf.newDocumentBuilder();
		return (db.newDocument());
	}
	
	/**
	 * Defaults to UTF-8, indented output and no XML declaration.
	 */
	public static String getXMLString(Node node)
			throws IOException {
		return getXMLString(node, "UTF-8", true, false);
	}
	
	public static String getXMLString(Node node, boolean readable)
			throws IOException {
		return getXMLString(node, "UTF-8", readable, false);
	}
	
	public static String getXMLString(Node node, String encoding, 
			boolean readable, boolean xmlDeclaration) throws IOException {
		StringWriter stringWriter = new StringWriter();
		// The third argument turns indenting on, but the next lines override it with readable;
		// when readable, nesting is indented four spaces and lines wrap at 120 columns.
		OutputFormat outputFormat = new OutputFormat("xml", encoding, true);
		outputFormat.setOmitXMLDeclaration(!xmlDeclaration);
		outputFormat.setIndenting(readable);
		outputFormat.setIndent(4);
		outputFormat.setLineWidth(120);
		
		XMLSerializer serializer = new XMLSerializer(stringWriter, outputFormat);
		serializer.serialize(node);
		
		return stringWriter.toString();
	}
	
	/**
	 * Same format as getXMLString, but the encoded bytes go straight to the stream and no line
	 * width is set.
	 */
	public static void serialize(Node node, OutputStream out, 
			String encoding, boolean readable, boolean xmlDeclaration) 
			throws IOException {
		OutputFormat outputFormat = new OutputFormat("xml", encoding, true);
		outputFormat.setOmitXMLDeclaration(!xmlDeclaration);
		outputFormat.setIndenting(readable);
		outputFormat.setIndent(4);
		
		XMLSerializer serializer = new XMLSerializer(out, outputFormat);
		serializer.serialize(node);
	}
	
	/**
	 * Example: <a id="1">hi</a> becomes <a><_attr_id>1</_attr_id><_value_>hi</_value_></a>. An
	 * element is rewritten before its children, so the new _attr_ elements are already first when
	 * a text child checks its parent.
	 */
	public static void translateAttributeToElement(Node node) {
		NodeList childNodes = null;
		
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			List<Attr> attrs = getAttributesForElementAndRemove(node);
			for (Attr attr: attrs) {
				String namespaceURI = attr.getNamespaceURI();
				String qualifiedName = getElementQualifiedName(attr);
				Element element = node.getOwnerDocument()
						.createElementNS(namespaceURI, qualifiedName);
				element.setTextContent(attr.getValue());
				// Each new element is inserted at the front, so they end up ahead of all original
				// children, in the reverse of the attribute map's order.
				node.insertBefore(element, node.getFirstChild());
			}
			processChildNodesForAttributeToElement(node);
			break;
			
		case Node.DOCUMENT_NODE:
			processChildNodesForAttributeToElement(node);
			break;
			
		// Any text whose parent begins with an _attr_ element is wrapped, whitespace-only text
		// included; a copy goes into a _value_ element appended at the end of the parent, and the
		// original is removed.
		case Node.TEXT_NODE:
		case Node.CDATA_SECTION_NODE:
			Node parentNode = node.getParentNode();
			Node parentFirstChild = parentNode.getFirstChild();
			if (isAttributeElement(parentFirstChild)) {
				Element valueElement = node.getOwnerDocument()
						.createElementNS(null, "_value_");
				valueElement.appendChild(node.cloneNode(false));
				parentNode.appendChild(valueElement);
				parentNode.removeChild(node);
			}
			break;
		}
	}
	
	private static void processChildNodesForAttributeToElement(Node node) {
		NodeList childNodes = node.getChildNodes();
		// The list is live, so an appended _value_ element raises the length and is itself visited
		// later in this loop.
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			translateAttributeToElement(child);
			// A child moved out of this node leaves its next sibling at the current index.
			if (child.getParentNode() != node)
				i--;
		}
	}
	
	/**
	 * Matches both parsed elements and those built by getElementQualifiedName, whose local name is
	 * "_attr_" plus the attribute's local name.
	 */
	private static boolean isAttributeElement(Node node) {
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return false;
		return node.getLocalName().startsWith("_attr_");
	}
	
	/**
	 * Namespace declarations and XMLSchema-instance attributes stay on the element. All others are
	 * collected first and removed afterwards, because removing from the live map inside the first
	 * loop would shift indices and skip attributes.
	 */
	private static List<Attr> getAttributesForElementAndRemove(Node node) {
		List<Attr> attrsForElement = new Vector<Attr>();
		
		NamedNodeMap attrs = node.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr)attrs.item(i);
			String namespaceURI = attr.getNamespaceURI();
			if (namespaceURI == null || 
					("http://www.w3.org/2000/xmlns/".equals(namespaceURI) == false && 
					"http://www.w3.org/2001/XMLSchema-instance".equals(namespaceURI) == false))
				attrsForElement.add(attr);
		}
		
		for (Attr attr: attrsForElement) {
			attrs.removeNamedItemNS(attr.getNamespaceURI(), attr.getLocalName());
		}
		
		return attrsForElement;
	}
	
	/**
	 * The attribute's prefix is kept, e.g. attribute x:id gives element x:_attr_id in the
	 * attribute's namespace.
	 */
	private static String getElementQualifiedName(Attr attribute) {
		String qualifiedName = "_attr_" + attribute.getLocalName();
		String prefix = attribute.getPrefix();
		if (prefix != null && prefix.length() > 0)
			qualifiedName = prefix + ":" + qualifiedName;
		
		return qualifiedName;
	}

	/**
	 * Reverses translateAttributeToElement, turning
	 * <a><_attr_id>1</_attr_id><_value_>hi</_value_></a> back into <a id="1">hi</a>. Returns true
	 * only when an _attr_ element was removed; unwrapping a _value_ element returns false.
	 */
	public static boolean translateElementToAttribute(Node node) {
		boolean elementRemoved = false;
		
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			if (isAttributeElement(node)) {
				Element parentElement = (Element)node.getParentNode();
				
				NamedNodeMap attrs = node.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					Attr attr = (Attr)attrs.item(i);
					// Namespace declarations on the _attr_ element are copied to the parent first,
					// so the prefix used in the attribute name stays declared once the element is
					// gone.
					if (attr.getName().startsWith("xmlns")) {
						parentElement.setAttributeNS(
								"http://www.w3.org/2000/xmlns/", attr.getName(), attr.getValue());
					}
				}
				
				String qualifiedName = getAttributeQualifiedName(node);
				Node valueNode = node.getFirstChild();
				// Only the first child's value is used, and an empty _attr_ element yields an
				// empty attribute value.
				String value = (valueNode == null) ? "" : valueNode.getNodeValue();
				parentElement.setAttributeNS(
						node.getNamespaceURI(), qualifiedName, value);
				parentElement.removeChild(node);
				elementRemoved = true;
				break;
			} else if (isValueElement(node)) {
				Node valueNode = node.getFirstChild();
				// The wrapped node moves to the end of the parent, not to the wrapper's old
				// position.
				if (valueNode != null)
					node.getParentNode().appendChild(valueNode);
				node.getParentNode().removeChild(node);
				break;
			}
			// other elements fall through and have their children processed
			
		case Node.DOCUMENT_NODE:
			processChildNodesForElementToAttribute(node);
			break;
		}
		
		return elementRemoved;
	}
	
	/**
	 * When a child is removed, its next sibling shifts into index i of the live list, so i is
	 * stepped back to visit it.
	 */
	private static void processChildNodes4Revert(NodeList children) {
		if(children.getLength() == 0) return;
		
		for (int i = 0; i < children.getLength(); i++) {
			if (translateElementToAttribute(
					children.item(i))) {
				i--;
			}
		}
	}
	
	private static void processChildNodesForElementToAttribute(Node node) {
		// Children are copied first because removals and appends during translation change the
		// live NodeList; nodes appended to this node during the loop are not in the copy and are
		// not visited.
		NodeList childNodes = node.getChildNodes();
		List<Node> children = new Vector<Node>();
		for (int i = 0; i < childNodes.getLength(); i++) {
			children.add(childNodes.item(i));
		}
		
		for (Node child: children) {
			translateElementToAttribute(child);
		}
	}
	
	private static boolean isValueElement(Node node) {
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return false;
		return node.getLocalName().startsWith("_value_");
	}
	
	private static String getAttributeQualifiedName(Node node) {
		String qualifiedName = node.getLocalName().substring(6); // "_attr_".length() == 6
		String prefix = node.getPrefix();
		if (prefix != null && prefix.length() > 0)
			qualifiedName = prefix + ":" + qualifiedName;
		
		return qualifiedName;
	}
	
	/**
	 * Matches the control characters below 0x20 that XML 1.0 forbids, leaving tab, line feed and
	 * carriage return untouched.
	 */
	public static final String XML_INVALID_CHARACTERS_REGEXP = "[\\x00-\\x08\\x0b\\x0c\\x0e-\\x1f]";
	
	/**
	 * Only TEXT_NODE values change, each matched character becoming one space. CDATA sections and
	 * comments are left as they are. Attributes are reached only when an attribute node is passed
	 * in directly, since element child lists do not include them.
	 */
	public static void removeInvalidCharacters(Node node) {
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
		case Node.ATTRIBUTE_NODE:
		case Node.DOCUMENT_NODE:
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				removeInvalidCharacters(children.item(i));
			}
			break;
			
		case Node.TEXT_NODE:
			String value = node.getNodeValue();
			if (value != null) {
				String modified = value.replaceAll(XML_INVALID_CHARACTERS_REGEXP, " ");
				// The value is written back only when a character was replaced.
				if (value.equals(modified) == false)
					node.setNodeValue(modified);
			}
			break;
		}
	}
	
	/**
	 * Skips text, comment and other non-element children, returning null when no element child
	 * exists.
	 */
	public static Element getFirstChildElement(Node node) {
		Node child = node.getFirstChild();
		while(child != null) {
			if (child.getNodeType() == Node.ELEMENT_NODE)
				return (Element)child;
			child = child.getNextSibling();
		}
		return null;
	}
	
	public static Element getLastChildElement(Node node) {
		Node child = node.getLastChild();
		while(child != null) {
			if (child.getNodeType() == Node.ELEMENT_NODE)
				return (Element)child;
			child = child.getPreviousSibling();
		}
		return null;
	}
	
	public static Element getPreviousSiblingElement(Element elem) {
		Node child  = elem.getPreviousSibling();
		while (child != null) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return (Element)child;
			}
			child = child.getPreviousSibling();
		}
		return null;
	}
	
	public static Element getNextSiblingElement(Element elem) {
		Node child  = elem.getNextSibling();
		while (child != null) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return (Element)child;
			}
			child = child.getNextSibling();
		}
		return null;
	}

	/**
	 * Only TEXT_NODE children count, so a leading CDATA section is skipped; returns null if none
	 * is found.
	 */
	public static Text getFirstChildText(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			if (child.getNodeType() == Node.TEXT_NODE) {
				return (Text)child;
			}
			child = child.getNextSibling();
		}
		return null;
	}
}
