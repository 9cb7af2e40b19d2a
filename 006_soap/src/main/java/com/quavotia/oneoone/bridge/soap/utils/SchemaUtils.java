/*
 * Builds XML Schema text for SOAP from an IOISchema tree. convertSchema writes the schema header
 * and then a root xsd:element whose anonymous sequence is filled by traverse. traverse writes leaf
 * members inline with an xsd built-in type. Non-leaf members and inner types get an element that
 * points to tns:name, and traverseReferenceType builds a named complexType for each one into the
 * shared references field. After the root element, every collected complexType is appended, then
 * the closing tag. The tns field should be set before converting, because it prefixes every
 * generated complexType name.
 */
package com.quavotia.oneoone.bridge.soap.utils;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;

import java.util.Vector;

/**
 * This class provides transformation IOISchema to XML Schema for Soap jobsev.
 */
public class SchemaUtils {

	/**
	 * IOI "byte" type
	 */
	public static final String IOITYPE_BYTE = "byte";

	/**
	 * IOI "int" type
	 */
	public static final String IOITYPE_INT = "int";

	/**
	 * IOI "long" type
	 */
	public static final String IOITYPE_LONG = "long";

	/**
	 * IOI "short" type
	 */
	public static final String IOITYPE_SHORT = "short";

	/**
	 * IOI "char" type
	 */
	public static final String IOITYPE_CHAR = "char";

	/**
	 * IOI "string" type
	 */
	public static final String IOITYPE_STRING = "string";

	/**
	 * IOI "unsignedByte" type
	 */
	public static final String IOITYPE_UNSIGNEDBYTE = "unsignedByte";

	/**
	 * IOI "unsignedShort" type
	 */
	public static final String IOITYPE_UNSIGNEDSHORT = "unsignedShort";

	/**
	 * IOI "unsignedInt" type
	 */
	public static final String IOITYPE_UNSIGNEDINT = "unsignedInt";

	/**
	 * IOI "unsignedLong" type
	 */
	public static final String IOITYPE_UNSIGNEDLONG = "unsignedLong";

	/**
	 * IOI "float" type
	 */
	public static final String IOITYPE_FLOAT = "float";

	/**
	 * IOI "double" type
	 */
	public static final String IOITYPE_DOUBLE = "double";

	/**
	 * IOI "decimal" type
	 */
	public static final String IOITYPE_DECIMAL = "decimal";

	/**
	 * IOI "boolean" type
	 */
	public static final String IOITYPE_BOOLEAN = "boolean";

	/**
	 * IOI "binary" type
	 */
	public static final String IOITYPE_BINARY = "binary";

	/**
	 * IOI "date" type
	 */
	public static final String IOITYPE_DATE = "date";

	/**
	 * IOI "time" type
	 */
	public static final String IOITYPE_TIME = "time";

	/**
	 * IOI "timeInstant" type
	 */
	public static final String IOITYPE_TIMEINSTANT = "timeInstant";

	/**
	 * IOI "user define" type
	 */
	public static final String IOITYPE_USERDEFINE = "user define";

	/**
	 * Unknown type
	 */
	public static final String IOITYPE_UNKNOWN = "unknown";

	// New line character
	public static final String LINE = System
			.getProperty("line.separator");

	// Store reference object type of TNS
	private Vector references = new Vector();
	
	/**
	 * Prefix put before each generated complexType name. With the default empty prefix, an element
	 * "Order" gets complexType name="Order", which matches the type="tns:Order" reference written
	 * for it.
	 */
	private String tns = "";

	public String convertSchema(IOISchema iSchema) throws Exception {
		if (iSchema == null) {
			return null;
		}
		StringBuffer xmlSchema = new StringBuffer();
		xmlSchema.append(getXMLSchemaHeader());
		traverseSchema(xmlSchema, iSchema);
		// Named complexTypes collected during traversal come after the root element. A child type
		// is added before its parent, because traverseReferenceType recurses before it stores its
		// own text.
		for(int i = 0 ; i < references.size() ; i++){
			xmlSchema.append((String)references.get(i));
		}
		xmlSchema.append(getXMLSchemaTail());
		return xmlSchema.toString();
	}
	
	/**
	 * Same output as convertSchema but without the xsd:schema open and close tags, so the caller
	 * can place the text inside a schema element it writes itself.
	 */
	public String convertSchemaWithoutHeader(IOISchema iSchema) throws Exception {
		if (iSchema == null) {
			return null;
		}
		StringBuffer xmlSchema = new StringBuffer();
		traverseSchema(xmlSchema, iSchema);
		for(int i = 0 ; i < references.size() ; i++){
			xmlSchema.append((String)references.get(i));
		}
		return xmlSchema.toString();
	}
	
