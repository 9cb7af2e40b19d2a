/*
 * Reads a DocumentType by unmarshalling XML with JAXB bound to the
 * com.quavotia.oneoone.document.model package. The XML can come from an input stream or from a
 * resource in an XML:DB collection. Each shorter overload passes a null class loader to the full
 * one, and the full one then uses JAXB's default context lookup. A non-null loader makes JAXB
 * resolve the model classes through that loader. Every call builds its own JAXBContext and
 * unmarshaller, so calls share no state.
 */
package com.quavotia.oneoone.document.xml;

import com.quavotia.oneoone.document.DocumentException;
import com.quavotia.oneoone.document.model.DocumentType;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Node;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

/**
 * Simple DocumentReader 
 *
 */
public class DocumentReader {
	/**
	 * @param fis InputStream 
	 * @return Document object
	 */
	public static DocumentType read(InputStream fis) throws DocumentException {
		// A null loader makes the full overload call JAXBContext.newInstance without a loader
		// argument.
		return read(fis, null);
	}
	
	/**
	 * @param fis InputStream 
	 * @return Document object
	 */
	@SuppressWarnings("unchecked")
	public static DocumentType read(InputStream fis, ClassLoader loader) throws DocumentException {
		DocumentType document = null;
		try { 
			JAXBContext jc = null;
			// With a loader, the model package's classes are found through it rather than through
			// JAXB's default lookup, so callers can supply model classes from another loader.
			if ( loader == null )
				jc = JAXBContext.newInstance("com.quavotia.oneoone.document.model");
			else
				jc = JAXBContext.newInstance("com.quavotia.oneoone.document.model", loader);
			Unmarshaller u = jc.createUnmarshaller(); 
		    // The cast expects the root element to unmarshal to a JAXBElement wrapping a
		    // DocumentType, and getValue unwraps it. A root bound to another type fails with
		    // ClassCastException, which the catch below does not turn into a DocumentException.
		    document = (
		    		(JAXBElement<DocumentType>) u.unmarshal(fis)
				).getValue() ; 
			
		} catch (JAXBException je) {
			// Every JAXB failure, from building the context to parsing, reaches the caller as a
			// DocumentException with code PARSER_ERROR.
			throw new DocumentException("PARSER_ERROR", "JAXBException", je);
		}
		return document;
	}
	
	/**
	 * @param collection Collection object
	 * @param resourceId String 
	 * @return Document object
	 */
	public static DocumentType read(Collection collection, String resourceId) throws DocumentException {
		return read(collection, resourceId, null);
	}

	/**
	 * @param collection Collection object
	 * @param resourceId String 
	 * @return Document object
	 */
	@SuppressWarnings("unchecked")
	public static DocumentType read(Collection collection, String resourceId, ClassLoader loader) throws DocumentException {
		DocumentType document = null;
		try {
			// The cast expects the collection to hand back an XMLResource for this id.
			XMLResource resource = (XMLResource) collection.getResource(resourceId); 
			// When the collection yields no resource for the id, the method returns null instead
			// of throwing, so callers must check for null.
			if ( resource == null ) return null; 
			// The stored content is taken as a DOM node, which the unmarshaller reads directly
			// instead of parsing text again.
			Node node = resource.getContentAsDOM(); 
			JAXBContext jc = null;
			if ( loader == null ) 
				jc = JAXBContext.newInstance("com.quavotia.oneoone.document.model"); 
			else
				jc = JAXBContext.newInstance("com.quavotia.oneoone.document.model", loader); 
			Unmarshaller u = jc.createUnmarshaller();
			document = (
					(JAXBElement<DocumentType>) u.unmarshal(node)
					).getValue();
		} catch (JAXBException je) {
			throw new DocumentException("PARSER_ERROR", "JAXBException", je);
		} catch (XMLDBException e) {
			// Collection access failures become XMLDB_ERROR with an empty message; the cause keeps
			// the details.
			throw new DocumentException("XMLDB_ERROR", "", e);
		}
		return document;
	}
	
}
