package com.quavotia.oneoone.workflow.script;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Cleans the text of a document part for the script functions trim() and validateValues().
 */
public class Formatter {

	/**
	 * Trims the leading and trailing white space of every text in the node and below it; texts
	 * left empty (the white space between elements) are removed.
	 */
	public static void trim(Node node) {
		if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
			String value = node.getNodeValue().trim();
			if (value.length() == 0 && node.getParentNode() != null) {
				node.getParentNode().removeChild(node);
			} else {
				node.setNodeValue(value);
			}
			return;
		}
		NodeList children = node.getChildNodes();
		for (int i = children.getLength() - 1; i >= 0; i--) {
			trim(children.item(i));
		}
	}

	/**
	 * Drops from every text in the node and below it the characters XML 1.0 does not allow
	 * (control characters other than tab, line feed and carriage return, and U+FFFE/U+FFFF).
	 */
	public static void validate(Node node) {
		if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
			String value = node.getNodeValue();
			StringBuffer valid = new StringBuffer(value.length());
			for (int i = 0; i < value.length(); i++) {
				char ch = value.charAt(i);
				if ((ch >= 0x20 && ch != 0xFFFE && ch != 0xFFFF) || ch == '\t' || ch == '\n' || ch == '\r') {
					valid.append(ch);
				}
			}
			if (valid.length() != value.length()) {
				node.setNodeValue(valid.toString());
			}
			return;
		}
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			validate(children.item(i));
		}
	}
}
