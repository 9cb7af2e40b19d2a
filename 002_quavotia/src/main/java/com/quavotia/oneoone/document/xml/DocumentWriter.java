package com.quavotia.oneoone.document.xml;

import com.quavotia.oneoone.document.DocumentException;
import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.model.ObjectFactory;
import com.quavotia.oneoone.repository.xmldb.XMLDBDelegate;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

/**
 * DocumentWriter class used by default document model 
 *
 */
public class DocumentWriter {
	private static boolean formattedOutput = true;

	/**
	 * write document object to file output stream 
	 * @param document DocumentType object to write 
	 * @param os OutputStream to write 
	 * @throws DocumentException if exception is occurred during writing 
	 */
	public static void write(DocumentType document, OutputStream os) throws DocumentException {
		write(document, os, null);
	}

	/**
	 * write document object to file output stream. Used for user schema
	 * @param document DocumentType Object
	 * @param os OutputStream to write
	 * @param classLoader classloader for using userschema
	 * @throws DocumentException if exception is occurred during writing 
	 */
	public static void write(DocumentType document, OutputStream os, ClassLoader classLoader) throws DocumentException {
		Writer writer = null;
		try {
			// "UTF8" is Java's name for UTF-8. If it is unsupported, the platform default charset
			// is used instead.
			writer = new OutputStreamWriter(os, "UTF8");
		} catch (UnsupportedEncodingException e) {
			writer = new OutputStreamWriter(os);				
		}
		// The writer is neither flushed nor closed here, and the stream stays owned by the caller.
		write(document, writer, classLoader);
	}

	/**
	 * write document object to xml db 
	 * @param document DocumentType object to write 
	 * @param collection Collection object to write
	 * @param resourceId String the resourceId to write 
	 * @throws DocumentException if exception is occurred during writing 
	 */
	public static void write(DocumentType document, Collection collection, String resourceId) throws DocumentException {
		write(document, collection, resourceId, null);
	}

	/**
	 * write user-schema-based document object to xml db 
	 * @param document DocumentType object to write 
	 * @param collection Collection object to write
	 * @param resourceId String the resourceId to write 
	 * @param classLoader ClassLoader to use user-schema-based model 
	 * @throws DocumentException if exception is occurred during writing 
	 */
	public static void write(DocumentType document, Collection collection, String resourceId, ClassLoader classLoader) throws DocumentException {
		try {
			// The document is marshalled fully into a string before the resource is stored. A
			// marshalling failure therefore leaves the collection unchanged.
			XMLResource resource = (XMLResource) collection.createResource(resourceId, "XMLResource");
			StringWriter writer = new StringWriter();
			write(document, writer, classLoader);
			resource.setContent(writer.toString());
			collection.storeResource(resource);
		} catch (XMLDBException e) {
			// The numeric XML:DB error code is turned into text so the message is readable without
			// the code table.
			throw new DocumentException("XMLDB_ERROR", "XMLDBException : " + XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		} catch (DocumentException e) {
			// Marshalling failures pass through unchanged; only XML:DB failures are wrapped here.
			throw e;
		}
	}


	/**
	 * write document object to file or memory 
	 * @param document DocumentType object to write 
	 * @param writer Writer object to write 
	 * @throws DocumentException if exception is occurred during writing 
	 */
	public static void write(DocumentType document, Writer writer) throws DocumentException {
		write(document, writer, null);
	}
	
	/**
	 * write document object to file or memory 
	 * @param document DocumentType object to write 
	 * @param writer Writer object to write 
	 * @param classLoader classloader for the document model 
	 * @throws DocumentException if exception is occurred during writing 
	 */
	public static void write(DocumentType document, Writer writer, ClassLoader classLoader) throws DocumentException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps the namespaces of the marshalled elements intact in the
			// DOM that is serialized next.
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			// The document is marshalled into an empty DOM first. Only its root element is then
			// handed to the serializer.
			write(document, doc, classLoader);
			// "UTF-8" is the encoding name given to the serializer. The actual bytes depend on the
			// charset of the supplied writer.
			IOIDocumentUtils.serializeXML(writer, doc.getDocumentElement(), "UTF-8");
		} catch (ParserConfigurationException e) {
			throw new DocumentException("MARSHALLER_ERROR", "parser exception", e);
		} catch (IOException e) {
			throw new DocumentException("MARSHALLER_ERROR", "ioexception", e);
		}
	}

	/**
	 * write document object to dom 
	 * @param document DocumentType object to write 
	 * @param node Node object to write
	 * @throws DocumentException if exception is occurred during writing 
	 */
	public static void write(DocumentType document, Node node) throws DocumentException {
		write(document, node, null);
	}
	
	/**
	 * write document object to dom 
	 * @param document DocumentType object to write 
	 * @param node Node object to write
	 * @param classLoader classloader for the document model
	 * @throws DocumentException if exception is occurred during writing 
	 */
	public static void write(DocumentType document, Node node, ClassLoader classLoader) throws DocumentException {
		try {
			JAXBContext jc = null;
			// A new JAXB context is built on every call; nothing is cached between writes.
			if ( classLoader == null )
				jc = JAXBContext.newInstance("com.quavotia.oneoone.document.model");
			else
				jc = JAXBContext.newInstance("com.quavotia.oneoone.document.model", classLoader);

			Marshaller m = jc.createMarshaller();
			
			ObjectFactory factory = new ObjectFactory();
			
			// JAXB marshals only root elements. ObjectFactory wraps the document in its root
			// element, so a bare DocumentType is never marshalled directly.
			m.marshal(factory.createIOIDocument(document), node);
		} catch (PropertyException e) {
			// PropertyException extends JAXBException, so it must be caught first to get the
			// OTHER_ERROR code.
			throw new DocumentException("OTHER_ERROR", "property exception", e);
		} catch (JAXBException e) {
			throw new DocumentException("MARSHALLER_ERROR", "marshaller exception", e);
		}
	}

	/**
	 * formatted output flag
	 * @return true or false 
	 */
	public static boolean isFormattedOutput() {
		return formattedOutput;
	}

	/**
	 * set formatted output flag
	 * @param b true or false
	 */
	public static void setFormattedOutput(boolean b) {
		formattedOutput = b;
	}
}
