/*
 * Holds the single content payload of a document version, which is one of eight element kinds. On
 * reading, JAXB picks the concrete class from the element name. On writing, it picks the element
 * name from the object's runtime class.
 */
package com.quavotia.oneoone.document.model.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

@javax.xml.bind.annotation.XmlAccessorType(value=XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name="contentType",propOrder={"projectOrGroupOrType"})

public class ContentTypeImpl implements com.quavotia.oneoone.document.model.ContentType {

    // Choice binding: for example, a Join element is read as a JoinTypeImpl, and a
    // ScreenMapTypeImpl is written as a ScreenMap element. Only the eight listed classes map to an
    // element name.
    @XmlElements(value={
            @XmlElement(name="Project",type=ProjectTypeImpl.class),
            @XmlElement(name="Group",type=GroupTypeImpl.class),
            @XmlElement(name="Type",type=TypeTypeImpl.class),
            @XmlElement(name="Interface",type=InterfaceTypeImpl.class),
            @XmlElement(name="Map",type=MapTypeImpl.class),
            @XmlElement(name="Join",type=JoinTypeImpl.class),
            @XmlElement(name="Connection",type=ConnectionTypeImpl.class),
            @XmlElement(name="ScreenMap",type=ScreenMapTypeImpl.class)
    })
    protected Object projectOrGroupOrType;


    /**
     * query method for ProjectOrGroupOrType
     */
    public Object getProjectOrGroupOrType()
    {
        // The result is typed as Object, so callers test it with instanceof before casting to a
        // concrete content type.
        return projectOrGroupOrType;
    }

    /**
     * update method for ProjectOrGroupOrType
     */
    public void setProjectOrGroupOrType(Object param)
    {
        this.projectOrGroupOrType = param;
    }

    /**
     * query IsSet for ProjectOrGroupOrType
     */
    public boolean isSetProjectOrGroupOrType()
    {
        return (this.projectOrGroupOrType!=null);
    }




}
