/*
 * Rebuilds a versioned IOIDocument XML from SAX events, splicing a caller-supplied version
 * fragment in after the version numbered one below the requested version. Document-level wrappers
 * and metaInfo go straight into mTotalContent. Each version element is buffered in mVersionContent
 * and flushed to mTotalContent when it closes, and that is the point where the new fragment is
 * added. The lastVersionNumber text decides the mode: append, when the stored last version is
 * below the requested one and is bumped by one, or replace, when the matched version is dropped
 * and the fragment is renumbered by versionDown. Parse the document through this handler first,
 * then read getResult and getVersion.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.util.XMLEncoder;

import java.util.Calendar;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppendResourceHandler extends DefaultHandler {

    /**
     * Output being built; versions reach it only when each version element closes.
     */
    private StringBuffer mTotalContent = new StringBuffer();

    /**
     * Holds the current version element, and any text or elements seen after metaInfo, until a
     * version end tag; it is replaced at each version start.
     */
    private StringBuffer mVersionContent = new StringBuffer();

    private String mContentToAppend = null;

    private boolean mCanAppend = false;

    /**
     * Set by the lastVersionNumber start tag so the next characters call is parsed as the stored
     * last version number.
     */
    private boolean mLastVersionCatch = false;

    /**
     * Cleared when the stored last version is already at or above mVersion; the matching version
     * is then replaced rather than followed by the new fragment.
     */
    private boolean mAppendMode = true;

    /**
     * True until metaInfo closes; decides whether date, description and other elements go to
     * mTotalContent or to the version buffer.
     */
    private boolean mProcessingMetaInfo = true;

    /**
     * Requested version; versionDown may lower it, and getVersion reports the final value.
     */
    private int mVersion = 0;

    private int mLastVersion = 0;

    /**
     * Marks that the next text belongs to a metaInfo date, which is replaced by the current time.
     */
    private boolean mProcessingMetaInfoDate = false;

    public AppendResourceHandler(String content, int version) {
        mContentToAppend = content;
        mVersion = version;
    }

    public String getResult() {
        return mTotalContent.toString();
    }

    /**
     * Only meaningful after parsing; in replace mode this is the number versionDown wrote into the
     * fragment header.
     */
    public int getVersion() {
        return mVersion;
    }

    public void startElement(String namespaceURI, String localName, String rawName, Attributes attrs) throws SAXException {

        // Document root, metaInfo and author tags always go to the total output with their
        // attributes.
        if (!localName.equals("IOIDocument") && !localName.equals("metaInfo") && !localName.equals("author")) {
            if (localName.equals("lastVersionNumber")) {
                mTotalContent.append("<");
                mTotalContent.append(localName);
                mTotalContent.append(">");
                mLastVersionCatch = true;
            } else if (localName.equals("date") || localName.equals("description")) {
                if (mProcessingMetaInfo) {
                    mTotalContent.append("<");
                    mTotalContent.append(localName);
                    mTotalContent.append(">");

                    if (localName.equals("date")) {
                        mProcessingMetaInfoDate = true;
                    }
                } else {
                    mVersionContent.append("<");
                    mVersionContent.append(localName);
                    mVersionContent.append(">");
                }
            } else if (localName.equals("version")) {
                mVersionContent = new StringBuffer();

                String versionNo = attrs.getValue("versionNumber");
                // Example: with mVersion 5, only the version whose versionNumber attribute is
                // exactly "4" is marked; every version element is expected to carry that
                // attribute.
                if (versionNo.equals("" + (mVersion - 1))) {
                    mCanAppend = true;
                }
                addElementContent(mVersionContent, localName, attrs);
            } else {
                if (mProcessingMetaInfo) {
                    addElementContent(mTotalContent, localName, attrs);
                } else {
                    addElementContent(mVersionContent, localName, attrs);
                }
            }
        } else {
            addElementContent(mTotalContent, localName, attrs);
        }
    }

    private void addElementContent(StringBuffer buffer, String localName, Attributes attrs) {
        // Writes a start tag with each attribute as name = "value" followed by a space, for
        // example <version versionNumber = "4" >; values pass through XMLEncoder.encodeAttr, while
        // names are written as given.
        buffer.append("<" + localName);

        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {

                if (i == 0) {
                    buffer.append(" ");
                }

                buffer.append(attrs.getLocalName(i));
                buffer.append(" ");

                buffer.append("= \"");
                buffer.append(XMLEncoder.encodeAttr(attrs.getValue(i)));
                buffer.append("\" ");
            }
        }

        buffer.append(">");
    }

    public void characters(char[] ch, int start, int length) throws SAXException {

        String content = String.valueOf(ch, start, length);

        if (mLastVersionCatch) {

            try {
                // Text that does not parse leaves mLastVersion at its previous value, initially 0.
                mLastVersion = new Integer(content.trim()).intValue();
            } catch (NumberFormatException nfe) {
            }

            // Example with mVersion 5: a stored 4 is written back as 5 and appending continues; a
            // stored 5 or more is kept and replace mode starts.
            if (mLastVersion >= mVersion) {
                mAppendMode = false;
                mTotalContent.append(content);
            } else {
                mTotalContent.append("" + (mLastVersion + 1));
            }
            mLastVersionCatch = false;
        } else {
            if (mProcessingMetaInfo) {
                if (mProcessingMetaInfoDate) {
                    // The original date text is discarded and the current time, serialized by
                    // IOIDocumentUtils, is written instead.
                    mTotalContent.append(IOIDocumentUtils.serializeCalendar(Calendar.getInstance()));
                    mProcessingMetaInfoDate = false;
                } else
                    mTotalContent.append(XMLEncoder.encode(content));
            } else {
                mVersionContent.append(XMLEncoder.encode(content));
            }
        }
    }

    public void endElement(String uri, String localName, String raw) {

        String endElement = "</" + localName + ">";

        // After metaInfo closes, everything not routed explicitly is buffered per version.
        if(localName.equals("metaInfo")) {
            mTotalContent.append(endElement);
            mProcessingMetaInfo = false;
        } else if (localName.equals("version")) {
            mVersionContent.append(endElement);

            // Only the version that startElement matched triggers the splice; the flag is cleared
            // so no later version repeats it.
            if (mCanAppend) {
                if (mAppendMode) {
                    mTotalContent.append(mVersionContent);
                    mTotalContent.append(mContentToAppend);
                } else {
                    // In replace mode the buffered version is not written; the renumbered fragment
                    // takes its place.
                    mTotalContent.append(versionDown(mContentToAppend));
                }
                mCanAppend = false;
            } else {
                mTotalContent.append(mVersionContent);
            }
        } else if (localName.equals("date") || localName.equals("description")) {

            if (mProcessingMetaInfo) {
                mTotalContent.append(endElement);
            } else {
                mVersionContent.append(endElement);
            }
        } else if (localName.equals("IOIDocument") || localName.equals("author")) {
            mTotalContent.append(endElement);
        } else {
            if(mProcessingMetaInfo) {
                mTotalContent.append(endElement);
            } else {
                mVersionContent.append(endElement);
            }
        }
    }

    // Rewrites the version header of the content with a version number one below its own.
    private String versionDown(String appendToContent) {

        // The fragment must start with a tag containing '>', since everything up to the first '>'
        // is taken as the version header.
        String versionHeader = appendToContent.substring(0, appendToContent.indexOf('>'));

        int downedVersion = 0;

        StringTokenizer token = new StringTokenizer(versionHeader, "\"");

        // Splits the header on double quotes and keeps the last piece that parses as an integer,
        // skipping "1.0". Example: <version contentSchemaVersion="1.0" versionNumber="5"> yields
        // 5, so the header is rewritten with versionNumber="4".
        while (token.hasMoreElements()) {
            String str = token.nextToken();
            if (str.trim().equals("1.0")) {
                continue;
            } else {
                try {
                    downedVersion = (new Integer(str.trim())).intValue();
                } catch (NumberFormatException nfe) {

                }
            }
        }

        String versionDownedContent = "<version contentSchemaVersion=\"1.0\" versionNumber=\"";
        versionDownedContent += (downedVersion - 1);
        versionDownedContent += "\">";
        // Everything after the original header is kept unchanged.
        versionDownedContent += appendToContent.substring(appendToContent.indexOf('>') + 1);

        // mVersion follows the fragment's new number so getVersion reports it.
        mVersion = downedVersion - 1;

        return versionDownedContent;
    }
}
