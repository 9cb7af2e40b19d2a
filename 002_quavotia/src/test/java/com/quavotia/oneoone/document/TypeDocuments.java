/*
 * Helpers that build type documents and DOM input for the tests. member and innerType create model
 * objects through one shared ObjectFactory, typeDocument places them in a new TYPE document and
 * writes it with DocumentWriter, and schema parses that XML into an IOISchema. dom and xml convert
 * between strings and DOM nodes, so expected messages can be compared as plain text.
 */
package com.quavotia.oneoone.document;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.SchemaBuilderImplement;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.model.InnertypeType;
import com.quavotia.oneoone.document.model.MemberType;
import com.quavotia.oneoone.document.model.ObjectFactory;
import com.quavotia.oneoone.document.model.TypeType;
import com.quavotia.oneoone.document.xml.DocumentWriter;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Type documents for the tests, made the way the designer makes them: through the document model
 * and DocumentWriter.
 */
public class TypeDocuments {
	/**
	 * A single factory is shared by every helper. It is static and never reset.
	 */
	static ObjectFactory factory = new ObjectFactory();

	public static MemberType member(String name, String type, int min, int max) {
		MemberType m = factory.createMemberType();
		m.setMemberName(name);
		m.setMemberType(type);
		// Every member gets the same length of 10, whatever its type.
		m.setMemberLength(10);
		m.setMemberMinOccurs(min);
		m.setMemberMaxOccurs(max);
		return m;
	}

	/**
	 * Children may be members or nested inner types, and they are added in the order given.
	 */
	public static InnertypeType innerType(String name, int min, int max, Object... children) {
		InnertypeType t = factory.createInnertypeType();
		t.setInnerTypeName(name);
		t.setInnerTypeMinOccurs(min);
		t.setInnerTypeMaxOccurs(max);
		for (Object child : children)
			t.getInnertypeElementList().add(child);
		return t;
	}

	/** An IOIDocument of content type "type" holding the given members, as XML. */
	public static String typeDocument(String name, Object... elements) throws Exception {
		DocumentType document = IOIDocumentUtils.createIOIDocument(ContentTypeEnum.TYPE, name);
		// createIOIDocument gives one version whose content object is the TypeType. Elements
		// appended to it appear in that order in the written XML.
		TypeType type = (TypeType) document.getVersionList().get(0).getContent().getProjectOrGroupOrType();
		for (Object element : elements)
			type.getTypeElementList().add(element);
		StringWriter writer = new StringWriter();
		DocumentWriter.write(document, writer);
		return writer.toString();
	}

	public static IOISchema schema(String path, String xml) throws Exception {
		// The path names the type the schema stands for, such as orders/Order, which reference
		// members elsewhere point at.
		return new SchemaBuilderImplement(path).parse(new InputSource(new StringReader(xml)));
	}

	/** The element's XML without declaration or indentation. */
	public static String xml(org.w3c.dom.Node node) throws Exception {
		// An identity transform serializes the node unchanged.
		javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		t.transform(new javax.xml.transform.dom.DOMSource(node), new javax.xml.transform.stream.StreamResult(writer));
		return writer.toString();
	}

	public static Document dom(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness gives elements local names even though the test messages use no
		// namespaces.
		dbf.setNamespaceAware(true);
		return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}
}
