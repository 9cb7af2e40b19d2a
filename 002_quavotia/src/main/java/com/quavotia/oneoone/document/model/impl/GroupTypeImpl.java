/*
 * JAXB-bound group holding a list of Object elements, each read as an ObjectTypeImpl. The list is
 * created when the group is built and recreated by the getter after unsetObject. isSetObject
 * treats an empty list as unset.
 */
package com.quavotia.oneoone.document.model.impl;

import javax.xml.bind.annotation.XmlAccessType;

@javax.xml.bind.annotation.XmlAccessorType(value=XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name="groupType",propOrder={"object"})

public class GroupTypeImpl implements com.quavotia.oneoone.document.model.GroupType {


    // The element name Object maps to the field named object. The type attribute tells JAXB to
    // create ObjectTypeImpl instances for the interface-typed list.
    @javax.xml.bind.annotation.XmlElement(name="Object",
            type=ObjectTypeImpl.class)
    protected java.util.List<com.quavotia.oneoone.document.model.ObjectType> object
            = new java.util.Vector<com.quavotia.oneoone.document.model.ObjectType>();



    /**
     * query method for Object
     */
    public java.util.List<com.quavotia.oneoone.document.model.ObjectType> getObject()
    {
        // Ensures the getter returns a non-null list after unsetObject has cleared the field.
        if(this.object==null)
            this.object = new java.util.Vector<com.quavotia.oneoone.document.model.ObjectType>();
        return this.object;
    }

    /**
     * query IsSet for Object
     */
    public boolean isSetObject()
    {
        return ( (this.object != null) && (!this.object.isEmpty()) );
    }

    /**
     * unset method for Object
     */
    public void unsetObject()
    {
        this.object=null;
    }



}
