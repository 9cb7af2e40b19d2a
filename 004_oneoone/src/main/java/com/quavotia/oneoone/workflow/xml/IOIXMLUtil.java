package com.quavotia.oneoone.workflow.xml;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.IOIType;
import com.quavotia.oneoone.document.message.MessageSerializer;
import com.quavotia.oneoone.document.message.SerializeException;
import com.quavotia.oneoone.document.message.SerializeHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 1:1 에서 표현된 Document 를 XML 출력을 위해 변환, XML 에서 수신된 문서를 1:1 에서 사용가능하게 변환한다.
 *
 */
public class IOIXMLUtil {
    /**
     * logger
     */
    private static Logger logger = LogManager.getLogger(IOIXMLUtil.class);

    /**
     * Create tempory Document , return Document
     *
     * @param schema schema
     * @return DOM
     * @throws ParserConfigurationException ParserConfigurationException
     */
    public static Document newDocument(IOISchema schema) throws ParserConfigurationException {
        // The root is named after the schema. An xsi prefix is declared only if the schema binds
        // one.
        Document doc = XMLUtil.newDocument();
        Element root = newElement(doc, schema);
        doc.appendChild(root);

        return doc;
    }

    /**
     * Create new Element with namespace
     *
     * @param doc document
     * @param ioiElement element
     * @return Element
     */
    public static Element newElement(Document doc, IOIElement ioiElement) {
        Element element = doc.createElementNS(null, ioiElement.getName());

        if (ioiElement instanceof IOIType) {
            // The prefix bound to the XML Schema instance namespace is redeclared on the element,
            // so xsi-prefixed attributes added later can resolve.
            String prefix = ((IOIType) ioiElement).lookupPrefix("http://www.w3.org/2001/XMLSchema-instance");

            if (prefix != null) {
                element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, "http://www.w3.org/2001/XMLSchema-instance");
            }
        }

        return element;
    }

    /**
     * Parse document from the xml source of string
     *
     * @param xmlString XML string
     * @param schemaName Schema Name
     * @return Document
     * @throws IOException IOException
     * @throws SAXException SAXException
     * @throws ParserConfigurationException ParserConfigurationException
     */
    public static Document parse(String xmlString, String schemaName)
        throws IOException, SAXException,
                ParserConfigurationException {
        Document document = XMLUtil.parse(xmlString);

        return renameAndTranslateAttribute(document, schemaName);
    }

    /**
     * Parse document from the xml Input stream
     *
     * @param is input stream
     * @param schemaName Schema Name
     * @return Document
     * @throws Exception Exception
     */
    public static Document parse(InputStream is, String schemaName) throws Exception {
        Document document = XMLUtil.parse(is);

        return renameAndTranslateAttribute(document, schemaName);
    }

    /**
     * output stream 에 document 내용을 UTF-8 로 전송한다.
     *
     * @param doc document
     * @param os output stream
     * @throws Exception Exception
     */
    public static void serialize(Document doc, OutputStream os) throws Exception {
        // The attribute translation runs on a deep clone, so the caller's document is not
        // modified. The output is always UTF-8.
        Document cloneDoc = (Document)doc.cloneNode(true);
        XMLUtil.translateElementToAttribute(cloneDoc);
        XMLUtil.serialize(cloneDoc, os, Encoding.UTF8, true, true);
    }

    /**
     * root 이름이 schema 이름과 다르면 schema 이름의 root 로 옮기고, attribute 를 element 로 변환한다.
     *
     * @param document document
     * @param schemaName schema name
     * @return Document
     * @throws ParserConfigurationException ParserConfigurationException
     */
    private static Document renameAndTranslateAttribute(Document document, String schemaName)
        throws ParserConfigurationException {
        String rootNodeName = document.getDocumentElement().getNodeName();

        Document tempDoc = document;

        // On a root name mismatch, only the old root's child nodes are moved under a new root
        // named schemaName; the old root's attributes are not carried over.
        if (!rootNodeName.equals(schemaName)) {
            tempDoc = XMLUtil.newDocument();

            Element rootElem = tempDoc.createElementNS(null, schemaName);
            tempDoc.appendChild(rootElem);

            NodeList tempChildren = document.getDocumentElement().getChildNodes();

            // importNode copies each node, so the source list is not changed and indexing over it
            // stays stable.
            for (int i = 0; i < tempChildren.getLength(); i++) {
                rootElem.appendChild(tempDoc.importNode(tempChildren.item(i), true));
            }
        }

        // When the root name already matches, the parsed document itself is translated in place
        // and returned.
        XMLUtil.translateAttributeToElement(tempDoc);

        return tempDoc;
    }

    /**
     * namespace 을 제거한다.
     * @param doc Document
     * @param schema IOISchema
     * @return Document
     * @throws Exception Exception
     */
    public static Document removeNamespace(Document doc, IOISchema schema) throws Exception {
        Document removeDoc = XMLUtil.newDocument();

        SerializeHandler removeHandler = new RemoveNamespaceHandler(removeDoc);
        // The handler builds a new document while the schema walks doc.
        MessageSerializer.serialize(schema, doc, removeHandler);

        return removeDoc;
    }

    /**
     * namespace 을 붙인다.
     * @param doc Document
     * @param schema IOISchema
     * @return Document
     * @throws ParserConfigurationException ParserConfigurationException
     * @throws SerializeException SerializeException
     */
    public static Document makeupNamespace(Document doc, IOISchema schema)
        throws ParserConfigurationException,
                SerializeException {
        Document nsDoc = XMLUtil.newDocument();

        SerializeHandler makeupHandler = new MakeupNamespaceHandler(nsDoc);
        MessageSerializer.serialize(schema, doc, makeupHandler);
        // normalizeDocument performs DOM Level 3 namespace fixup and merges adjacent text nodes in
        // the rebuilt tree.
        nsDoc.normalizeDocument();

        return nsDoc;
    }
}
