/*
 * Walks a DOM document along a slash-separated path of element names with optional [n] indexes,
 * then reads or writes the text found there, typing a read value by the schema entry for the same
 * path without indexes. getNode and setNode split the path into a stack whose top is the first
 * segment and match that segment against the root tag. They then call findDocument, which pops one
 * segment per level and leaves the matched node's first child in element and the joined names in
 * pathName. Each call builds a fresh FindNode, so these two fields hold state only within one
 * lookup.
 */
package com.quavotia.oneoone.workflow.script;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;

import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FindNode{
	private static Logger logger =  LogManager.getLogger(FindNode.class);
	
	/**
	 * First child of the last matched node, usually its text node. It stays null when a segment
	 * fails to match or that node has no child.
	 */
	Node element;
	/**
	 * Segment names joined with '/' and with indexes removed, e.g. 'root/a/b' for 'root/a[1]/b'.
	 * The schema looks it up as '/root/a/b'.
	 */
	String pathName = null;

	public static String ko(String value) {
		return value;
	}

	/**
	 * Returns null when doc is null, when nothing matches, or when the schema has no entry for the
	 * path.
	 */
	public static Object getNode(Document doc, IOISchema schema, String xpath) {

		if (doc == null) {
			return null;
		}

		FindNode findNode = new FindNode();
		Object objValue = null;
		IOIElement schemaElement = null;
		findNode.pathName = null;

		StringTokenizer st = new StringTokenizer(xpath, "/");
		String[] path = new String[st.countTokens()];
		int i = 0, count = 0;
		Stack stack = new Stack();

		while (st.hasMoreTokens()) {
			path[i] = st.nextToken();
			i++;
			count++;
		}

		findNode.pathName = path[0];
		
		// Pushing the segments in reverse puts the first segment on top, so pops return them in
		// path order.
		for (i = count; i > 0; i--) {
			stack.push(path[i - 1]);
		}

		Element rootElement = doc.getDocumentElement();
		if (rootElement.getTagName().equals(stack.pop().toString())) {
			findNode.findDocument(rootElement, stack);
		} else {
			logger.error("Nothing matches with XPath " + xpath);
		}
		
		if (findNode.element == null) {
			logger.error("Nothing matches with XPath " + xpath);
		} else {
			schemaElement = schema.getElementByPathName("/" + findNode.pathName);
			if (schemaElement != null) {
				String value = findNode.element.getNodeValue();
				String type = schemaElement.getTypeAttrValue();
				// new Boolean gives true only for 'true', ignoring case, and false for any other
				// text, including null.
				if (type.equals("boolean")) {
					Boolean b = new Boolean(value);
					objValue = b;
				} else if (type.equals("char") || type.equals("decimal") || type.equals("date") || type.equals("time")
						|| type.equals("timeInstant") || (type.equals("binary"))) {
					objValue = ko(value);
				} else if (type.equals("byte")) {
					Byte b = new Byte(value);
					objValue = b;
				} else if (type.equals("short")) {
					Short s = new Short(value);
					objValue = s;
				} else if (type.equals("int")) {
					Integer i2 = new Integer(value);
					objValue = i2;
				} else if (type.equals("long")) {
					Long i2 = new Long(value);
					objValue = i2;
				} else if (type.equals("float")) {
					Float i2 = new Float(value);
					objValue = i2;
				} else if (type.equals("double")) {
					Double i2 = new Double(value);
					objValue = i2;
				} else if (type.equals("unsignedByte")) {
					Short i2 = new Short(value);
					objValue = i2;
				} else if (type.equals("unsignedShort")) {
					Integer i2 = new Integer(value);
					objValue = i2;
				} else if (type.equals("unsignedInt")) {
					Long i2 = new Long(value);
					objValue = i2;
				} else if (type.equals("unsignedLong")) {
					Long i2 = new Long(value);
					objValue = i2;
				} else {
					logger.error(type + "invalid type");
				}
			}
		}
		return objValue;
	}

	/**
	 * Consumes one stack segment per level of recursion. It stops without setting element when a
	 * node has no children or no child matches the segment.
	 */
	private void findDocument(Element ele, Stack stack) {
		if (stack.size() > 0) {
			if (ele.hasChildNodes()) {
				NodeList list = ele.getChildNodes();
				String nodeNameTemp = (String) stack.pop();
				// For 'item[2]' the tokenizer splits at '[' into 'item' and '2]'. Switching the
				// delimiter to ']' then yields '[2', and substring(1) leaves '2'.
				StringTokenizer st = new StringTokenizer(nodeNameTemp, "[");
				String nodeName = null;
				int arrayIndex = 0;
				if (st.countTokens() > 1) {
					nodeName = st.nextToken("[");
					String sindex = st.nextToken("]");
					sindex = sindex.substring(1);
					arrayIndex = new Integer(sindex).intValue();
				} else {
					nodeName = nodeNameTemp;
				}
				pathName = pathName + "/" + nodeName;

				// Each matching sibling before the wanted one decrements arrayIndex, so [0] picks
				// the first match and [2] the third. After descending, the loop breaks, so later
				// matching siblings are never tried.
				for (int i = 0; i < list.getLength(); i++) {
					Node node = list.item(i);
					
					if (nodeName.equals(node.getLocalName())) {
						if (arrayIndex <= 0 ) {
							if (! stack.isEmpty()){
								findDocument((Element) node, stack);
								break;
							}
							Node cnode = node.getFirstChild();
							element = cnode;
							break;
						}
						arrayIndex--;
					}
					if ((i + 1) > list.getLength()) {
						logger.error("In find node : can not find dom variable.");
					}
				}
			}
		}
	}
	
	public static void setNode(Document doc, IOISchema schema, String xpath, Object value) {

		FindNode findNode = new FindNode();
		IOIElement schemaElement = null;
		findNode.pathName = null; 

		StringTokenizer st = new StringTokenizer(xpath, "/");
		String[] path = new String[st.countTokens()];
		int i = 0, count = 0;
		Stack stack = new Stack();

		while (st.hasMoreTokens()) {
			path[i] = st.nextToken();
			i++;
			count++;
		}

		findNode.pathName = path[0];
		
		for (i = count; i > 0; i--) {
			stack.push(path[i - 1]);
		}

		Element rootElement = doc.getDocumentElement();
		if (rootElement.getTagName().equals(stack.pop().toString())) {
			findNode.findDocument(rootElement, stack);
		} else {
			logger.error("Nothing matches with XPath " + xpath);
		}

		if (findNode.element == null) {
			logger.error("Nothing matches with XPath " + xpath);
		} else {
			// The value is written only when the schema has an entry for the path, using
			// value.toString().
			schemaElement = schema.getElementByPathName("/" + findNode.pathName);
			if (schemaElement != null) {
				String nodeValue = ko(value.toString());
				findNode.element.setNodeValue(nodeValue);
			}
		}
	}
}
