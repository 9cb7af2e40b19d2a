package com.quavotia.oneoone.document.message.tn3270;

import static com.quavotia.oneoone.document.TypeDocuments.dom;
import static com.quavotia.oneoone.document.TypeDocuments.member;
import static com.quavotia.oneoone.document.TypeDocuments.schema;
import static com.quavotia.oneoone.document.TypeDocuments.typeDocument;
import static com.quavotia.oneoone.document.TypeDocuments.xml;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quavotia.oneoone.document.element.IOISchema;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

/**
 * A message typed into a 3270 screen by TN3270Serializer and read back from it by
 * TN3270Transformer. The host side is a byte stream that receives the Enter key.
 */
public class TN3270MessageTest {

	/** The screen a host would send: protected label "NAME" at 1, an input field at 11..20. */
	private static TN3270 loginScreen(ByteArrayOutputStream host) {
		TN3270 tn = new TN3270(host);
		for (int i = 0; i < tn.displaySize; i++)
			tn.displayData[i] = ' ';
		tn.displayData[0] = 1;
		for (int i = 0; i < 4; i++)
			tn.displayData[1 + i] = (short) "NAME".charAt(i);
		tn.displayData[10] = 1;
		tn.displayData[21] = 1;
		return tn;
	}

	@Test
	public void serializeIntoScreenAndTransformBack() throws Exception {
		IOISchema schema = schema("screens/Login", typeDocument("Login", member("name", "string", 1, 1)));
		Hashtable screenMap = new Hashtable();
		screenMap.put("name", Integer.valueOf(11));
		ByteArrayOutputStream host = new ByteArrayOutputStream();
		TN3270 tn = loginScreen(host);

		new TN3270Serializer().serialize(schema, dom("<Login><name>Kim</name></Login>"), tn, screenMap);

		// Enter: AID, cursor address 14, then SBA to 11 and the field in EBCDIC
		assertArrayEquals(new byte[] { 0x7D, 0x00, 0x0E, 0x11, 0x00, 0x0B, (byte) 0xD2, (byte) 0x89, (byte) 0x94,
				0x40, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40 }, host.toByteArray());

		assertEquals("<Login><name>Kim       </name></Login>",
				xml(new TN3270Transformer().transform(schema, tn, screenMap)));
	}

	@Test
	public void inboundStructureNamesModifiedFieldsAfterTheirLabel() {
		TN3270 tn = loginScreen(new ByteArrayOutputStream());
		tn.setCursorPosition(11);
		tn.insertString("Lee");

		TN3270InboundStructure inbound = new TN3270InboundStructure("login");
		inbound.setTN3270(tn);
		List fields = inbound.getFields();
		assertEquals(1, fields.size());
		assertEquals("NAME", ((TN3270Field) fields.get(0)).getName());
		assertEquals(10, ((TN3270Field) fields.get(0)).getLength());
	}
}
