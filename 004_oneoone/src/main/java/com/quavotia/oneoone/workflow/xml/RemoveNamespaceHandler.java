package com.quavotia.oneoone.workflow.xml;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.message.SerializeException;
import com.quavotia.oneoone.document.message.SerializeHandler;

import java.util.Stack;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Namespace 를 삭제한다.
 *
 */
public class RemoveNamespaceHandler implements SerializeHandler {
    /**
     * logger
     */
    private static Logger logger = LogManager.getLogger(RemoveNamespaceHandler.class);

    /**
     * Document
     */
    private Document result;

    /**
     * Stack
     */
    private Stack parentStack = new Stack();

    /**
     * 생성자
     * @param result result
     */
    public RemoveNamespaceHandler(Document result) {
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
     * namespace 을 제거한 root element 를 생성한다.
     * @param schema IOISchema
     * @param node node
     * @throws SerializeException SerializeException
     */
    public void enterSchema(IOISchema schema, Node node) throws SerializeException {
        // The root takes the schema's plain name with no namespace. parentStack is raw, so peeked
        // values are cast back to Element.
        Element root = result.createElementNS(null, schema.getName());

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
     * namespace 을 제거한 element 를 생성한다.
     * @param element IOIElement
     * @param index index
     * @param node node
     * @return boolean
     * @throws SerializeException SerializeException
     */
    public boolean enterMemberInstance(IOIElement element, int index, Node node)
        throws SerializeException {
        // The child is named from the element definition, so the source node's prefix and
        // namespace are dropped.
        Element child = result.createElementNS(null, element.getName());

        Node value = node.getFirstChild();

        // Text is copied only for leaf nodes; if any child element exists, leading text such as
        // indentation whitespace is skipped.
        if ((value != null) && (value.getNodeType() == Node.TEXT_NODE) && (!hasElementNode(node))) {
            child.appendChild(result.createTextNode(value.getNodeValue()));
        }

        NamedNodeMap attrs = node.getAttributes();

        for (int i = 0; i < attrs.getLength(); i++) {
            Attr attr = (Attr)attrs.item(i);

            String attrName = attr.getName();

            // Attributes are copied by qualified name, except any whose name starts with "xmlns".
            // Prefixed names such as xsi:type keep their prefix as part of a plain name.
            if (!attrName.startsWith("xmlns")) {
                child.setAttribute(attrName, attr.getValue());
            }
        }

        // enterSchema must have pushed the root before this peek.
        Element parent = (Element)parentStack.peek();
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
        // Pairs with the push in enterMemberInstance to keep the stack in step with the walk.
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
     * 동작이 없다.
     * @param schema IOISchema
     * @param dom document
     * @throws SerializeException SerializeException
     */
    public void leaveDocument(IOISchema schema, Document dom) throws SerializeException {}

    /**
     * node has element 인지 여부를 리턴한다.
     * @param node node
     * @return boolean
     */
    private static boolean hasElementNode(Node node) {
        // Only direct children are checked; a single element child makes this true.
        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }

        return false;
    }
}
