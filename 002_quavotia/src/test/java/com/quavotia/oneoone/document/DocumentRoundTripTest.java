/*
 * Round-trip tests for IOIDocument XML. Documents are built with IOIDocumentUtils, serialized to
 * bytes by DocumentWriter and parsed back by DocumentReader, and the fields are compared. The
 * tests also cover the byte-exact stability of a second write, XML in the designer's own form,
 * calendar serialization with a daylight-saving offset, and the fault code for input that does not
 * parse.
 */
package com.quavotia.oneoone.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavotia.oneoone.document.model.ConnectionPropertyType;
import com.quavotia.oneoone.document.model.ConnectionType;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.model.ObjectFactory;
import com.quavotia.oneoone.document.model.ProjectType;
import com.quavotia.oneoone.document.model.VersionType;
import com.quavotia.oneoone.document.xml.DocumentReader;
import com.quavotia.oneoone.document.xml.DocumentWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * An IOIDocument of each content type is written by DocumentWriter and read back by
 * DocumentReader with the same content.
 */
public class DocumentRoundTripTest {

	/**
	 * Serializes the document to an in-memory byte array, so that reads and byte comparisons need
	 * no files.
	 */
	private static byte[] write(DocumentType document) throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DocumentWriter.write(document, os);
		return os.toByteArray();
	}

	@Test
	public void eachContentTypeWritesAndReadsBack() throws Exception {
		ContentTypeEnum[] types = { ContentTypeEnum.PROJECT, ContentTypeEnum.GROUP, ContentTypeEnum.TYPE,
				ContentTypeEnum.INTERFACE, ContentTypeEnum.JOIN, ContentTypeEnum.CONNECTION, ContentTypeEnum.SCREENMAP };
		for (ContentTypeEnum type : types) {
			// Each document gets a distinct name, "doc_" plus the enum's XML value, so a failure
			// shows which content type broke.
			DocumentType document = IOIDocumentUtils.createIOIDocument(type, "doc_" + type.value());
			byte[] xml = write(document);
			DocumentType read = DocumentReader.read(new ByteArrayInputStream(xml));
			assertEquals("doc_" + type.value(), read.getName());
			assertEquals(type, read.getContentType());
			assertEquals(IOIDocumentUtils.getUseHistoryByType(type), read.isUseHistory());
			// Comparing milliseconds checks that the written date keeps millisecond precision and
			// the same instant, whatever zone it is printed in.
			assertEquals(document.getMetaInfo().getDate().getTimeInMillis(), read.getMetaInfo().getDate().getTimeInMillis());
			assertTrue(read.getMetaInfo().isSetLastVersionNumber());
			assertEquals(1, read.getVersionList().size());
			// Writing the parsed document again must give exactly the same text. Reading therefore
			// loses nothing that writing emits, and the output is stable across repeated round
			// trips.
			assertEquals(new String(xml, "UTF-8"), new String(write(read), "UTF-8"));
		}
	}

	@Test
	public void listEntriesKeepTheirAttributes() throws Exception {
		ObjectFactory factory = new ObjectFactory();
		DocumentType document = IOIDocumentUtils.createIOIDocument(ContentTypeEnum.CONNECTION, "db");
		// A new CONNECTION document has one version, and its content holds a single ConnectionType
		// that the cast exposes.
		ConnectionType connection = (ConnectionType) document.getVersionList().get(0).getContent().getProjectOrGroupOrType();
		ConnectionPropertyType property = factory.createConnectionPropertyType();
		property.setName("PoolMax");
		property.setValue("10");
		connection.getConnectionProperties().getConnectionPropertyList().add(property);

		String xml = new String(write(document), "UTF-8");
		// List entries are written as attributes on an empty element. A new document's
		// lastVersionNumber is written as 0 rather than left out.
		assertTrue(xml, xml.contains("<ConnectionProperty Name=\"PoolMax\" Value=\"10\"/>"));
		assertTrue(xml, xml.contains("<lastVersionNumber>0</lastVersionNumber>"));

		DocumentType read = DocumentReader.read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		VersionType version = read.getVersionList().get(0);
		ConnectionPropertyType readProperty = ((ConnectionType) version.getContent().getProjectOrGroupOrType())
				.getConnectionProperties().getConnectionPropertyList().get(0);
		assertEquals("PoolMax", readProperty.getName());
		assertEquals("10", readProperty.getValue());
	}

	@Test
	public void projectGlobalPropertiesFromTheDesignerAreRead() throws Exception {
		// The XML is written by hand in the designer's form, not by DocumentWriter. It uses
		// version number 2 and a UTC timestamp, which is 2020 in every zone, so the YEAR check
		// does not depend on the default zone.
		String xml = "<IOIDocument name=\"p\" contentType=\"project\"><metaInfo><author>a</author>"
				+ "<date>2020-01-02T03:04:05.000+00:00</date><lastVersionNumber>2</lastVersionNumber></metaInfo>"
				+ "<version contentSchemaVersion=\"1.0\" versionNumber=\"2\"><versionInfo><editor>e</editor>"
				+ "<date>2020-01-02T03:04:05.000+00:00</date></versionInfo><content><Project><GlobalProperties>"
				+ "<GlobalProperty Name=\"k\" Value=\"v\"/></GlobalProperties></Project></content></version></IOIDocument>";
		DocumentType read = DocumentReader.read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals(2, read.getMetaInfo().getLastVersionNumber());
		assertEquals(2020, read.getMetaInfo().getDate().get(java.util.Calendar.YEAR));
		ProjectType project = (ProjectType) read.getVersionList().get(0).getContent().getProjectOrGroupOrType();
		assertEquals("k", project.getGlobalProperties().getGlobalPropertyList().get(0).getName());
		assertEquals("v", project.getGlobalProperties().getGlobalPropertyList().get(0).getValue());
	}

	@Test
	public void dateTimeInSummerTimeNamesItsInstant() {
		// Berlin is on summer time (UTC+2) on 1 July. The serialized offset must therefore be
		// +02:00, not the zone's raw +01:00.
		java.util.Calendar cal = new java.util.GregorianCalendar(java.util.TimeZone.getTimeZone("Europe/Berlin"));
		// clear() zeroes the milliseconds and other fields that set() leaves untouched, so the
		// expected text ends in .000.
		cal.clear();
		cal.set(2020, java.util.Calendar.JULY, 1, 12, 0, 0);
		assertEquals("2020-07-01T12:00:00.000+02:00", IOIDocumentUtils.serializeCalendar(cal));
	}

	@Test
	public void unparsableInputIsAParserError() {
		try {
			// A start tag that is cut off never reaches a model, and it must be reported with the
			// parser-error fault code.
			DocumentReader.read(new ByteArrayInputStream("<IOIDocument".getBytes()));
			fail();
		} catch (DocumentException e) {
			assertEquals(DocumentException.EX_PARSER_ERROR, e.getFaultCode());
		}
	}
}
