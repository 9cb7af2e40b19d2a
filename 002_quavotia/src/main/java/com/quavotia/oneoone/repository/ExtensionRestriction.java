/*
 * Maps each content type to an extension string, using a static map filled once when the class
 * loads.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.document.model.ContentTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class ExtensionRestriction {

    public static final String EXT_PROJECT = "project";

    public static final String EXT_TYPE = "type";

    public static final String EXT_INTERFACE = "interface";

    public static final String EXT_JOIN = "join";

    public static final String EXT_CONNECTION = "connection";

    public static final String EXT_MAP = "map";

    public static final String EXT_GROUP = "group";
    public static final String EXT_SCREENMAP="screenmap";

    /**
     * Eight content types are registered in the static block; any other type gets no entry.
     */
    private final static Map extMap = new HashMap();
    
    private final static Map connectionMap=new HashMap();

    static {
        extMap.put(ContentTypeEnum.PROJECT, EXT_PROJECT);
        extMap.put(ContentTypeEnum.TYPE, EXT_TYPE);
        extMap.put(ContentTypeEnum.INTERFACE, EXT_INTERFACE);
        extMap.put(ContentTypeEnum.JOIN, EXT_JOIN);
        extMap.put(ContentTypeEnum.CONNECTION, EXT_CONNECTION);
        extMap.put(ContentTypeEnum.MAP, EXT_MAP);
        extMap.put(ContentTypeEnum.GROUP, EXT_GROUP);
        extMap.put(ContentTypeEnum.SCREENMAP, EXT_SCREENMAP);
    }

    /**
     * Returns null for a type not registered in the static block, including null.
     */
    public static String getExtension(ContentTypeEnum type) {
        return (String) extMap.get(type);
    }
}
