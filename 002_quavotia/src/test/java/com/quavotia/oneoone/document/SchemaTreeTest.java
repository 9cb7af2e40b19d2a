/*
 * Tests that build element trees. SchemaBuilderImplement parses a type document into an IOISchema,
 * TypeListBuilder turns slash-separated type paths into module and type nodes, and DataTreeBuilder
 * lays a DOM message over a schema. The type documents come from TypeDocuments, so the parser
 * reads exactly what DocumentWriter produces.
 */
package com.quavotia.oneoone.document;

import static com.quavotia.oneoone.document.TypeDocuments.dom;
import static com.quavotia.oneoone.document.TypeDocuments.innerType;
import static com.quavotia.oneoone.document.TypeDocuments.member;
import static com.quavotia.oneoone.document.TypeDocuments.schema;
import static com.quavotia.oneoone.document.TypeDocuments.typeDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIMember;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.document.element.builder.DataTreeBuilder;
import com.quavotia.oneoone.document.element.builder.TypeListBuilder;

import java.util.Vector;

import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * Schema trees from type documents and type lists, and a data tree from a message.
 */
public class SchemaTreeTest {

	@Test
	public void schemaTreeFromTypeDocument() throws Exception {
		// The top level holds three elements in order: member id, inner type Line (0..5
		// occurrences, two members), and member customer, whose type is the path of another type
		// document.
		String xml = typeDocument("Order", member("id", "int", 1, 1),
				innerType("Line", 0, 5, member("item", "string", 1, 1), member("qty", "int", 1, 1)),
				member("customer", "common/Customer", 1, 1));
		IOISchema schema = schema("orders/Order", xml);

		assertNotNull(schema);
		assertEquals(3, schema.getChildCount());
		IOIElement line = (IOIElement) schema.getChildAt(1);
		assertEquals("Line", line.getName());
		assertEquals(IOIElement.INNERTYPE, line.getElementType());
		assertEquals(5, line.getMaxOccursAttrValue());
		assertEquals(2, line.getChildCount());
		assertEquals("qty", ((IOIElement) line.getChildAt(1)).getName());
		// The customer member's type names another type document instead of a primitive such as
		// int, so the member is a reference type.
		assertTrue(((IOIMember) schema.getChildAt(2)).isReferenceType());
	}

	@Test
	public void documentOfAnotherSchemaVersionIsRefused() throws Exception {
		// The replace only works if DocumentWriter emits the attribute exactly as
		// contentSchemaVersion="1.0". Otherwise the document parses fine and fail() ends the test.
		String xml = typeDocument("Order", member("id", "int", 1, 1)).replace("contentSchemaVersion=\"1.0\"",
				"contentSchemaVersion=\"0.9\"");
		try {
			schema("orders/Order", xml);
			fail();
		} catch (SAXException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Version Mismatch!"));
		}
	}

	@Test
	public void typeListBecomesModuleTree() {
		Vector<String> types = new Vector<String>();
		types.add("lib/common/Customer");
		types.add("lib/common/Address");
		types.add("lib/Order");
		// Each path is split on '/'. The last segment becomes a type node and the segments before
		// it become module nodes under the root named SCHEMA.
		AbstractElement root = new TypeListBuilder("SCHEMA", types).parse();

		assertEquals("SCHEMA", root.getName());
		assertEquals(1, root.getChildCount());
		AbstractElement lib = (AbstractElement) root.getChildAt(0);
		assertEquals("lib", lib.getName());
		// the module "common" is made once and holds both of its types
		assertEquals(2, lib.getChildCount());
		AbstractElement common = (AbstractElement) lib.getChildAt(0);
		assertEquals(IOIElement.MODULE, common.getElementType());
		assertEquals(2, common.getChildCount());
		// Children keep the order in which their names first appear: common comes from the first
		// path and Order from the third.
		assertEquals("Order", ((AbstractElement) lib.getChildAt(1)).getName());
	}

	@Test
	public void dataTreeFollowsTheSchema() throws Exception {
		IOISchema schema = schema("orders/Order", typeDocument("Order", member("id", "int", 1, 1),
				innerType("Line", 0, 5, member("item", "string", 1, 1))));
		// The message has one id and two Line occurrences, which the schema allows since Line may
		// occur up to 5 times.
		IOIElement data = DataTreeBuilder.build(
				dom("<Order><id>7</id><Line><item>pen</item></Line><Line><item>ink</item></Line></Order>"), schema);

		assertEquals(3, data.getChildCount());
		// A leaf data node is labelled "name: value".
		assertEquals("id: 7", ((IOIElement) data.getChildAt(0)).getName());
		IOIElement second = (IOIElement) data.getChildAt(2);
		// Repeated occurrences are numbered from 0, so the second Line is Line(1).
		assertEquals("Line(1)", second.getName());
		assertEquals("item: ink", ((IOIElement) second.getChildAt(0)).getName());
	}
}