	private void traverse(StringBuffer buffer, IOIElement element)
			throws Exception {
		int i;
		// Each direct child is handled by its element type; children that are neither INNERTYPE
		// nor MEMBER add nothing.
		for (i = 0; i < element.getChildCount(); i++) {
			IOIElement child = element.getChildElementAt(i);
			switch (child.getElementType()) {
			// An inner type is written the same way as a non-leaf member: a reference element
			// here, plus a named complexType stored in references.
			case IOIElement.INNERTYPE:
				getReferenceMemberCode(buffer, child);
				traverseReferenceType(child);
				break;
			case IOIElement.MEMBER:
				if (child.isLeaf()) {
					getLeafMemeberCode(buffer,child);
				} else {
					getReferenceMemberCode(buffer,child);
					traverseReferenceType(child);
				}
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Wraps the schema's children in a root element named after the schema, using an anonymous
	 * complexType and sequence indented with tabs.
	 */
	private Vector traverseSchema(StringBuffer buffer, IOISchema schema) throws Exception{
		Vector references = new Vector();
		buffer.append("\t<xsd:element name=\"" + schema.getName() + "\">");
		buffer.append(LINE);
		buffer.append("\t\t<xsd:complexType>");
		buffer.append(LINE);
		buffer.append("\t\t\t<xsd:sequence>");
		buffer.append(LINE);
		traverse(buffer, schema);
		buffer.append("\t\t\t</xsd:sequence>");
		buffer.append(LINE);
		buffer.append("\t\t</xsd:complexType>");
		buffer.append(LINE);
		buffer.append("\t</xsd:element>");
		buffer.append(LINE);
		for(int i = 0 ; i < references.size() ; i++){
			buffer.append((String)references.get(i));
		}
		return references;
	}

	/**
	 * Builds the named complexType in its own buffer rather than the caller's. The nested
	 * definition therefore ends up after the root element instead of inside the sequence being
	 * written. For "Item" with tns "ns" it starts <xsd:complexType name="nsItem" >.
	 */
	private void traverseReferenceType(IOIElement element) throws Exception {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<xsd:complexType name=\"" + this.getTns() + element.getName()
				+ "\" >");
		buffer.append(LINE);
		buffer.append("<xsd:sequence>");
		buffer.append(LINE);
		traverse(buffer, element);
		buffer.append("</xsd:sequence>");
		buffer.append(LINE);
		buffer.append("</xsd:complexType>");
		buffer.append(LINE);
		references.add(buffer.toString());
	}

	/**
	 * Writes a soapenc:Array element with the tns-prefixed name and always writes both minOccurs
	 * and maxOccurs. The element's children go inline into an anonymous sequence, although any
	 * non-leaf grandchildren still go to references through traverse.
	 */
	private void traverseInnerType(StringBuffer buffer, IOIElement element)
			throws Exception {
		if (element == null) {
			return;
		}
		String name = element.getName();
		int min = element.getMinOccursAttrValue();
		int max = element.getMaxOccursAttrValue();
		buffer.append("<xsd:element name=\"" + this.getTns() + element.getName());
		buffer.append("\" type=\"");
		buffer.append("soapenc:Array");
		buffer.append("\" minOccurs=\"");
		buffer.append(min);
		buffer.append("\" maxOccurs=\"");
		buffer.append(max);
		buffer.append("\">");
		buffer.append(LINE);
		buffer.append("<xsd:complexType>");
		buffer.append(LINE);
		buffer.append("<xsd:sequence>");
		buffer.append(LINE);
		traverse(buffer, element);
		buffer.append("</xsd:sequence>");
		buffer.append(LINE);
		buffer.append("</xsd:complexType>");
		buffer.append(LINE);
		buffer.append("</xsd:element>");
		buffer.append(LINE);

	}

	/**
	 * Append the element declaration for a leaf FieldDesc.
	 * 
	 * @param buffer
	 *            StringBuffer
	 * @param element
	 *            IOIElement
	 */
	private void getLeafMemeberCode(StringBuffer buffer, IOIElement element)
			throws Exception {
		if (element == null) {
			return;
		}
		String name = element.getName();
		String type = element.getTypeAttrValue();
		// Maps the IOI type name to an XML Schema built-in name, so that, for example, "char"
		// becomes "string" and is then handled by the string branch below.
		type = getSchemaType(type);
		int min = element.getMinOccursAttrValue();
		int max = element.getMaxOccursAttrValue();
		// Non-string leaves carry occurrence bounds; string leaves (including char) are always
		// written without them.
		if(!type.equals("string")){
			buffer.append("<xsd:element name=\"");
			buffer.append(name);
			if (type == null)
			{
				return;
			}
			buffer.append("\" type=\"");
			buffer.append("xsd:" + type);
			// Bounds are left out when both are 1, which matches the XML Schema default. Given min
			// 0 and max 5, the output is minOccurs="0" maxOccurs="5".
			if(min != 1 || max != 1){
				buffer.append("\" minOccurs=\"");
				buffer.append(min);
				buffer.append("\" maxOccurs=\"");
				buffer.append(max);
			}
			buffer.append("\"/>");
			buffer.append(LINE);
		}
		else{
			buffer.append("<xsd:element name=\"");
			buffer.append(name);
			buffer.append("\" type=\"");
			buffer.append("xsd:" + type);
			buffer.append("\"/>");
			buffer.append(LINE);
		}
	}

	/**
	 * Append the element declaration for a reference FieldDesc.
	 * 
	 * @param buffer
	 *            StringBuffer
	 * @param element
	 *            IOIElement
	 */
	private void getReferenceMemberCode(StringBuffer buffer, IOIElement element) {
		// Writes minOccurs and maxOccurs every time, with no default check. The type always uses
		// the literal "tns:" prefix plus the bare name. For example, name "Addr", min 0 and max 1
		// gives <xsd:element name="Addr" minOccurs = "0" maxOccurs = "1" type = "tns:Addr"/>.
		String name = element.getName();
		int min = element.getMinOccursAttrValue();
		int max = element.getMaxOccursAttrValue();

		buffer.append("<xsd:element name=\"");
		buffer.append(name);
		buffer.append("\" minOccurs = \"");
		buffer.append(min);
		buffer.append("\" maxOccurs = \"");
		buffer.append(max);
		buffer.append("\" type = \"");
		buffer.append("tns:" + name);
		buffer.append("\"/>");
		buffer.append(LINE);

	}

	/**
	 * Get XML head.
	 * 
	 * @return String
	 */
	private static String getXMLSchemaHeader() {
		// The tns prefix that member types refer to is declared as the target namespace.
		return ("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"http://tempuri.org/\" targetNamespace=\"http://tempuri.org/\">");
	}

	/**
	 * Get XML tail.
	 * 
	 * @return String
	 */
	private static String getXMLSchemaTail() {
		return "</xsd:schema>";
	}

	/**
	 * Get type's name which is different from IOI name.
	 * 
	 * @param ioiType
	 *            String
	 * @return String
	 */
	private String getSchemaType(String ioiType) {
		// Most IOI names are already XML Schema built-in names and come back unchanged; only char,
		// binary and timeInstant are renamed.
		if (ioiType.equals(IOITYPE_BYTE)) {
			return IOITYPE_BYTE;
		} else if (ioiType.equals(IOITYPE_INT)) {
			return IOITYPE_INT;
		} else if (ioiType.equals(IOITYPE_LONG)) {
			return IOITYPE_LONG;
		} else if (ioiType.equals(IOITYPE_SHORT)) {
			return IOITYPE_SHORT;
		} else if (ioiType.equals(IOITYPE_CHAR)
				|| ioiType.equals(IOITYPE_STRING)) {
			return IOITYPE_STRING;
		} else if (ioiType.equals(IOITYPE_UNSIGNEDBYTE)) {
			return IOITYPE_UNSIGNEDBYTE;
		} else if (ioiType.equals(IOITYPE_UNSIGNEDSHORT)) {
			return IOITYPE_UNSIGNEDSHORT;
		} else if (ioiType.equals(IOITYPE_UNSIGNEDINT)) {
			return IOITYPE_UNSIGNEDINT;
		} else if (ioiType.equals(IOITYPE_UNSIGNEDLONG)) {
			return IOITYPE_UNSIGNEDLONG;
		} else if (ioiType.equals(IOITYPE_FLOAT)) {
			return IOITYPE_FLOAT;
		} else if (ioiType.equals(IOITYPE_DOUBLE)) {
			return IOITYPE_DOUBLE;
		} else if (ioiType.equals(IOITYPE_DECIMAL)) {
			return IOITYPE_DECIMAL;
		} else if (ioiType.equals(IOITYPE_BOOLEAN)) {
			return IOITYPE_BOOLEAN;
		} else if (ioiType.equals(IOITYPE_BINARY)) {
			// IOI binary data is declared as base64Binary.
			return "base64Binary";
		} else if (ioiType.equals(IOITYPE_DATE)) {
			return IOITYPE_DATE;
		} else if (ioiType.equals(IOITYPE_TIME)) {
			return IOITYPE_TIME;
		} else if (ioiType.equals(IOITYPE_TIMEINSTANT)) {
			// timeInstant maps to the XML Schema dateTime type.
			return "dateTime";
		} else {
			// Any other name, such as a user-defined type, is returned unchanged and is later
			// written with the xsd: prefix.
			return ioiType;
		}
	}

	public String getTns() {
		return tns;
	}

	/**
	 * Takes effect only for complexType names generated after the call, so it should come before
	 * convertSchema or convertSchemaWithoutHeader.
	 */
	public void setTns(String string) {
		tns = string;
	}

}
