/*
 * Walks a DOM Document alongside an IOISchema tree and reports each step to a SerializeHandler,
 * which produces the actual output. serialize handles the top level and traverseNode recurses into
 * each matched element, and both pair schema children with DOM child elements by the same in-order
 * rule. The calls nest strictly: enterDocument, then enterSchema, then for each schema child
 * enterMember, its instances and leaveMember, and finally leaveSchema and leaveDocument.
 */
package com.quavotia.oneoone.document.message;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 1:1 engine 내부에서 처리 가능한 구조로 변경된 메시지인 DOM 객체를
 * 비즈니스 메시지, 즉, IOISchema 정의에 맞는 형태로 바꿀 때 사용하는 기본 클래스이다.
 */
public class MessageSerializer {
    /**
	 * IOISchema 정의에 따라 Document를 순회하며 각 단계를 handler에 전달한다.
	 * @param schema 비즈니스 메시지(IOISchema) 객체
     * @param dom transform에 의해 얻어진 Document 객체
     * @param handler 순회 중 각 단계를 처리할 handler
	 */
    public static void serialize(IOISchema schema, Document dom, SerializeHandler handler) throws SerializeException {
    	handler.enterDocument(schema, dom);

    	// The first child node is taken as the root as it is; no step skips a leading node that is
    	// not an element.
    	Node root = dom.getFirstChild();
   		handler.enterSchema(schema, root);
    	if (! schema.isLeaf()) {
    		IOIElement child;
			Element docelement;
    		Enumeration children = schema.children();

            NodeList nodes = root.getChildNodes();
            
            Vector docelements = new Vector();
            // index is shared by all schema children, so matching for each child resumes where the
            // previous child stopped scanning.
            int index = 0;
            
            while (children.hasMoreElements()) {
    			child = (IOIElement) children.nextElement();
           		// Collects the run of consecutive elements with this child's name and skips text
           		// and other non-element nodes. The first element with another name breaks without
           		// advancing index, so the next schema child tests it again. Example: with children
           		// A, B and nodes <A/><A/><B/>, A gets count 2 and B gets count 1; with nodes
           		// <B/><A/>, A gets 0, B gets 1 and the trailing A is never visited.
           		for (; index < nodes.getLength(); index++) {
                	if (Node.ELEMENT_NODE == nodes.item(index).getNodeType()) {
                		docelement = (Element) nodes.item(index);
                		if (docelement.getLocalName().equals(child.getName()))
                    		docelements.add(docelement);
                		else
                			break;
                	}
                }
           		
           		// The count can be zero, so handlers also see members that have no instances.
           		handler.enterMember(child, docelements.size());
           		
           		for (int i = 0; i < docelements.size(); i++) {
            		traverseNode(child, i, (Node) docelements.get(i), handler);
            	}
           		handler.leaveMember(child, docelements.size());
            	// Emptied after each child so that matches never carry over into the next child's
            	// count.
            	docelements.removeAllElements();
            }
    	}
    	handler.leaveSchema(schema, root);
    	handler.leaveDocument(schema, dom);
    }

    protected static void traverseNode(IOIElement element, int index, Node node, SerializeHandler handler) throws SerializeException {
    	handler.enterMemberInstance(element, index, node);
    	// Leaf elements get only the enter and leave instance calls; the booleans returned by
    	// those calls are not read here.
    	if (! element.isLeaf()) {
    		IOIElement child;
			Element docelement;
    		Enumeration children = element.children();

            NodeList childNodes = node.getChildNodes();
            
            Vector docelements = new Vector();
            int idx = 0;
            
            while (children.hasMoreElements()) {
    			child = (IOIElement) children.nextElement();
           		for (; idx < childNodes.getLength(); idx++) {
                	if (Node.ELEMENT_NODE == childNodes.item(idx).getNodeType()) {
                		docelement = (Element) childNodes.item(idx);
                		if (docelement.getLocalName().equals(child.getName()))
                    		docelements.add(docelement);
                		else
                			break;
                	}
                }
           		
           		handler.enterMember(child, docelements.size());
           		
           		for (int i = 0; i < docelements.size(); i++) {
            		traverseNode(child, i, (Node) docelements.get(i), handler);
            	}
           		handler.leaveMember(child, docelements.size());
            	docelements.removeAllElements();
            }
    	}
    	handler.leaveMemberInstance(element, index, node);
    }
}
