/*
 * JAXB-bound nested type definition whose body is an ordered, mixed list of Member and InnerType
 * elements, so an inner type can contain further inner types to any depth. Four optional
 * attributes carry the name, the namespace and the occurrence bounds. The bounds are stored as
 * boxed Integers so that an absent bound is null. Their int getters therefore need the matching
 * isSet check to be true before they are called.
 */
package com.quavotia.oneoone.document.model.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

@javax.xml.bind.annotation.XmlAccessorType(value=XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name="innertypeType",propOrder={"innertypeElementList"})

public class InnertypeTypeImpl implements com.quavotia.oneoone.document.model.InnertypeType {

    // Choice list: each Member becomes a MemberTypeImpl and each InnerType a nested
    // InnertypeTypeImpl, kept in document order. The two kinds may be interleaved, for example
    // Member, InnerType, Member.
    @XmlElements(value={
            @XmlElement(name="Member",type=MemberTypeImpl.class),
            @XmlElement(name="InnerType",type=InnertypeTypeImpl.class)
    })
    protected java.util.List<Object> innertypeElementList = new java.util.Vector<Object>();

    @javax.xml.bind.annotation.XmlAttribute(name="InnerTypeName", required=false)
    protected String innerTypeName;

    // Integer rather than int, so an absent attribute stays null and is left out when written.
    @javax.xml.bind.annotation.XmlAttribute(name="InnerTypeMinOccurs", required=false)
    protected Integer innerTypeMinOccurs;

    @javax.xml.bind.annotation.XmlAttribute(name="InnerTypeMaxOccurs", required=false)
    protected Integer innerTypeMaxOccurs;

    @javax.xml.bind.annotation.XmlAttribute(name="InnerTypeNameSpace", required=false)
    protected String innerTypeNameSpace;


    /**
     * query method for InnertypeElementList
     */
    public java.util.List<Object> getInnertypeElementList()
    {
        // Recreates an empty list after unsetInnertypeElementList, so the getter never returns
        // null.
        if(this.innertypeElementList==null)
            this.innertypeElementList = new java.util.Vector<Object>();
        return this.innertypeElementList;
    }

    /**
     * query IsSet for InnertypeElementList
     */
    public boolean isSetInnertypeElementList()
    {
        // An empty list counts as unset, so a type with no members or inner types reports false.
        return ( (this.innertypeElementList != null) && (!this.innertypeElementList.isEmpty()) );
    }

    /**
     * unset method for InnertypeElementList
     */
    public void unsetInnertypeElementList()
    {
        this.innertypeElementList=null;
    }



    /**
     * query method for InnerTypeName
     */
    public String getInnerTypeName()
    {
        return innerTypeName;
    }

    /**
     * update method for InnerTypeName
     */
    public void setInnerTypeName(String param)
    {
        this.innerTypeName = param;
    }

    /**
     * query IsSet for InnerTypeName
     */
    public boolean isSetInnerTypeName()
    {
        return (this.innerTypeName!=null);
    }


    /**
     * query method for InnerTypeMinOccurs
     */
    public int getInnerTypeMinOccurs()
    {
        // Unboxes the stored Integer. When the attribute is absent the field is null and unboxing
        // throws NullPointerException, so check isSetInnerTypeMinOccurs first.
        return innerTypeMinOccurs;
    }

    /**
     * update method for InnerTypeMinOccurs
     */
    public void setInnerTypeMinOccurs(int param)
    {
        // The int is autoboxed, which makes isSetInnerTypeMinOccurs true from then on.
        this.innerTypeMinOccurs = param;
    }

    /**
     * query IsSet for InnerTypeMinOccurs
     */
    public boolean isSetInnerTypeMinOccurs()
    {
        return (this.innerTypeMinOccurs!=null);
    }

    /**
     * unset method for InnerTypeMinOccurs
     */
    public void unsetInnerTypeMinOccurs()
    {
        // Returns the bound to the absent state, so the attribute is dropped on output.
        this.innerTypeMinOccurs=null;
    }


    /**
     * query method for InnerTypeMaxOccurs
     */
    public int getInnerTypeMaxOccurs()
    {
        // Same precondition as the minimum getter: call this only when isSetInnerTypeMaxOccurs is
        // true.
        return innerTypeMaxOccurs;
    }

    /**
     * update method for InnerTypeMaxOccurs
     */
    public void setInnerTypeMaxOccurs(int param)
    {
        this.innerTypeMaxOccurs = param;
    }

    /**
     * query IsSet for InnerTypeMaxOccurs
     */
    public boolean isSetInnerTypeMaxOccurs()
    {
        return (this.innerTypeMaxOccurs!=null);
    }

    /**
     * unset method for InnerTypeMaxOccurs
     */
    public void unsetInnerTypeMaxOccurs()
    {
        // Clearing the maximum does not touch the minimum, so the two bounds can be set or absent
        // independently.
        this.innerTypeMaxOccurs=null;
    }


    /**
     * query method for InnerTypeNameSpace
     */
    public String getInnerTypeNameSpace()
    {
        return innerTypeNameSpace;
    }

    /**
     * update method for InnerTypeNameSpace
     */
    public void setInnerTypeNameSpace(String param)
    {
        this.innerTypeNameSpace = param;
    }

    /**
     * query IsSet for InnerTypeNameSpace
     */
    public boolean isSetInnerTypeNameSpace()
    {
        return (this.innerTypeNameSpace!=null);
    }


}
