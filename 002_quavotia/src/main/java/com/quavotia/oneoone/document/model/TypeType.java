package com.quavotia.oneoone.document.model;

import java.util.List;

/**
 * Type definition within a namespace. Its element list is typed as Object, so callers must check
 * each entry's class before casting it.
 */
public interface TypeType {


    /**
     * query method for TypeElementList
     */
    List<Object> getTypeElementList();

    /**
     * query IsSet for TypeElementList
     */
    boolean isSetTypeElementList();

    /**
     * unset method for TypeElementList
     */
    void unsetTypeElementList();



    /**
     * query method for TypeNameSpace
     */
    String getTypeNameSpace();

    /**
     * update method for TypeNameSpace
     */
    void setTypeNameSpace(String param);

    /**
     * query IsSet for TypeNameSpace
     */
    boolean isSetTypeNameSpace();



}
