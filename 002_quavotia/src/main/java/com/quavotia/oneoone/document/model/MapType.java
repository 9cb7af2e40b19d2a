/*
 * A map between a source schema and a target schema. Its nested Data wrapper carries the
 * LinkInfoType that describes functions and links.
 */
package com.quavotia.oneoone.document.model;

public interface MapType {
    public MapType.Data getData();

    public void setData(MapType.Data value);

    public boolean isSetData();

    public String getSourceSchema();

    public void setSourceSchema(String value);

    public boolean isSetSourceSchema();

    public String getTargetSchema();

    public void setTargetSchema(String value);

    public boolean isSetTargetSchema();

    /**
     * ObjectFactory.createMapTypeData creates this wrapper; it is attached to the map through
     * setData.
     */
    public interface Data {
        public LinkInfoType getLinkInfo();

        public void setLinkInfo(LinkInfoType value);

        public boolean isSetLinkInfo();
    }
}
