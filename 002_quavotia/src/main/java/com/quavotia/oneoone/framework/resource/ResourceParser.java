/*
 * Builds a tree of resource elements from resource XML using a SAX reader set up in the
 * constructor. The content handler keeps a stack of open container elements (Resource, Command,
 * Param, Prop). Each new element is attached to the top of the stack, and containers are pushed so
 * their children nest under them; endElement pops them again. The element without a parent becomes
 * the result held in the resource field. Errors and fatal errors are logged and rethrown, which
 * stops the parse, while warnings are only logged.
 */
package com.quavotia.oneoone.framework.resource;

import com.quavotia.oneoone.framework.trace.Tracker;

import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Read a resource represented in XML and create a ResourceElement.
 */

public class ResourceParser {

  /**
   * Open container elements, innermost on top; shared by all handler callbacks of one parse.
   */
  protected Stack parentsStack = null;
  protected boolean validation = false;
  protected XMLReader xmlReader = null;
  /**
   * Root element of the most recent parse, set in startElement when no container is open.
   */
  protected ResourceElement resource = null;

  class ResourceHandler extends DefaultHandler {

    public void startDocument() throws SAXException {
      // A parse aborted by an exception leaves entries behind, so the stack is emptied before they
      // can be taken as parents of the new document.
      if(!parentsStack.empty()) parentsStack.clear();
    }

    public void startElement(String namespaceURI, String localName, String rawName, Attributes attrs) throws SAXException {

      ResourceElement self = null;
      ResourceElement parent = null;

      if(!parentsStack.empty()) parent = ((ResourceElement)(parentsStack.peek()));
      if (localName.equals("Resource")) {
        String name = attrs.getValue("name");
        String rctype = attrs.getValue("rctype");
        String id = attrs.getValue("id");
        attrs.getValue("addr");
        self = new ResourceSupport(id, name, rctype);
        // Nested Resource elements become child resources through insertChild, while Command, Info
        // and Prop use addElement on the parent Resource.
        if (parent != null) ((Resource)parent).insertChild((Resource)self);
        parentsStack.push(self);

      } else if (localName.equals("Command")) {
        String name = attrs.getValue("name");
        String path = attrs.getValue("path");
        String desc = attrs.getValue("desc");
        self = new ResourceCommandSupport(name, path, desc);
        if (parent != null) ((Resource)parent).addElement(self);
        parentsStack.push(self);

      } else if (localName.equals("Param")) {
        String prompt = attrs.getValue("prompt");
        String type = attrs.getValue("type");
        self = new CommandParamSupport(prompt, type);
        // A Param expects its enclosing container to be a Command, since the parent is cast to
        // ResourceCommand.
        if (parent != null) ((ResourceCommand)parent).addParameter((CommandParam)self);
        parentsStack.push(self);

      } else if (localName.equals("Info")) {
        String prompt = attrs.getValue("prompt");
        String value = attrs.getValue("value");
        self = new ResourceInfoSupport(prompt, value);
        // Info is a leaf and is never pushed, so anything nested inside it attaches to the
        // enclosing container instead.
        if (parent != null) ((Resource)parent).addElement(self);

      } else if (localName.equals("Prop")) {
        String key = attrs.getValue("key");
        String value = attrs.getValue("value");
        String path = attrs.getValue("path");
        self = new ResourcePropertySupport(key, value, path);
        if (parent != null) ((Resource)parent).addElement(self);
        parentsStack.push(self);

      } else if (localName.equals("Option")) {
        String value = attrs.getValue("value");
        self = new ResourceOptionSupport(value);
        if (parent != null) {
          // element type 2 is a command parameter, otherwise the parent is a property
          if(parent.getElementType() == ResourceElement.ELEMENT_CMD_PARAM) ((CommandParamSupport)parent).addOption((ResourceOption)self);
          else ((ResourcePropertySupport)parent).addOption((ResourceOption)self);
        }

      }
      // The stack is empty only for the document's outermost element, so that element becomes the
      // result.
      if (parent == null) {
        resource = self;
      }
    }

    public void endElement(String uri, String localName, String raw) {
      if (localName.equals("Resource") ||
          localName.equals("Command") ||
          localName.equals("Param") ||
          localName.equals("Prop")) {
        // This list must match exactly the elements pushed in startElement, or later elements
        // would attach to the wrong parent.
        parentsStack.pop();
      }
    }

    public void endDocument() throws SAXException {
      if(!parentsStack.empty()) parentsStack.clear();
    }

  }

  private class ResourceErrorHandler implements ErrorHandler {

    public void warning(SAXParseException spe) throws SAXException {
      // Warnings are only logged, and parsing continues.
      Tracker.warning("RCPR0001", "ResourceParser", "ResourceErrorHandler", spe.getMessage());
    }

    public void error(SAXParseException spe) throws SAXException {
      Tracker.error("RCPR0002", "ResourceParser", "ResourceErrorHandler", spe);
      // Rethrowing aborts the parse, so a document with errors produces no partial tree.
      throw spe;
    }

    public void fatalError(SAXParseException spe) throws SAXException {
      Tracker.error("RCPR0003", "ResourceParser", "ResourceErrorHandler", spe);
      throw spe;
    }

  }

  /**
   * Initializes the ResourceParser.
   */
  public ResourceParser() {
    parentsStack = new Stack();
    SAXParserFactory spf = SAXParserFactory.newInstance();
    // The validation flag is read here. A later setValidation() applies the new value to the reader
    // built below.
    spf.setValidating(validation);

    try {
      SAXParser saxParser = spf.newSAXParser();
      xmlReader = saxParser.getXMLReader();
      // The handler matches on localName, which SAX fills in only when namespace processing is on.
      xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
      // external entities are never resolved
      xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch(Exception ex) {
      System.err.println(ex);
    }
    xmlReader.setContentHandler(new ResourceHandler());
    xmlReader.setErrorHandler(new ResourceErrorHandler());
  }

  /**
   * Determines whether the XML should be validated or not.
   */
  public boolean isValidation() {
    return validation;
  }
  /**
   * Set XML validation.
   * @param newValidation boolean. If true, set XML validation.
   */
  public void setValidation(boolean newValidation) {
    // Stores the flag and applies it to the reader built in the constructor.
    validation = newValidation;
    try {
      // Validation is applied as a feature of the existing reader rather than through the factory.
      xmlReader.setFeature("http://xml.org/sax/features/validation", validation);
    } catch(SAXException ex) {
      System.err.println(ex);
    }
  }

}
