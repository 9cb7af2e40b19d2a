/*
 * Applies an XSL stylesheet, held as a string, to an input and returns the result as a DOM
 * document. The constructor used decides the input: a file read by transformFile, or a member tree
 * from which transformConst builds a sample document. Both transform methods call init first,
 * which compiles the stylesheet and makes a new document builder each time. The sample document
 * mirrors the tree, with one element per member, leaf text from a constant or a type-based
 * default, and repeated copies of inner elements.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.mapperx.model.LinkableMember;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class TestTransformer {
	private File _sourceFile;

	private DocumentBuilder _builder;

	private LinkableMember _source;

	private Transformer transformer;

	private String _xsl;

	public TestTransformer(LinkableMember source, String xsl) {
		_source = source;
		_xsl = xsl;
	}

	public TestTransformer(File sourceFile, String xsl) {
		_sourceFile = sourceFile;
		_xsl = xsl;
	}

	private void init() throws Exception {
		_builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		TransformerFactory tfactory = TransformerFactory.newInstance();

		Templates templates =
			tfactory.newTemplates(new StreamSource(new StringReader(_xsl)));
		transformer = templates.newTransformer();
	}

	/**
	 * Needs the File constructor; with the member constructor the source file is null.
	 */
	public Document transformFile() throws Exception {
		init();

		StringWriter writer = new StringWriter();

		transformer.transform(
			new StreamSource(_sourceFile),
			new StreamResult(writer));

		// The result is serialized to text and parsed again from a character stream.
		return _builder.parse(
			new InputSource(
				new StringReader(writer.getBuffer().toString())));
	}

	/**
	 * Needs the LinkableMember constructor, since the sample document is built from the source
	 * member.
	 */
	public Document transformConst() throws Exception {
		init();
		Document sourceDoc = makeTestDocument();
		Document resultDoc = _builder.newDocument();

		DOMSource s_dom = new DOMSource(sourceDoc);
		DOMResult result = new DOMResult(resultDoc);

		transformer.transform(s_dom, result);
		return resultDoc;
	}

	private Document makeTestDocument() {
		Document doc = _builder.newDocument();
		Element root = doc.createElement(_source.getName());
		doc.appendChild(root);
		getEmptyData(_source, root, doc);
		return doc;
	}

	private void getEmptyData(LinkableMember member, Node node, Document doc) {
		// The count comes from the member's key element, while each child is fetched from the
		// member itself, so both must list their children in the same order.
		int count = ((IOIElement) member.getKeyObject()).getChildCount();
		for (int i = 0; i < count; i++) {
			LinkableMember child = (LinkableMember) member.getChildAt(i);

			String childName = child.getName();
			Node childNode = doc.createElement(childName);
			node.appendChild(childNode);

			if (child.isLeaf()) {
				String constant = child.getConstant();
				if (constant == null || constant.equals("")) {
					constant = getDefaultValue(child, i);
				}
				Node textNode = doc.createTextNode(constant);
				childNode.appendChild(textNode);
			} else {
				getEmptyData(child, childNode, doc);
				// Repeat the child element for the remaining test nodes
				for (int j = 0; j < child.getParentTestNodeCnt() - 1; j++) {
					// A getParentTestNodeCnt() of 3 yields three sibling elements in all; 0 or 1
					// yields only the first.
					Node anotherChildNode =
						doc.createElement(child.getName());
					node.appendChild(anotherChildNode);
					getEmptyData(child, anotherChildNode, doc);
				}
			}
		}
	}

	/**
	 * Type groups match case-insensitively: a string member whose element is named city at index 2
	 * gets city_2, a number gets 2, and an unknown group gets an empty string. Copies of a
	 * repeated parent reuse the same indexes and so the same values.
	 */
	private String getDefaultValue(LinkableMember member, int index) {
		String typeGroup = member.getTypeGroup();

		String value = "";
		if (typeGroup.equalsIgnoreCase("string")) {
			value = ((IOIElement) member.getKeyObject()).getName();
			value = value + "_" + index;

		} else if (typeGroup.equalsIgnoreCase("number")) {
			value = "" + index;

		} else if (typeGroup.equalsIgnoreCase("date")) {
			value = "2003-01-01";

		} else if (typeGroup.equalsIgnoreCase("boolean")) {
			value = "false";
		}

		return value;
	}

}
