/*
 * Rewrites an XML document through SAX callbacks into a string buffer, copying elements,
 * attributes and text as it goes, but swapping out the Project element of one chosen version.
 * startElement decides for each element what to write and sets three flags, and characters and
 * endElement read those flags to skip, copy or replace content. Once a version whose versionNumber
 * matches the requested number opens, the text of its date elements is replaced with the current
 * time. Its Project element, tags included, is dropped, and the supplied string is written in its
 * place when that Project closes. getResult holds the finished text only after parsing has ended.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.util.XMLEncoder;

import java.util.Calendar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateResourceHandler extends DefaultHandler
{
    /**
     * Output is built here in document order, and getResult returns its text as is.
     */
    private StringBuffer mNewContent = new StringBuffer();
    /**
     * Appended without encoding in place of the replaced Project element, so the caller supplies
     * finished markup.
     */
    private String mNewProjContent = null;
    /**
     * Set when the matching version opens and cleared only when that version's Project element
     * closes.
     */
    private boolean mIsInnerVersion = false;
    /**
     * While set, every callback writes nothing until the Project end tag is reached.
     */
    private boolean mIsInnerProj = false;
    private boolean mIsProcessDate = false;
    private int mVersion = 0;
     
    public UpdateResourceHandler(String newVersionContent, int version) 
    {
        super();
        mNewProjContent = newVersionContent;
        mVersion = version;
    }
    
    public String getResult()
    {
        return mNewContent.toString();
    }
    
    public void startElement(String namespaceURI, String localName,
            String rawName, Attributes atts) throws SAXException 
    {
        // Inside the replaced Project, nested elements are dropped entirely, nested date elements
        // included.
        if (mIsInnerProj)
        {
            return;
        }
        if (localName.equals("version"))
        {
            String version = atts.getValue("versionNumber");
            // Compared as text: a version of 2 matches versionNumber "2" but not "02".
            if (version.equals("" + mVersion))
            {
                mIsInnerVersion = true;
            }
            // Attributes are re-emitted as spaced name = "value" pairs with attribute-encoded
            // values, e.g. versionNumber="3" becomes <version versionNumber = "3" >.
            mNewContent.append("<" + localName);
            int length = atts.getLength();
            for (int i = 0; i < length; i++)
            {
                if (i == 0)
                {
                    mNewContent.append(" ");
                }
                mNewContent.append(atts.getLocalName(i));
                mNewContent.append(" ");
                mNewContent.append("= \"");
                mNewContent.append(XMLEncoder.encodeAttr(atts.getValue(i)));
                mNewContent.append("\" ");
            }
            mNewContent.append(">");
        }
        else
        {
            if (localName.equals("Project"))
            {
                // Outside the chosen version the Project start tag is rewritten without its
                // attributes.
                if(mIsInnerVersion)
                    mIsInnerProj = true;
                else
                    mNewContent.append("<Project>");
            }
            else 
            {
                if (localName.equals("date"))
                {
                    // Marks date text so characters can replace it inside the chosen version; the
                    // start tag is written without attributes.
                    mIsProcessDate = true;
                    mNewContent.append("<date>");
                }
                else
                {
                    mNewContent.append("<" + localName);
                    int length = atts.getLength();
                    for (int i = 0; i < length; i++)
                    {
                        if (i == 0)
                        {
                            mNewContent.append(" ");
                        }
                        mNewContent.append(atts.getLocalName(i));
                        mNewContent.append(" ");
                        mNewContent.append("= \"");
                        mNewContent.append(XMLEncoder.encodeAttr(atts.getValue(i)));
                        mNewContent.append("\" ");
                    }
                    mNewContent.append(">");
                }
            }
        }
    }
    
    public void characters(char[] ch, int start, int length)
            throws SAXException 
    {
        if (mIsInnerProj)
        {
            return;
        }
        // Date text inside the chosen version is not copied; the current time, serialized by
        // IOIDocumentUtils, is appended for each text callback instead.
        if (mIsInnerVersion && mIsProcessDate)
        {
            Calendar calendar = Calendar.getInstance();
            String currentTime = IOIDocumentUtils.serializeCalendar(calendar);
            mNewContent.append(currentTime);
        }
        else
        {
            mNewContent.append(XMLEncoder.encode(String.valueOf(ch, start, length)));
        }
    }
    
    public void endElement(String uri, String localName, String raw)
    {
        if (localName.equals("Project"))
        {
            // The supplied content stands for the whole old Project element, so neither its start
            // tag nor its end tag is written.
            if (mIsInnerProj)
            {
                mNewContent.append(mNewProjContent);
                mIsInnerProj = false;
                mIsInnerVersion = false;
            }
            else
            {
                mNewContent.append("</Project>");
            }
        }
        else if (localName.equals("date"))
        {
            mIsProcessDate = false;
            if ( !mIsInnerProj)
            {
                mNewContent.append("</date>");    
            }
        }
        else
        {
            if ( !mIsInnerProj)
            {
                mNewContent.append("</" + localName + ">");    
            }
        }
    }
}
