package com.quavotia.oneoone.document.model;

import java.util.List;

/**
 * Model of one object entry: nested lists of properties, variables, events and leads, inbound and
 * outbound schema tables, a map, a script, an ID, a class name, a parent name, and sizes and
 * positions. Each property has get, set and isSet. Only the primitive-typed ones also have unset:
 * the int and float sizes and positions and the IsGroup flag. A primitive getter cannot return
 * null to show absence, so isSet is the only way to tell an unset value from a real zero or false.
 * Callers should check it before trusting these values. String and object properties have no unset
 * method. Height, Width, Ini*, Old* and Loc* each have their own setter, so this interface does
 * not tie them together.
 */
public interface ObjectType {


    /**
     * query method for Properties
     */
    Properties getProperties();

    /**
     * update method for Properties
     */
    void setProperties(Properties param);

    /**
     * query IsSet for Properties
     */
    boolean isSetProperties();



    /**
     * query method for Variables
     */
    Variables getVariables();

    /**
     * update method for Variables
     */
    void setVariables(Variables param);

    /**
     * query IsSet for Variables
     */
    boolean isSetVariables();



    /**
     * query method for Events
     */
    Events getEvents();

    /**
     * update method for Events
     */
    void setEvents(Events param);

    /**
     * query IsSet for Events
     */
    boolean isSetEvents();



    /**
     * query method for Leads
     */
    Leads getLeads();

    /**
     * update method for Leads
     */
    void setLeads(Leads param);

    /**
     * query IsSet for Leads
     */
    boolean isSetLeads();



    /**
     * query method for InboundSchemaTable
     */
    SchemaTableType getInboundSchemaTable();

    /**
     * update method for InboundSchemaTable
     */
    void setInboundSchemaTable(SchemaTableType param);

    /**
     * query IsSet for InboundSchemaTable
     */
    boolean isSetInboundSchemaTable();



    /**
     * query method for OutboundSchemaTable
     */
    SchemaTableType getOutboundSchemaTable();

    /**
     * update method for OutboundSchemaTable
     */
    void setOutboundSchemaTable(SchemaTableType param);

    /**
     * query IsSet for OutboundSchemaTable
     */
    boolean isSetOutboundSchemaTable();



    /**
     * query method for Map
     */
    MapType getMap();

    /**
     * update method for Map
     */
    void setMap(MapType param);

    /**
     * query IsSet for Map
     */
    boolean isSetMap();



    /**
     * query method for Script
     */
    String getScript();

    /**
     * update method for Script
     */
    void setScript(String param);

    /**
     * query IsSet for Script
     */
    boolean isSetScript();



    /**
     * query method for ObjectID
     */
    String getObjectID();

    /**
     * update method for ObjectID
     */
    void setObjectID(String param);

    /**
     * query IsSet for ObjectID
     */
    boolean isSetObjectID();



    /**
     * query method for Classname
     */
    String getClassname();

    /**
     * update method for Classname
     */
    void setClassname(String param);

    /**
     * query IsSet for Classname
     */
    boolean isSetClassname();



    /**
     * query method for DefaultImageH
     */
    int getDefaultImageH();

    /**
     * update method for DefaultImageH
     */
    void setDefaultImageH(int param);

    /**
     * query IsSet for DefaultImageH
     */
    boolean isSetDefaultImageH();

    /**
     * unset method for DefaultImageH
     */
    void unsetDefaultImageH();



    /**
     * query method for DefaultImageW
     */
    int getDefaultImageW();

    /**
     * update method for DefaultImageW
     */
    void setDefaultImageW(int param);

    /**
     * query IsSet for DefaultImageW
     */
    boolean isSetDefaultImageW();

    /**
     * unset method for DefaultImageW
     */
    void unsetDefaultImageW();



    /**
     * query method for Height
     */
    float getHeight();

    /**
     * update method for Height
     */
    void setHeight(float param);

    /**
     * query IsSet for Height
     */
    boolean isSetHeight();

    /**
     * unset method for Height
     */
    void unsetHeight();



    /**
     * query method for Width
     */
    float getWidth();

    /**
     * update method for Width
     */
    void setWidth(float param);

    /**
     * query IsSet for Width
     */
    boolean isSetWidth();

    /**
     * unset method for Width
     */
    void unsetWidth();



    /**
     * query method for ImageH
     */
    int getImageH();

    /**
     * update method for ImageH
     */
    void setImageH(int param);

    /**
     * query IsSet for ImageH
     */
    boolean isSetImageH();

    /**
     * unset method for ImageH
     */
    void unsetImageH();



    /**
     * query method for ImageW
     */
    int getImageW();

    /**
     * update method for ImageW
     */
    void setImageW(int param);

    /**
     * query IsSet for ImageW
     */
    boolean isSetImageW();

    /**
     * unset method for ImageW
     */
    void unsetImageW();



    /**
     * query method for IniHeight
     */
    float getIniHeight();

    /**
     * update method for IniHeight
     */
    void setIniHeight(float param);

