package com.quavotia.oneoone.document.element;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * SchemaBuilder는 Schema 객체를 만들기 위한 규약
 * 일반적으로 XML 문서로부터 Schema를 빌드 한다.
 *
 */
public interface SchemaBuilder {
	/**
	 * Builds a schema from a document, given as a URI or as a SAX input source.
	 */
	public IOISchema parse(String uri) throws SAXException, IOException;
	public IOISchema parse(InputSource is) throws SAXException, IOException;
}
