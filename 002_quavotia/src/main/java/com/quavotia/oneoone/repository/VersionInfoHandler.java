/*
 * Collects one VersionInformation per version of an XML document, keeping only versions whose
 * contentSchemaVersion matches the expected schema version for the document's contentType.
 * startElement reads that expected version from the root element through VersionRestriction,
 * starts a record at each version and opens text capture at versionInfo. characters accumulates
 * text, and endElement copies it into the record's owner, time or desc. At the end of versionInfo
 * the record is kept only if its schema version matched, and getInfo returns the kept records
 * after parsing.
 */
package com.quavotia.oneoone.repository;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VersionInfoHandler extends DefaultHandler
{
    private Vector mVectorForInfo = null;
    private VersionInformation mVersionInformation = null;
    private boolean mIsInnerVersionInfo = false;
    /**
     * Starts true and is reset to true at each versionInfo end, so a mismatch drops only the
     * version being read.
     */
    private boolean mIsValidContentVersion = true;
    /**
     * Accumulates text across characters calls, since SAX may split one text run; editor, date and
     * description each take it and reset it to null.
     */
    private String mContent = null;
    /**
     * Stays null when the root has no contentType attribute, and then no version matches.
     */
    private String mCurrentVersion = null;
    
    public VersionInfoHandler()
    {
        super();
        mVectorForInfo = new Vector();
    }
    
    public Vector getInfo()
    {
        return mVectorForInfo;
    }
    
    public void startElement(String namespaceURI, String localName,
            String rawName, Attributes atts) throws SAXException 
    {
        if (localName.equals("IOIDocument"))
        {
            int length = atts.getLength();
            for (int i = 0; i < length; i++)
            {
                String prompt = atts.getLocalName(i);
                if (prompt.equals("contentType"))
                {
                    String contentType = atts.getValue(i);
                    // VersionRestriction returns "1.0" for every content type string.
                    mCurrentVersion = VersionRestriction.getCurrentVersion(contentType);
                    mCurrentVersion.trim();
                }
            }
        }
        if (localName.equals("version"))
        {
            String contentSchemaVersion = atts.getValue("contentSchemaVersion");
            if (contentSchemaVersion != null)
            {
                contentSchemaVersion = contentSchemaVersion.trim();
            }
            // A missing or different schema version, compared after trimming, marks this version
            // for dropping; e.g. " 1.0 " passes and "2.0" does not.
            if (contentSchemaVersion == null
                    || !contentSchemaVersion.equals(mCurrentVersion))
            {
                mIsValidContentVersion = false;
            }
           
            mVersionInformation = new VersionInformation();
            mVersionInformation.version = atts.getValue("versionNumber");
        }
        else if (localName.equals("versionInfo"))
        {
            mIsInnerVersionInfo = true;
        }
    }
    
    public void characters(char[] ch, int start, int length)
            throws SAXException 
    {
        if ( !mIsInnerVersionInfo)
        {
            return;
        }
        if (mContent != null)
        {
            // Whitespace between the versionInfo start and its first child is gathered here too
            // and is removed by the trim when that child ends.
            mContent = mContent + String.valueOf(ch, start, length);
        }
        else
        {
            mContent = String.valueOf(ch, start, length);
        }
    }
    
    public void endElement(String uri, String localName, String raw)
    {
        if (localName.equals("version"))
        {
            // the version element itself needs no handling
        }
        else if (localName.equals("versionInfo"))
        {
            mIsInnerVersionInfo = false;
            if (mIsValidContentVersion)
            {
                // Records are added only when versionInfo closes, so editor, date and description
                // are captured only inside versionInfo.
                mVectorForInfo.add(mVersionInformation);
            }
            mIsValidContentVersion = true;
        }
        else if (localName.equals("editor"))
        {
            if (mContent != null)
            {
                mContent = mContent.trim();
                mVersionInformation.owner = (mContent == null) ? "" : mContent;
                mContent = null;
            }
        }
        else if (localName.equals("date"))
        {
            if (mContent != null)
            {
                mContent = mContent.trim();
                mVersionInformation.time = mContent;
                mContent = null;
            }
        }
        else if (localName.equals("description"))
        {
            if (mContent != null)
            {
                mContent = mContent.trim();
                mVersionInformation.desc = (mContent == null) ? "" : mContent;
                mContent = null;
            }
        }
    }
}
