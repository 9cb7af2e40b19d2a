package com.quavotia.typemapper;

import com.quavotia.typemapper.typeobjects.ComplexValue;
import com.quavotia.typemapper.typeobjects.TypeValue;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import com.quavotia.util.XMLEncoder;

/**
 * Writes a TypeValue as XML: one element per value, children nested, simple values as text.
 */
public class Java2Xml {

	/**
	 * @param value the value to write; null writes nothing
	 * @param out where the XML goes
	 * @param namespaces declare each value's namespace on its element
	 * @param indent one element a line, children indented
	 */
	public static void convert(TypeValue value, Writer out, boolean namespaces, boolean indent) throws IOException {
		convert(value, out, namespaces, indent, 0, null);
	}

	private static void convert(TypeValue value, Writer out, boolean namespaces, boolean indent, int depth,
			String parentNamespace) throws IOException {
		if (value == null) {
			return;
		}
		String ns = value.getName().getNamespaceURI();
		if (indent) {
			for (int i = 0; i < depth; i++) {
				out.write("  ");
			}
		}
		out.write("<" + value.getName().getLocalPart());
		if (namespaces && !ns.equals(parentNamespace == null ? "" : parentNamespace)) {
			out.write(" xmlns=\"" + XMLEncoder.encodeAttr(ns) + "\"");
		}
		out.write(">");
		if (value instanceof ComplexValue) {
			if (indent) {
				out.write("\n");
			}
			for (Iterator i = ((ComplexValue) value).getChildren().iterator(); i.hasNext();) {
				convert((TypeValue) i.next(), out, namespaces, indent, depth + 1, ns);
			}
			if (indent) {
				for (int i = 0; i < depth; i++) {
					out.write("  ");
				}
			}
		} else if (value.getValue() != null) {
			out.write(XMLEncoder.encode(value.getValue().toString()));
		}
		out.write("</" + value.getName().getLocalPart() + ">");
		if (indent) {
			out.write("\n");
		}
	}
}
