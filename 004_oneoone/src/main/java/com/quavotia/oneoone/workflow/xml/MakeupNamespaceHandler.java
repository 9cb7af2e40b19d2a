package com.quavotia.oneoone.workflow.xml;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIMember;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.IOIType;
import com.quavotia.oneoone.document.message.SerializeException;
import com.quavotia.oneoone.document.message.SerializeHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Make up Namespace Handler
 *
 */
public class MakeupNamespaceHandler implements SerializeHandler {
    /**
     * logger
     */
    private static Logger logger = LogManager.getLogger(MakeupNamespaceHandler.class);

    /**
     * DOM
     */
    protected Document result;

    /**
     * Element Stack 객체
     */
    protected Stack<Element> parentStack = new Stack<Element>();

    /**
     * 생성자
     * @param result result
     */
    public MakeupNamespaceHandler(Document result) {
        this.result = result;
    }

    /**
     * 동작이 없다.
     * @param schema IOISchema
     * @param dom dom
     * @throws SerializeException SerializeException
     */
    public void enterDocument(IOISchema schema, Document dom) throws SerializeException {}

    /**
     * Namespace 처리된 root Element 를 생성한다.
     * @param schema IOISchema
     * @param node node
     * @throws SerializeException SerializeException
     */
    public void enterSchema(IOISchema schema, Node node) throws SerializeException {
        // Builds a namespace-qualified copy of the walked document. parentStack holds the chain of
        // open elements with the root at the bottom, so enterSchema must run before any
        // enterMemberInstance.
        Element root = result.createElementNS(schema.getNamespaceURI(), schema.getQName());

        setNamespaceDeclaration(root, schema);

        result.appendChild(root);
        parentStack.push(root);
    }

    /**
     * 동작이 없다.
     * @param element IOIElement
     * @param count count
     * @throws SerializeException SerializeException
     */
    public void enterMember(IOIElement element, int count) throws SerializeException {}

    /**
     * Namespace 처리된 Element 를 생성한다.
     * @param element IOIElement
     * @param index index
     * @param node node
     * @return boolean
     * @throws SerializeException SerializeException
     */
    public boolean enterMemberInstance(IOIElement element, int index, Node node)
        throws SerializeException {
        // The element must be an IOIMember, and setNamespaceDeclaration also casts it to IOIType;
        // a member that is not both throws ClassCastException.
        IOIMember member = (IOIMember)element;

        Element child = result.createElementNS(member.getNamespaceURI(), member.getQName());
        setNamespaceDeclaration(child, element);

        // Only a leading text child is copied, and source attributes are not. Unlike
        // RemoveNamespaceHandler, that text is copied even when the node also has element
        // children.
        Node valueNode = node.getFirstChild();

        if ((valueNode != null) && (valueNode.getNodeType() == Node.TEXT_NODE)) {
            child.appendChild(result.createTextNode(valueNode.getNodeValue()));
        }

        Element parent = parentStack.peek();
        parent.appendChild(child);
        parentStack.push(child);

        return false;
    }

    /**
     * parent stack 에서 pop 한다.
     * @param element IOIElement
     * @param index index
     * @param node node
     * @return boolean
     * @throws SerializeException SerializeException
     */
    public boolean leaveMemberInstance(IOIElement element, int index, Node node)
        throws SerializeException {
        // Each pop pairs with the push in enterMemberInstance; after the last member the root
        // alone remains on the stack.
        parentStack.pop();

        return false;
    }

    /**
     * 동작이 없다.
     * @param element IOIElement
     * @param count count
     * @throws SerializeException SerializeException
     */
    public void leaveMember(IOIElement element, int count) throws SerializeException {}

    /**
     * 동작이 없다.
     * @param schema IOISchema
     * @param node node
     * @throws SerializeException SerializeException
     */
    public void leaveSchema(IOISchema schema, Node node) throws SerializeException {}

    /**
     * nothing
     * @param schema IOISchema
     * @param dom document
     * @throws SerializeException SerializeException
     */
    public void leaveDocument(IOISchema schema, Document dom) throws SerializeException {}

    /**
     * namespace 정보를 셋팅한다.
     * @param node node
     * @param element element
     */
    protected void setNamespaceDeclaration(Element node, IOIElement element) {
        // A null map adds no declarations. An empty key declares the default namespace: "" gives
        // xmlns, "ns1" gives xmlns:ns1.
        Map<String, String> namespaces = ((IOIType)element).getNamespaces();

        if (namespaces == null) {
            return;
        }

        Iterator<Map.Entry<String, String>> entries = namespaces.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();

            String xmlns = "xmlns";

            if (entry.getKey().length() > 0) {
                xmlns += (":" + entry.getKey());
            }

            node.setAttributeNS("http://www.w3.org/2000/xmlns/", xmlns, entry.getValue());
        }
    }
}
