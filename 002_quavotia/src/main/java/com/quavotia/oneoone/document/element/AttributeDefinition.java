/*
 * Describes one attribute an element kind may carry: its name, whether it may repeat, a value kind
 * from the PT codes, and for enumerations the allowed values. The element classes shown keep
 * static arrays of these to lay out, read and print their attributes.
 */
package com.quavotia.oneoone.document.element;

public class AttributeDefinition {
    public static final int PTString = 0;
    public static final int PTNumber = 1;
    public static final int PTBoolean = 2;
    public static final int PTEnum = 3;
    /**
     * PTType is an another representation of type attribute corresponding to the
     * <code>com.quavotia.oneoone.document.element.IOITypes</code>
     */
    public static final int PTType = 4;

    private String name;
    private boolean multiple;
    private int type;
    private String enumeration[];

    public AttributeDefinition(String _name, boolean _multiple) {
        name = _name;
        multiple = _multiple;
        type = PTString;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later edits to it show through
     * getEnum.
     */
    public AttributeDefinition(String _name, boolean _multiple, String enums[]) {
        name = _name;
        multiple = _multiple;
        type = PTEnum;
        enumeration = enums;
    }

    /**
     * Any code may be passed; passing PTEnum here leaves getEnum returning null.
     */
    public AttributeDefinition(String _name, boolean _multiple, int _type) {
        name = _name;
        multiple = _multiple;
        type = _type;
    }

    public String[] getEnum(){
        return enumeration;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public String toString() {
        return getName();
    }
}
