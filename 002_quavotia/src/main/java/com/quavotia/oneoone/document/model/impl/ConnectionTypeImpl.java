/*
 * JAXB-bound model of a connection element: a ConnectionResource string, then a
 * ConnectionProperties block that holds a list of ConnectionProperty entries. JAXB reads and
 * writes the protected fields of the outer class and of the nested ConnectionPropertiesImpl
 * directly, while callers use the accessor methods. The isSet checks on the outer class only test
 * for null. The nested list's check also treats an empty list as unset.
 */
package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.ConnectionType;

import javax.xml.bind.annotation.XmlAccessType;

/**
 * With field access, the annotations on the fields drive binding, and propOrder puts
 * ConnectionResource before ConnectionProperties in the XML.
 */
@javax.xml.bind.annotation.XmlAccessorType(value=XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name="connectionType",propOrder={"connectionResource","connectionProperties"})

public class ConnectionTypeImpl implements ConnectionType {



    @javax.xml.bind.annotation.XmlElement(name="ConnectionResource", required=true)
    protected String connectionResource;


    // The field is declared as the concrete nested class, so JAXB knows which class to create when
    // it reads the ConnectionProperties element.
    @javax.xml.bind.annotation.XmlElement(name="ConnectionProperties", required=true,
            type=ConnectionPropertiesImpl.class)
    protected ConnectionPropertiesImpl connectionProperties;


    /**
     * query method for ConnectionResource
     */
    @Override
    public String getConnectionResource()
    {
        return connectionResource;
    }

    /**
     * update method for ConnectionResource
     */
    @Override
    public void setConnectionResource(String param)
    {
        this.connectionResource = param;
    }

    /**
     * query IsSet for ConnectionResource
     */
    @Override
    public boolean isSetConnectionResource()
    {
        return (this.connectionResource!=null);
    }


    /**
     * query method for ConnectionProperties
     */
    @Override
    public ConnectionProperties getConnectionProperties()
    {
        return connectionProperties;
    }

    /**
     * update method for ConnectionProperties
     */
    @Override
    public void setConnectionProperties(ConnectionProperties param)
    {
        // The cast requires a ConnectionPropertiesImpl or null. Any other ConnectionProperties
        // implementation throws ClassCastException.
        this.connectionProperties = (ConnectionPropertiesImpl) param;
    }

    /**
     * query IsSet for ConnectionProperties
     */
    @Override
    public boolean isSetConnectionProperties()
    {
        return (this.connectionProperties!=null);
    }


    @javax.xml.bind.annotation.XmlAccessorType(value=XmlAccessType.FIELD)
    @javax.xml.bind.annotation.XmlType(name="",propOrder={"connectionPropertyList"})
    public  static class ConnectionPropertiesImpl implements ConnectionProperties{

        // Each ConnectionProperty element becomes a ConnectionPropertyTypeImpl. The list starts as
        // an empty Vector, so entries can be appended without a null check.
        @javax.xml.bind.annotation.XmlElement(name="ConnectionProperty",
                type=ConnectionPropertyTypeImpl.class)
        protected java.util.List<com.quavotia.oneoone.document.model.ConnectionPropertyType> connectionPropertyList
                = new java.util.Vector<com.quavotia.oneoone.document.model.ConnectionPropertyType>();



        /**
         * query method for ConnectionPropertyList
         */
        public java.util.List<com.quavotia.oneoone.document.model.ConnectionPropertyType> getConnectionPropertyList()
        {
            // unsetConnectionPropertyList leaves the field null. This recreates an empty Vector so
            // callers always get a list they can add to.
            if(this.connectionPropertyList==null)
                this.connectionPropertyList = new java.util.Vector<com.quavotia.oneoone.document.model.ConnectionPropertyType>();
            return this.connectionPropertyList;
        }

        /**
         * query IsSet for ConnectionPropertyList
         */
        public boolean isSetConnectionPropertyList()
        {
            // A null list and an empty list both count as unset, so a newly built object reports
            // false until an entry is added.
            return ( (this.connectionPropertyList != null) && (!this.connectionPropertyList.isEmpty()) );
        }

        /**
         * unset method for ConnectionPropertyList
         */
        public void unsetConnectionPropertyList()
        {
            this.connectionPropertyList=null;
        }



    }
}
