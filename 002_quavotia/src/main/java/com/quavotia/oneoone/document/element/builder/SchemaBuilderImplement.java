/*
 * Builds a schema tree from an IOIDocument XML file with SAX. The constructor makes one
 * namespace-aware XMLReader wired to the inner handler. Each parse resets mSchema, runs the reader
 * and returns whatever the handler built, or null if no IOIDocument element appeared. The handler
 * keeps a stack of open nodes: the IOIDocument root becomes a SchemaImpl named by mSchemaName, and
 * each InnerType or Member node is appended under the node on top and popped on its end tag. The
 * static parseNamespaceAttr, also used by MemberImpl, splits space-separated namespace settings
 * into a positional array.
 */
package com.quavotia.oneoone.document.element.builder;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.SchemaBuilder;
import com.quavotia.oneoone.repository.VersionRestriction;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class SchemaBuilderImplement implements SchemaBuilder {

  /**
   * Records the last value passed to setValidation; the constructor applies the initial false to
   * the factory.
   */
  private boolean mValidation = false;

  private XMLReader mXmlReader = null;

  /**
   * Holds the open nodes during a parse, with the schema at the bottom and the current InnerType
   * or Member on top.
   */
  private Stack mParentsStack = null;

  private IOISchema mSchema = null;

  private String mSchemaName = null;

  private boolean mIsValid = false;

  public SchemaBuilderImplement() {
    mParentsStack = new Stack();

    SAXParserFactory spf = SAXParserFactory.newInstance();
    spf.setValidating(mValidation);
    // keep external entities and DTDs from being fetched
    try {
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (Exception ex) {
      System.err.println(ex);
    }
    try {
      SAXParser saxParser = spf.newSAXParser();
      mXmlReader = saxParser.getXMLReader();
      mXmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
    } catch (Exception ex) {
      System.err.println(ex);
    }

    // The handler is a non-static inner class, so it writes mSchema, mSchemaName and mParentsStack
    // of this builder. The reader, and with it the handler, is reused by every parse call.
    mXmlReader.setContentHandler(new TypeBuilderHandler());
    mXmlReader.setErrorHandler(new TypeBuilderErrorHandler(System.err));
  }

  /**
   * this method create a new SchemaBuilderImplement class and set the schemaName which will be
   * created
   * 
   * @param schemaName set the schema name which is for created schema
   */
  public SchemaBuilderImplement(String schemaName) {
    // Runs the no-argument constructor first, so the reader exists before the name is stored.
    this();
    mSchemaName = schemaName;
  }

  /**
   * Despite its name, this sets the schema name given to the root of the next parsed document.
   */
  public void setCollectionPath(String schemaName) {
    mSchemaName = schemaName;
  }

  @Override
  public IOISchema parse(InputSource input) throws SAXException, IOException {
    // Cleared first so that a document without an IOIDocument root returns null instead of the
    // previous result.
    mSchema = null;
    mXmlReader.parse(input);
    return mSchema;
  }

  public void setValidation(boolean validation) {
    mValidation = validation;
    try {
      // Applies the flag to the reader that already exists, because the factory setting was used
      // only when that reader was created.
      mXmlReader.setFeature("http://xml.org/sax/features/validation", validation);
    } catch (Exception ex) {
      System.err.println(ex);
    }
  }

  @Override
  public IOISchema parse(String filename) throws SAXException, IOException {
    mSchema = null;
    mXmlReader.parse(convertToFileURL(filename));
    return mSchema;
  }

  /**
   * Builds a file URL from the absolute path. "C:\a\b.xml" on Windows becomes "file:/C:/a/b.xml",
   * and "/tmp/x.xml" becomes "file:/tmp/x.xml"; a relative name is first resolved against the
   * working directory.
   */
  private static String convertToFileURL(String filename) {
    String path = new File(filename).getAbsolutePath();
    if (File.separatorChar != '/') {
      path = path.replace(File.separatorChar, '/');
    }
    if (!path.startsWith("/")) {
      path = "/" + path;
    }
    return "file:" + path;
  }

  /**
   * @return {namespaces, namespaceURI, form, elementFormDefault, attributeFormDefault,
   *         targetNamespace, nillable}
   */
  @SuppressWarnings("unchecked")
  public static Object[] parseNamespaceAttr(String namespaceAttr) {
    // A null or blank attribute gives seven nulls, so callers such as MemberImpl end up with no
    // form and use the parent's defaults.
    if (namespaceAttr == null || namespaceAttr.trim().length() == 0) {
      return new Object[] { null, null, null, null, null, null, null };
    }
    // parse the namespace declaration
    LinkedHashMap<String, String> namespaces = null;
    String namespaceURI = null;
    String form = null;
    String elementFormDefault = null;
    String attributeFormDefault = null;
    String targetNamespace = null;
    String nillable = null;

    // Tokens are split on spaces, so no value can contain one. Any token that matches no key is
    // taken as the namespace URI, and a later one replaces an earlier one. For example,
    // "xmlns:a=urn:x form=qualified urn:y" gives {a -> urn:x}, URI "urn:y" and form "qualified".
    StringTokenizer tokenizer = new StringTokenizer(namespaceAttr, " ");
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      if (token.startsWith("xmlns")) {
        if (namespaces == null) {
          namespaces = new LinkedHashMap<String, String>();
        }
        String[] decl = parseNamespaceDeclaration(token);
        // put the namespace declaration to the map
        namespaces.put(decl[0], decl[1]);
        // default namespace (with no prefix)
        if (namespaceURI == null && decl[0].length() == 0 && decl[1].length() > 0) {
          namespaceURI = decl[1];
        }
      } else if (token.startsWith("form=")) {
        form = token.substring("form=".length());
      } else if (token.startsWith("elementFormDefault=")) {
        elementFormDefault = token.substring("elementFormDefault=".length());
      } else if (token.startsWith("attributeFormDefault=")) {
        attributeFormDefault = token.substring("attributeFormDefault=".length());
      } else if (token.startsWith("targetNamespace=")) {
        targetNamespace = token.substring("targetNamespace=".length());
      } else if (token.startsWith("nillable=")) {
        nillable = token.substring("nillable=".length());
      } else { // default namespace
        namespaceURI = token;
      }
    }
    return new Object[] { namespaces, namespaceURI, form, elementFormDefault, attributeFormDefault, targetNamespace,
      nillable };
  }

  /**
   * @return [prefix,namespaceURI]
   */
  private static String[] parseNamespaceDeclaration(String nsDeclaration) {
    // "xmlns:p=urn:q" gives ["p", "urn:q"], and "xmlns=urn:q" gives ["", "urn:q"]. A plain "xmlns"
    // with no "=" finds no separator, so the whole token becomes the URI.
    int equalIndex = nsDeclaration.indexOf("=");
    String namespaceURI = nsDeclaration.substring(equalIndex + 1);
    String prefix = "";
    if (nsDeclaration.startsWith("xmlns:")) {
      prefix = nsDeclaration.substring("xmlns:".length(), equalIndex);
    }
    return new String[] { prefix, namespaceURI };
  }

  class TypeBuilderHandler extends DefaultHandler {
    /**
     * Taken from the root's contentType and checked later against each version element.
     */
    private String _currentSchemaVersion = null;

    @Override
    public void startDocument() throws SAXException {
      // Clears any leftover nodes from an earlier aborted parse so they cannot become parents.
      if (!mParentsStack.empty()) {
        mParentsStack.clear();
      }
    }

    @Override
    public void startElement(String namespaceURI, String localName, String rawName, Attributes attrs)
      throws SAXException {
      AbstractElement self = null;
      AbstractElement parent = null;

      if (localName.equals("IOIDocument")) {
        mIsValid = true;
        attrs.getValue("name");
        String contentType = attrs.getValue("contentType");
        _currentSchemaVersion = VersionRestriction.getCurrentVersion(contentType);

        mSchema = new SchemaImpl(mSchemaName);
        self = (AbstractElement) mSchema;
      } else if (localName.equals("Type")) {
        // A Type element creates no node; it only copies TypeNameSpace into the schema's second
        // attribute. It therefore needs an IOIDocument root to have been seen first.
        String ns = attrs.getValue("TypeNameSpace");
        AttributesImpl schemaAttrs = (AttributesImpl) mSchema.getAttributes();
        schemaAttrs.setValue(1, ns);
      } else if (localName.equals("InnerType")) {
        self = new InnerTypeImpl(attrs);
      } else if (localName.equals("Member")) {
        self = new MemberImpl(attrs);
      } else if (localName.equals("version")) {
        String contentSchemaVersion = attrs.getValue("contentSchemaVersion");
        // A missing or different version aborts the parse by throwing SAXException. Only the
        // document's value is trimmed before the exact comparison.
        if (_currentSchemaVersion == null || !_currentSchemaVersion.equals(contentSchemaVersion.trim())) {
          throw new SAXException("Version Mismatch!" + "Selected Document is " + contentSchemaVersion
            + " And Current Schema Version is " + _currentSchemaVersion);
        }
        return;
      } else {
        // Other elements are neither built nor pushed, which is why endElement pops only for the
        // two kinds that are pushed.
        return;
      }

      if (localName.equals("IOIDocument")) {
        // The root is pushed but never popped in endElement; endDocument clears it.
        mParentsStack.push(self);
      } else if (localName.equals("InnerType") || localName.equals("Member")) {
        // The parent is read before the new node is pushed, and each child goes at the end of the
        // list, so children keep document order.
        parent = (AbstractElement) mParentsStack.peek();
        mParentsStack.push(self);
        parent.insert(self, parent.getChildCount());
      }
    }

    @Override
    public void endElement(String uri, String localName, String raw) {
      // Pops exactly for the element kinds startElement pushed, which keeps the stack in step with
      // nesting.
      if (localName.equals("InnerType") || localName.equals("Member")) {
        mParentsStack.pop();
      }
    }

    @Override
    public void endDocument() throws SAXException {
      // Empties the stack, which at this point holds at least the root if an IOIDocument was seen.
      if (!mParentsStack.empty()) {
        mParentsStack.clear();
      }
    }

  }

  /**
   * Prints warnings to the given stream and turns both errors and fatal errors into a SAXException
   * carrying location text, so the parse stops.
   */
  private static class TypeBuilderErrorHandler implements ErrorHandler {

    private PrintStream out;

    TypeBuilderErrorHandler(PrintStream out) {
      this.out = out;
    }

    /**
     * Returns a string describing parse exception details.
     */
    private String getParseExceptionInfo(SAXParseException spe) {
      String systemId = spe.getSystemId();

      if (systemId == null) {
        systemId = "null";
      }

      // Produces text such as "URI=null Line=<n>: <message>" when the source has no system id.
      String info = "URI=" + systemId + " Line=" + spe.getLineNumber() + ": " + spe.getMessage();

      return info;
    }

    // The following methods are standard SAX ErrorHandler methods.
    // See SAX documentation for more info.

    @Override
    public void warning(SAXParseException spe) throws SAXException {
      out.println("Warning: " + getParseExceptionInfo(spe));
    }

    @Override
    public void error(SAXParseException spe) throws SAXException {
      // Recoverable parse errors, including validation errors when validation is on, also stop the
      // parse.
      String message = "Error: " + getParseExceptionInfo(spe);
      throw new SAXException(message);
    }

    @Override
    public void fatalError(SAXParseException spe) throws SAXException {
      String message = "Fatal Error: " + getParseExceptionInfo(spe);
      throw new SAXException(message);
    }
  }

}
