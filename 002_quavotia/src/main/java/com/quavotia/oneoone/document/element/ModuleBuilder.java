package com.quavotia.oneoone.document.element;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/* 
 * ModuleBuilder는 Module 객체를 만들기 위한 규약
 * 일반적으로 XML 문서로부터 Module을 빌드 한다
 */
public interface ModuleBuilder {
	/**
	 * Builds a module from a document, given as a URI or as a SAX input source.
	 */
	public IOIModule parse(String uri) throws SAXException, IOException;
	public IOIModule parse(InputSource is) throws SAXException, IOException;
}
