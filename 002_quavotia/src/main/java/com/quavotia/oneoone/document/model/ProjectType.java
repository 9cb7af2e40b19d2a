package com.quavotia.oneoone.document.model;

import java.util.List;

/**
 * Root of a project: its global properties and its list of objects. The object list has no setter,
 * so ObjectType entries are added or removed through getObjectList, or the whole list is dropped
 * with unsetObjectList.
 */
public interface ProjectType {


    /**
     * query method for GlobalProperties
     */
    GlobalProperties getGlobalProperties();

    /**
     * update method for GlobalProperties
     */
    void setGlobalProperties(GlobalProperties param);

    /**
     * query IsSet for GlobalProperties
     */
    boolean isSetGlobalProperties();



    /**
     * query method for ObjectList
     */
    List<ObjectType> getObjectList();

    /**
     * query IsSet for ObjectList
     */
    boolean isSetObjectList();

    /**
     * unset method for ObjectList
     */
    void unsetObjectList();



    /**
     * compound type GlobalProperties
     */
    public interface GlobalProperties {



        /**
         * query method for GlobalPropertyList
         */
        List<GlobalPropertyType> getGlobalPropertyList();

        /**
         * query IsSet for GlobalPropertyList
         */
        boolean isSetGlobalPropertyList();

        /**
         * unset method for GlobalPropertyList
         */
        void unsetGlobalPropertyList();

    }

}
