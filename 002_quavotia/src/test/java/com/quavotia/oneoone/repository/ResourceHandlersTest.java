/*
 * Builds a type document whose description holds an ampersand and writes it to XML. It then passes
 * that XML through the append, update and delete handlers in turn, each fed the previous handler's
 * result. The description is read back after every step.
 */
package com.quavotia.oneoone.repository;

import static org.junit.Assert.assertEquals;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.xml.DocumentReader;
import com.quavotia.oneoone.document.xml.DocumentWriter;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Calendar;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The handlers RepositoryManager saves versions with rewrite the stored document from its SAX
 * events; text such as "orders & invoices" must stay text.
 */
public class ResourceHandlersTest {

	/**
	 * Namespace awareness makes the parser hand the handler namespace URIs and local names in its
	 * element events.
	 */
	private static void rewrite(String xml, DefaultHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
	}

	private static DocumentType read(String xml) throws Exception {
		return DocumentReader.read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void versionsAreSavedWithTextKept() throws Exception {
		DocumentType type = IOIDocumentUtils.createIOIDocument(ContentTypeEnum.TYPE, "Order");
		type.getMetaInfo().setDescription("orders & invoices");
		StringWriter xml = new StringWriter();
		DocumentWriter.write(type, xml);

		// The appended version carries an editor, the current time serialized by IOIDocumentUtils,
		// a description and a Type content element.
		AppendResourceHandler append = new AppendResourceHandler("<version contentSchemaVersion=\"1.0\" versionNumber=\"1\">"
				+ "<versionInfo><editor>ann</editor><date>" + IOIDocumentUtils.serializeCalendar(Calendar.getInstance())
				+ "</date><description>v1</description></versionInfo><content><Type TypeNameSpace=\"v1\"/></content></version>", 1);
		rewrite(xml.toString(), append);
		assertEquals("orders & invoices", read(append.getResult()).getMetaInfo().getDescription());

		UpdateResourceHandler update = new UpdateResourceHandler("", 1);
		rewrite(append.getResult(), update);
		assertEquals("orders & invoices", read(update.getResult()).getMetaInfo().getDescription());

		DeleteResourceHandler delete = new DeleteResourceHandler(1);
		rewrite(update.getResult(), delete);
		DocumentType saved = read(delete.getResult());
		assertEquals("orders & invoices", saved.getMetaInfo().getDescription());
		// Beyond the text, the delete step must leave exactly one entry in the version list.
		assertEquals(1, saved.getVersionList().size());
	}
}
