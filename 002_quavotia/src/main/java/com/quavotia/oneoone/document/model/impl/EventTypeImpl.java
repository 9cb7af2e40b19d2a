package com.quavotia.oneoone.document.model.impl;

import javax.xml.bind.annotation.XmlAccessType;

/**
 * Only Target is an element. The other five properties are attributes with capitalised names,
 * which must match the XML exactly because JAXB name matching is case-sensitive.
 */
@javax.xml.bind.annotation.XmlAccessorType(value=XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name="eventType",propOrder={"target"})

public class EventTypeImpl implements com.quavotia.oneoone.document.model.EventType  {


    // required=true only shapes the schema. A document read without a Target element leaves this
    // field null.
    @javax.xml.bind.annotation.XmlElement(name="Target", required=true,
            type=TargetImpl.class)
    protected TargetImpl target;


    @javax.xml.bind.annotation.XmlAttribute(name="MethodName")
    protected String methodName;

    @javax.xml.bind.annotation.XmlAttribute(name="Name")
    protected String name;

    @javax.xml.bind.annotation.XmlAttribute(name="ParaClassName")
    protected String paraClassName;

    @javax.xml.bind.annotation.XmlAttribute(name="Write")
    protected String write;

    @javax.xml.bind.annotation.XmlAttribute(name="Value")
    protected String value;



    /**
     * query method for Target
     */
    public Target getTarget()
    {
        return target;
    }

    /**
     * update method for Target
     */
    public void setTarget(Target param)
    {
        // The cast accepts only TargetImpl, and another Target implementation throws
        // ClassCastException. Null clears the element.
        this.target = (TargetImpl) param;
    }

    /**
     * query IsSet for Target
     */
    public boolean isSetTarget()
    {
        return (this.target!=null);
    }


    /**
     * query method for MethodName
     */
    public String getMethodName()
    {
        return methodName;
    }

    /**
     * update method for MethodName
     */
    public void setMethodName(String param)
    {
        this.methodName = param;
    }

    /**
     * query IsSet for MethodName
     */
    public boolean isSetMethodName()
    {
        return (this.methodName!=null);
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
        // Null is the only unset state here and in the other string isSet methods. An empty string
        // counts as set and is written as an empty attribute.
        return (this.name!=null);
    }


    /**
     * query method for ParaClassName
     */
    public String getParaClassName()
    {
        return paraClassName;
    }

    /**
     * update method for ParaClassName
     */
    public void setParaClassName(String param)
    {
        this.paraClassName = param;
    }

    /**
     * query IsSet for ParaClassName
     */
    public boolean isSetParaClassName()
    {
        return (this.paraClassName!=null);
    }


    /**
     * query method for Write
     */
    public String getWrite()
    {
        return write;
    }

    /**
     * update method for Write
     */
    public void setWrite(String param)
    {
        this.write = param;
    }

    /**
     * query IsSet for Write
     */
    public boolean isSetWrite()
    {
        return (this.write!=null);
    }


    /**
     * query method for Value
     */
    public String getValue()
    {
        return value;
    }

    /**
     * update method for Value
     */
    public void setValue(String param)
    {
        this.value = param;
    }

    /**
     * query IsSet for Value
     */
    public boolean isSetValue()
    {
        return (this.value!=null);
    }


    // Anonymous type local to the Target element. It carries only the ListenerObjectID attribute
    // and no child elements.
    @javax.xml.bind.annotation.XmlAccessorType(value=XmlAccessType.FIELD)
    @javax.xml.bind.annotation.XmlType(name="")
    public  static class TargetImpl implements Target{

        @javax.xml.bind.annotation.XmlAttribute(name="ListenerObjectID")
        protected String listenerObjectID;



        /**
         * query method for ListenerObjectID
         */
        public String getListenerObjectID()
        {
            return listenerObjectID;
        }

        /**
         * update method for ListenerObjectID
         */
        public void setListenerObjectID(String param)
        {
            this.listenerObjectID = param;
        }

        /**
         * query IsSet for ListenerObjectID
         */
        public boolean isSetListenerObjectID()
        {
            return (this.listenerObjectID!=null);
        }

    }
}
