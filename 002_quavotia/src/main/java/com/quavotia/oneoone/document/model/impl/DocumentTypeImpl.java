/*
 * JAXB-bound document record made of a metaInfo element and a list of version elements, in that
 * order, plus four attributes. The optional attributes fall back to defaults in their getters:
 * schemaVersion to "1.0" and useHistory to false. The isSet methods report whether a value was
 * actually present, so a caller can tell a default from an explicit value.
 */
package com.quavotia.oneoone.document.model.impl;

import javax.xml.bind.annotation.XmlAccessType;

@javax.xml.bind.annotation.XmlAccessorType(value=XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name="documentType",propOrder={"metaInfo","versionList"})

public class DocumentTypeImpl  implements com.quavotia.oneoone.document.model.DocumentType{

    // No name is given, so JAXB uses the field name metaInfo as the element name.
    @javax.xml.bind.annotation.XmlElement(required=true,type=MetaInfoTypeImpl.class)
    protected MetaInfoTypeImpl metaInfo;

    // Each version element becomes a VersionTypeImpl. The list starts as an empty Vector so that
    // both unmarshalling and callers can append to it directly.
    @javax.xml.bind.annotation.XmlElement(name="version", required=true,
            type=VersionTypeImpl.class)
    protected java.util.List<com.quavotia.oneoone.document.model.VersionType> versionList
            = new java.util.Vector<com.quavotia.oneoone.document.model.VersionType>();

    @javax.xml.bind.annotation.XmlAttribute(name="name",required=true)
    protected String name;

    @javax.xml.bind.annotation.XmlAttribute(name="schemaVersion")
    protected String schemaVersion;

    @javax.xml.bind.annotation.XmlAttribute(name="contentType",required=true)
    protected com.quavotia.oneoone.document.model.ContentTypeEnum contentType;

    // Boxed so that an absent attribute stays null, which isSetUseHistory and unsetUseHistory
    // depend on.
    @javax.xml.bind.annotation.XmlAttribute(name="useHistory")
    protected Boolean useHistory;

    /**
     * query method for MetaInfo
     */
    public com.quavotia.oneoone.document.model.MetaInfoType getMetaInfo()
    {
        return metaInfo;
    }

    /**
     * update method for MetaInfo
     */
    public void setMetaInfo(com.quavotia.oneoone.document.model.MetaInfoType param)
    {
        // Requires a MetaInfoTypeImpl or null. Any other MetaInfoType implementation throws
        // ClassCastException.
        this.metaInfo = (MetaInfoTypeImpl)param;
    }

    /**
     * query IsSet for MetaInfo
     */
    public boolean isSetMetaInfo()
    {
        return (this.metaInfo!=null);
    }

    /**
     * query method for VersionList
     */
    public java.util.List<com.quavotia.oneoone.document.model.VersionType> getVersionList()
    {
        // Recreates an empty list after unsetVersionList, so this getter never returns null.
        if(this.versionList==null)
            this.versionList = new java.util.Vector<com.quavotia.oneoone.document.model.VersionType>();
        return this.versionList;
    }

    /**
     * query IsSet for VersionList
     */
    public boolean isSetVersionList()
    {
        // An empty list counts as unset, just like a null one.
        return ( (this.versionList != null) && (!this.versionList.isEmpty()) );
    }

    /**
     * unset method for VersionList
     */
    public void unsetVersionList()
    {
        this.versionList=null;
    }


    /**
     * query method for Name
     */
    public String getName()
    {
        return name;
    }

    /**
     * update method for Name
     */
    public void setName(String param)
    {
        this.name = param;
    }

    /**
     * query IsSet for Name
     */
    public boolean isSetName()
    {
        return (this.name!=null);
    }


    /**
     * query method for SchemaVersion
     */
    public String getSchemaVersion()
    {
        // Example: for a document read without a schemaVersion attribute, this returns "1.0" while
        // isSetSchemaVersion returns false.
        if(schemaVersion == null)
            return "1.0";
        return schemaVersion;
    }

    /**
     * update method for SchemaVersion
     */
    public void setSchemaVersion(String param)
    {
        this.schemaVersion = param;
    }

    /**
     * query IsSet for SchemaVersion
     */
    public boolean isSetSchemaVersion()
    {
        return (this.schemaVersion!=null);
    }

    /**
     * query method for ContentType
     */
    public com.quavotia.oneoone.document.model.ContentTypeEnum getContentType()
    {
        return contentType;
    }

    /**
     * update method for ContentType
     */
    public void setContentType(com.quavotia.oneoone.document.model.ContentTypeEnum param)
    {
        this.contentType = param;
    }

    /**
     * query IsSet for ContentType
     */
    public boolean isSetContentType()
    {
        return (this.contentType!=null);
    }

    /**
     * query method for UseHistory
     */
    public boolean isUseHistory()
    {
        // The value is unboxed only when one is stored. An absent attribute reads as false.
        if(useHistory != null)
            return useHistory;
        return false;
    }

    /**
     * update method for UseHistory
     */
    public void setUseHistory(boolean param)
    {
        // The argument is autoboxed, so after any call isSetUseHistory is true, even when false is
        // passed.
        this.useHistory = param;
    }

    /**
     * query IsSet for UseHistory
     */
    public boolean isSetUseHistory()
    {
        return (this.useHistory != null);
    }

    /**
     * unset method for UseHistory
     */
    public void unsetUseHistory()
    {
        // Restores the absent state, so the attribute is left out on output and isUseHistory falls
        // back to false.
        this.useHistory=null;
    }



}
