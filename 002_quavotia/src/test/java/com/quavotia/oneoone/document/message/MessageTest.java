/*
 * Message tests that go through an IOISchema. MessageSerializer walks a DOM message by its schema
 * into a JSONObject, and MessageTransformer rebuilds the DOM from that JSON. HierarchyTransformer
 * groups flat rows into nested elements, using key columns per referenced type. Schemas come from
 * TypeDocuments, and reference members are filled in by expand before grouping, because the
 * transformer needs the referenced members under each reference.
 */
package com.quavotia.oneoone.document.message;

import static com.quavotia.oneoone.document.TypeDocuments.dom;
import static com.quavotia.oneoone.document.TypeDocuments.innerType;
import static com.quavotia.oneoone.document.TypeDocuments.member;
import static com.quavotia.oneoone.document.TypeDocuments.schema;
import static com.quavotia.oneoone.document.TypeDocuments.typeDocument;
import static com.quavotia.oneoone.document.TypeDocuments.xml;
import static org.junit.Assert.assertEquals;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.message.json.JSONSerializeHandler;
import com.quavotia.oneoone.document.message.json.JSONTransformHandler;

import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.document.message.hierarchy.HierarchyTransformer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * A message serialized to JSON through its schema and transformed back, and rows grouped
 * into a hierarchy by their keys.
 */
public class MessageTest {

	@Test
	public void domToJsonAndBack() throws Exception {
		// The schema mixes the cases the JSON form distinguishes: int and string members, an
		// optional member, an inner type allowed once (Head) and one allowed up to 5 times (Line).
		IOISchema schema = schema("orders/Order", typeDocument("Order", member("id", "int", 1, 1),
				member("note", "string", 0, 1), innerType("Head", 1, 1, member("by", "string", 1, 1)),
				innerType("Line", 0, 5, member("item", "string", 1, 1), member("qty", "int", 1, 1))));
		String xml = "<Order><id>7</id><note>rush</note><Head><by>Ann</by></Head><Line><item>pen</item><qty>2</qty></Line>"
				+ "<Line><item>ink</item><qty>1</qty></Line></Order>";

		JSONObject json = new JSONObject();
		MessageSerializer.serialize(schema, dom(xml), new JSONSerializeHandler(json));
		// int members become JSON numbers and strings stay quoted. Head, allowed once, becomes an
		// object, and Line becomes an array of objects in message order.
		assertEquals("{\"Order\":{\"id\":7,\"note\":\"rush\",\"Head\":{\"by\":\"Ann\"},\"Line\":[{\"item\":\"pen\",\"qty\":2},{\"item\":\"ink\",\"qty\":1}]}}",
				json.toString());

		Document back = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The JSON is parsed again from its text, so the transform sees only what the serialized
		// form carries, not the live object.
		MessageTransformer.transform(schema, JSONObject.fromObject(json.toString()), new JSONTransformHandler(back, true));
		// The rebuilt DOM must equal the input text exactly, including the order of the members.
		assertEquals(xml, xml(back));
	}

	/** Hangs copies of the referenced schema's members under a reference member, as the engine does. */
	private static void expand(AbstractElement reference, IOISchema referenced) {
		// Copies are added, not the schema's own nodes, so the referenced schema keeps its
		// children and can be expanded under another reference.
		Enumeration children = referenced.children();
		while (children.hasMoreElements())
			reference.add(AbstractElement.copyWithChildren((AbstractElement) children.nextElement()));
	}

	@Test
	public void rowsAreGroupedByKey() throws Exception {
		IOISchema report = schema("shop/Report", typeDocument("Report", member("Customer", "shop/Customer", 0, 10)));
		IOISchema customer = schema("shop/Customer", typeDocument("Customer", member("cust", "string", 1, 1),
				member("name", "string", 1, 1), member("Item", "shop/Item", 0, 10)));
		IOISchema item = schema("shop/Item", typeDocument("Item", member("item", "string", 1, 1)));
		AbstractElement customerRef = (AbstractElement) report.getChildAt(0);
		expand(customerRef, customer);
		// The tree becomes Report > Customer(cust, name, Item) > Item(item). Child 2 of the
		// expanded Customer is the Item reference, so the order of the expand calls matters.
		expand((AbstractElement) customerRef.getChildAt(2), item);

		// Maps a referenced type's path to the names of the columns whose values identify one
		// occurrence of that type.
		Hashtable keys = new Hashtable();
		Vector<String> customerKey = new Vector<String>();
		customerKey.add("cust");
		keys.put("shop/Customer", customerKey);
		Vector<String> itemKey = new Vector<String>();
		itemKey.add("item");
		keys.put("shop/Item", itemKey);

		Document rows = dom("<rows><row><cust>A</cust><name>Ann</name><item>pen</item></row>"
				+ "<row><cust>A</cust><name>Ann</name><item>ink</item></row>"
				+ "<row><cust>B</cust><name>Bob</name><item>cup</item></row></rows>");
		// Rows with equal cust values merge into one Customer, and within it each distinct item
		// value gives one Item. The three rows give A with pen and ink, and B with cup.
		Document grouped = new HierarchyTransformer().transform(report, rows, keys);

		assertEquals("<Report><Customer><cust>A</cust><name>Ann</name><Item><item>pen</item></Item><Item><item>ink</item></Item></Customer>"
				+ "<Customer><cust>B</cust><name>Bob</name><Item><item>cup</item></Item></Customer></Report>", xml(grouped));
	}

	@Test
	public void rowsWithAnEmptyKeyColumnAreGrouped() throws Exception {
		IOISchema report = schema("shop/Report", typeDocument("Report", member("Customer", "shop/Customer", 0, 10)));
		expand((AbstractElement) report.getChildAt(0), schema("shop/Customer",
				typeDocument("Customer", member("cust", "string", 1, 1), member("name", "string", 1, 1))));
		Hashtable keys = new Hashtable();
		// Customer is keyed on cust alone, so rows are merged by that column's value.
		keys.put("shop/Customer", new Vector<String>(java.util.Arrays.asList("cust")));

		// Both rows have an empty cust and the same name. The empty value still acts as a key, so
		// they yield one Customer element.
		Document rows = dom("<rows><row><cust/><name>Ann</name></row><row><cust/><name>Ann</name></row></rows>");
		assertEquals("<Report><Customer><cust/><name>Ann</name></Customer></Report>",
				xml(new HierarchyTransformer().transform(report, rows, keys)));
	}
}
