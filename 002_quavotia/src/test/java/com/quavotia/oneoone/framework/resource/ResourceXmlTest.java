/*
 * Defines a one-property resource and checks that its value survives three XML paths. The paths
 * are save followed by ResourceManager.load, the admin XML for the property and its single option,
 * and an info element holding quotes, '&' and '<'. A host's child id is also checked to be built
 * from the host address. Each result goes through a standard DOM parser, so an unescaped value
 * fails to parse or comes back altered.
 */
package com.quavotia.oneoone.framework.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * A resource whose property value holds an ampersand (a JDBC URL with two parameters), saved and
 * loaded as Framework.save and Framework.launch do, and shown as the admin pages show it.
 */
public class ResourceXmlTest {
	/**
	 * The '&' between the two query parameters must be escaped in XML.
	 */
	private static final String URL = "jdbc:mysql://127.0.0.1:3306/h101test?useSSL=false&characterEncoding=UTF-8";

	/**
	 * The value lives in the field url, read by getValue and written by doChangeProperty, so a
	 * load shows up in that field.
	 */
	static class Settings extends AbstractPersistentResource {
		String url = URL;

		Settings() {
			addElement(new ResourceProperty() {
				public String getKey() { return "URL"; }
				public String getValue() { return url; }
				public void doChangeProperty(String value) { url = value; }
				public String getPath() { return "url"; }
				public int getType() { return TYPE_SELECT; }
				protected int getOptionsSize() { return 1; }
				// The only option carries the same URL, so the option attribute tests escaping a
				// second time.
				protected ResourceOption getOption(int index) { return new ResourceOptionSupport(URL); }
			});
		}

		public String getResourceName() { return "Settings"; }
		public String getResourceType() { return "settings"; }
	}

	@Test
	public void savedValueLoadsBack() throws Exception {
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		new Settings().save(saved, 0);
		Settings loaded = new Settings();
		// Clearing the field first makes the assertion prove load set it, not the field
		// initializer.
		loaded.url = null;
		ResourceManager.load(new ByteArrayInputStream(saved.toByteArray()), loaded);
		assertEquals(URL, loaded.url);
	}

	@Test
	public void adminPageShowsValueAndOption() throws Exception {
		String xml = new Settings().getXMLString(true);
		Element page = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		Element prop = (Element) page.getElementsByTagName("Prop").item(0);
		assertEquals(URL, prop.getAttribute("value"));
		assertEquals(URL, ((Element) prop.getElementsByTagName("Option").item(0)).getAttribute("value"));
	}

	@Test
	public void infoValueWithQuoteParses() throws Exception {
		// Double quotes, '&' and '<' each need escaping inside an attribute.
		String xml = new ResourceInfoSupport("Query", "a=\"1\" & b<2").getXMLString(true);
		Element info = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		assertEquals("a=\"1\" & b<2", info.getAttribute("value"));
	}

	@Test
	public void hostChildPathIncludesHost() throws Exception {
		ResourceHostSupport host = new ResourceHostSupport("host1", "203.0.113.14");
		host.addElement(new ResourceInfoSupport("Name", "host1"));
		host.insertChild(new ResourceSupport("app1", "app1", "web"));
		String xml = host.getXMLString(true, "/resource");
		assertTrue(xml, xml.contains("id=\"/resource/203.0.113.14/app1\""));
	}
}