    /**
     * query IsSet for IniHeight
     */
    boolean isSetIniHeight();

    /**
     * unset method for IniHeight
     */
    void unsetIniHeight();



    /**
     * query method for IniWidth
     */
    float getIniWidth();

    /**
     * update method for IniWidth
     */
    void setIniWidth(float param);

    /**
     * query IsSet for IniWidth
     */
    boolean isSetIniWidth();

    /**
     * unset method for IniWidth
     */
    void unsetIniWidth();



    /**
     * query method for IniRX
     */
    float getIniRX();

    /**
     * update method for IniRX
     */
    void setIniRX(float param);

    /**
     * query IsSet for IniRX
     */
    boolean isSetIniRX();

    /**
     * unset method for IniRX
     */
    void unsetIniRX();



    /**
     * query method for IniRY
     */
    float getIniRY();

    /**
     * update method for IniRY
     */
    void setIniRY(float param);

    /**
     * query IsSet for IniRY
     */
    boolean isSetIniRY();

    /**
     * unset method for IniRY
     */
    void unsetIniRY();



    /**
     * query method for IsGroup
     */
    boolean isIsGroup();

    /**
     * update method for IsGroup
     */
    void setIsGroup(boolean param);

    /**
     * query IsSet for IsGroup
     */
    boolean isSetIsGroup();

    /**
     * unset method for IsGroup
     */
    void unsetIsGroup();



    /**
     * query method for LocX
     */
    float getLocX();

    /**
     * update method for LocX
     */
    void setLocX(float param);

    /**
     * query IsSet for LocX
     */
    boolean isSetLocX();

    /**
     * unset method for LocX
     */
    void unsetLocX();



    /**
     * query method for LocY
     */
    float getLocY();

    /**
     * update method for LocY
     */
    void setLocY(float param);

    /**
     * query IsSet for LocY
     */
    boolean isSetLocY();

    /**
     * unset method for LocY
     */
    void unsetLocY();



    /**
     * query method for OldH
     */
    float getOldH();

    /**
     * update method for OldH
     */
    void setOldH(float param);

    /**
     * query IsSet for OldH
     */
    boolean isSetOldH();

    /**
     * unset method for OldH
     */
    void unsetOldH();



    /**
     * query method for OldW
     */
    float getOldW();

    /**
     * update method for OldW
     */
    void setOldW(float param);

    /**
     * query IsSet for OldW
     */
    boolean isSetOldW();

    /**
     * unset method for OldW
     */
    void unsetOldW();



    /**
     * query method for OldX
     */
    float getOldX();

    /**
     * update method for OldX
     */
    void setOldX(float param);

    /**
     * query IsSet for OldX
     */
    boolean isSetOldX();

    /**
     * unset method for OldX
     */
    void unsetOldX();



    /**
     * query method for OldY
     */
    float getOldY();

    /**
     * update method for OldY
     */
    void setOldY(float param);

    /**
     * query IsSet for OldY
     */
    boolean isSetOldY();

    /**
     * unset method for OldY
     */
    void unsetOldY();



    /**
     * query method for ParentName
     */
    String getParentName();

    /**
     * update method for ParentName
     */
    void setParentName(String param);

    /**
     * query IsSet for ParentName
     */
    boolean isSetParentName();




    /**
     * Wrapper around the object's property list. There is no setter, so entries are added or
     * removed through the list that getPropertyList returns. unsetPropertyList is the only other
     * way to change it.
     */
    public interface Properties {




        /**
         * query method for PropertyList
         */
        List<PropertyType> getPropertyList();

        /**
         * query IsSet for PropertyList
         */
        boolean isSetPropertyList();

        /**
         * unset method for PropertyList
         */
        void unsetPropertyList();



    }

    /**
     * Wrapper around the object's variable list. There is no setter, so entries are added or
     * removed through the list that getVariableList returns. unsetVariableList is the only other
     * way to change it.
     */
    public interface Variables {




        /**
         * query method for VariableList
         */
        List<VariableType> getVariableList();

        /**
         * query IsSet for VariableList
         */
        boolean isSetVariableList();

        /**
         * unset method for VariableList
         */
        void unsetVariableList();



    }

    /**
     * Wrapper around the object's event list. There is no setter, so entries are added or removed
     * through the list that getEventList returns. unsetEventList is the only other way to change
     * it.
     */
    public interface Events {




        /**
         * query method for EventList
         */
        List<EventType> getEventList();

        /**
         * query IsSet for EventList
         */
        boolean isSetEventList();

        /**
         * unset method for EventList
         */
        void unsetEventList();



    }

    /**
     * Wrapper around the object's lead list. There is no setter, so entries are added or removed
     * through the list that getLeadList returns. unsetLeadList is the only other way to change it.
     */
    public interface Leads {




        /**
         * query method for LeadList
         */
        List<LeadType> getLeadList();

        /**
         * query IsSet for LeadList
         */
        boolean isSetLeadList();

        /**
         * unset method for LeadList
         */
        void unsetLeadList();



    }


}
