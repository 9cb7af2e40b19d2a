package com.quavotia.typemapper.util;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * DOM parsing of a WSDL or schema source.
 */
public class DomUtils {

	/**
	 * Parses the source namespace-aware; systemId resolves relative references in it.
	 */
	public static Document getDocument(InputSource source, String systemId) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		source.setSystemId(systemId);
		return factory.newDocumentBuilder().parse(source);
	}
}
