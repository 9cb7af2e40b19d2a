/*
 * Builds a data view tree from a DOM document by walking it alongside a schema tree. Each schema
 * definition is matched against DOM children that have the same local name, and each match becomes
 * a labelled node. All of these nodes sit under a SchemaImpl named after the document element.
 */
package com.quavotia.oneoone.document.element.builder;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIMember;
import com.quavotia.oneoone.document.element.IOISchema;

import java.util.Enumeration;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.AttributesImpl;

public class DataTreeBuilder {
	public static IOIElement build(Document doc, IOISchema schema){
		AbstractElement data = null;
		data = new SchemaImpl(doc.getDocumentElement().getTagName());
		NodeList list = doc.getDocumentElement().getChildNodes();
		if(list== null){
			return data;
		}
		
		// Matches are counted per definition from 0, and that count is the occurrence index passed
		// to add.
		Enumeration children = schema.children();
		while(children.hasMoreElements()){
			AbstractElement childElement = (AbstractElement)children.nextElement();
			Element root = doc.getDocumentElement();
			NodeList childNodes = root.getChildNodes();
			Node node = null;
			int count=0;
			for (int i = 0; i < childNodes.getLength(); i++) {
				node = childNodes.item(i);
				// Text and comment nodes have a null local name, so only elements can match.
				if(childElement.getName().equals(node.getLocalName())){
					add(childElement, node, data, count++);
				}
			}
		}
		return data;
	}
	public static void add(AbstractElement element, Node node, AbstractElement parent,int seq){
		AbstractElement newElement = null;
		String value = node.getLocalName();
		// Only INNERTYPE and MEMBER definitions create a node here.
		switch(element.getElementType()){
		case IOIElement.INNERTYPE:
			// Repeating definitions get the occurrence index in their label, so the third Item
			// match becomes Item(2).
			if(element.getMaxOccursAttrValue() > 1){
				value = value +"("+seq+")";
			}
			newElement = new InnerTypeImpl(value);
			parent.add(newElement);
			break;
		case IOIElement.MEMBER:
			if(element.getMaxOccursAttrValue() > 1){
				value = value +"("+seq+")";
			}
			// For a non-reference member whose first child is text or CDATA, that value is
			// appended, giving for example Price(1): 10.
			if(!((IOIMember)element).isReferenceType()){
				if(node.hasChildNodes() && node.getFirstChild().getNodeType() == Node.TEXT_NODE){
					value = value + ": "+node.getFirstChild().getNodeValue();
				}else if(node.hasChildNodes() && node.getFirstChild().getNodeType() == Node.CDATA_SECTION_NODE ){
					CDATASection cDataSect = (CDATASection)node.getFirstChild();
					String nodeData = cDataSect.getNodeValue();
					value = value + ": "+nodeData;
				}
			}
			newElement = new MemberImpl(value);
			AttributesImpl attrs = (AttributesImpl)newElement.getAttributes();
			// The new node carries the definition's type in its MemberType attribute.
			attrs.setValue(attrs.getIndex("", IOIMember.ATTR_MemberType),element.getTypeAttrValue());
			parent.add(newElement);
			break;
		}
		// Recurses with the definition's children against this DOM node's children, numbering
		// matches afresh for each definition and parent.
		Enumeration children = element.children();
		while(children.hasMoreElements()){
			AbstractElement childElement = (AbstractElement)children.nextElement();
			NodeList childNodes = ((Element)node).getChildNodes();
			Node childnode = null;
			int count=0;
			for (int i = 0; i < childNodes.getLength(); i++) {
				childnode = childNodes.item(i);
				if(childElement.getName().equals(childnode.getLocalName())){
					add(childElement, childnode, newElement, count++);
				}
			}
		}
		
	}
}
