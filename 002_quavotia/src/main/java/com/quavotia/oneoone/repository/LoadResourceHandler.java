/*
 * Extracts the content of a single version from a versioned document via SAX. The root element's
 * contentType selects the current schema version through VersionRestriction, and the requested
 * version element's contentSchemaVersion must match it, or parsing aborts. From there, elements
 * other than the document wrappers are copied with their attributes, text is copied only inside
 * Script elements, and copying stops after a Project element closes. getResult returns the
 * collected markup once parsing is done.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.util.XMLEncoder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoadResourceHandler extends DefaultHandler {

    private int mVersion = -1;

    /**
     * Becomes true at the requested version element and false again when a Project element ends.
     */
    private boolean mWritable;

    private StringBuffer mResult;

    /**
     * Name of the most recently started element; it is not reset at end tags.
     */
    private String mLocalName;

    private String mCurrentVersion;

    public LoadResourceHandler(int version) {
        mVersion = version;
        mResult = new StringBuffer();
    }

    public String getResult() throws Exception {
        // An empty result means the version was never found or held nothing copyable.
        if (mResult.length() == 0) {
            throw new Exception("There is no version " + mVersion + " content!");
        } else {
            return mResult.toString();
        }
    }

    public void startElement(String namespaceURI, String localName, String rawName, Attributes attrs) throws SAXException {
        mLocalName = localName;

        if (localName.equals("IOIDocument")) {
            for (int i = 0; i < attrs.getLength(); i++) {
                String prompt = attrs.getLocalName(i);

                if (prompt.equals("contentType")) {
                    String contentType = attrs.getValue(i);

                    mCurrentVersion = VersionRestriction.getCurrentVersion(contentType);

                    mCurrentVersion.trim();
                }
            }
        }

        if (!mWritable) {
            if (localName.equals("version")) {
                String strVersion = attrs.getValue("versionNumber");
                // Version numbers are compared as trimmed strings, so "03" does not match 3.
                if (strVersion.trim().equals("" + mVersion)) {
                    mWritable = true;
                    String contentSchemaVersion = attrs.getValue("contentSchemaVersion");
                    contentSchemaVersion = contentSchemaVersion.trim();

                    // If the root had no contentType, mCurrentVersion is null and any matched
                    // version fails this check.
                    if (!contentSchemaVersion.equals(mCurrentVersion)) {
                        throw new SAXException("Version Mismatch!" + "Current Schema Version is " + mCurrentVersion + " "
                                + "And Selected Document Version is " + contentSchemaVersion);
                    }
                }
            }
        } else {
            // Wrapper and metadata tags are skipped so only the payload markup is returned.
            // Example: for requested version 3 with a matching schema, <version versionNumber="3"
            // ...><content><Project name="p"><Script>x</Script></Project></content></version>
            // yields <Project name = "p" ><Script>x</Script></Project>.
            if (localName.equals("IOIDocument") || localName.equals("metaInfo") || localName.equals("author") ||
                    localName.equals("date") ||localName.equals("lastVersionNumber") || localName.equals("description") ||
                    localName.equals("versionInfo") || localName.equals("editor") || localName.equals("content")) {
            } else {
                appendData(localName, attrs);
            }
        }
    }

    private void appendData(String localName, Attributes attrs) {
        mResult.append("<" + localName);
        int attrLength = attrs.getLength();

        for (int i = 0; i < attrLength; i++) {
            if (i == 0) {
                mResult.append(" ");
            }

            mResult.append(attrs.getLocalName(i));
            mResult.append(" ");

            mResult.append("= \"");
            mResult.append(XMLEncoder.encodeAttr(attrs.getValue(i)));
            mResult.append("\" ");
        }

        mResult.append(">");
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        if (mWritable) {
            // Text is kept only while the latest started element is Script; all other text,
            // including whitespace, is dropped.
            if (mLocalName.equals("Script")) {
                mResult.append(XMLEncoder.encode(String.valueOf(ch, start, length)));
            } else {
                return;
            }
        }
    }

    public void endElement(String uri, String localName, String raw) {
        if (mWritable) {
            if (localName.equals("IOIDocument") || localName.equals("metaInfo") || localName.equals("author") ||
                    localName.equals("date") ||localName.equals("lastVersionNumber") || localName.equals("description") ||
                    localName.equals("versionInfo") || localName.equals("editor") || localName.equals("content") ||
                    localName.equals("version")) {
            } else {
                // The Project end tag is written before copying stops.
                if (localName.equals("Project")) {
                    mWritable = false;
                }
                mResult.append("</" + localName + ">");
            }
        }
    }
}
