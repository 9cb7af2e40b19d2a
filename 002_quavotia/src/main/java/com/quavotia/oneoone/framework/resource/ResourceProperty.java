package com.quavotia.oneoone.framework.resource;

import com.quavotia.util.XMLEncoder;

/**
 * ResourceProperty is a definition for an attribute-value pair.
 * You can handle SELECT statements by using the ResourceOption
 * elements of a property.
 */

public abstract class ResourceProperty implements ResourceElement {
    /**
     * Represents the table values used for displaying the property info in the administration GUI.
     */
    public static final int TYPE_TEXT = 0;
    /**
    * Represents the table values for a property of boolean type in the administration GUI.
     */
    public static final int TYPE_BOOLEAN = 1;
    /**
    * Represents the table values for a property of select type in the administration GUI.
     */
    public static final int TYPE_SELECT = 2;
    /**
    * Represents the table values for a property of password type in the administration GUI.
     */
    public static final int TYPE_PASSWORD = 3;
    /**
    * Represents the table values for a property of filename type in the administration GUI.
     */
    public static final int TYPE_FILENAME = 4;
    /**
     * String values that represent the types of properties.
     */
    protected static final String[] types = { "text", "boolean",  "select", "password", "filename" };
    /**
     * Returns the key of the pair.
     */
    public abstract String getKey();
    /**
     * Returns the value of the pair.
     */
    public abstract String getValue();
    /**
     * This method is called when the property info is changed using the administrative GUI.
     * A sub class of ResourceProperty which has to inform a resource model that a
     * property is changed should implement this method.
     * @param changedValue The new value of the changed property.
     */
    public abstract void doChangeProperty(String changedValue);
    /**
     * Returns the path of this property, which is used as the path attribute
     * of its XML representation.
     * @return A string of a path to leaf element.
     */
    public abstract String getPath();

    /**
     * Subclasses with options must override this together with getOptionsSize(), which drives the
     * rendering loops.
     */
    protected ResourceOption getOption(int index) {
        return null;
    }

    protected int getOptionsSize() {
        return 0;
    }
    /**
     * Determines a type of this property. This can be used to make table
     * rendering or handling select statement  in administrative GUI easy.
     * The default type of property is text and the developer has to override
     * this method to return another type.
     * @return The type of the property represented with an int value.
     */
    public int getType() {
        // The returned code indexes the types array. It must stay within TYPE_TEXT..TYPE_FILENAME
        // (0..4), or XML rendering throws ArrayIndexOutOfBoundsException.
        return TYPE_TEXT;
    }

    /**
     * A hidden property renders as an empty string from both XML methods.
     */
    protected boolean isHidden() {
        return false;
    }

    public int getElementType() {
        return ResourceElement.ELEMENT_PROPERTY;
    }

    public String getXMLString(boolean includeSub) {

        if(isHidden()) return "";
        // A password property is written as "*****", so its real value never appears in the XML.
        String value = (getType() != TYPE_PASSWORD)  ? getValue() : "*****";

        // Child Option tags are written only when includeSub is true and options exist. Otherwise
        // the tag is self-closing.
        if(includeSub && getOptionsSize() != 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<Prop key=\"" + getKey() + "\" value=\"" + XMLEncoder.encodeAttr(value) +
                          "\" path=\"" + getPath() + "\" type=\"" + types[getType()] + "\">");
            // Options are always rendered with includeSub true, whatever was passed in.
            for(int i=0; i<getOptionsSize(); i++) buffer.append(getOption(i).getXMLString(true));
            buffer.append("</Prop>");
            return buffer.toString();
        } else return "<Prop key=\"" + getKey() + "\" value=\"" + XMLEncoder.encodeAttr(value) +
                      "\" path=\"" + getPath() + "\" type=\"" + types[getType()] + "\"/>";

    }

    public String getXMLString(boolean includeSub, String pathPrefix) {

        if(isHidden()) return "";
        String value = (getType() != TYPE_PASSWORD)  ? getValue() : "*****";
        // The prefix and path are joined with "/". Prefix "/root/p1" and path "timeout" give
        // "/root/p1/timeout".
        String newPath = pathPrefix + "/" + getPath();

        if(includeSub && getOptionsSize() != 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<Prop key=\"" + getKey() + "\" value=\"" + XMLEncoder.encodeAttr(value) +
                          "\" path=\"" + newPath + "\" type=\"" + types[getType()] + "\">");
            for(int i=0; i<getOptionsSize(); i++) buffer.append(getOption(i).getXMLString(true));
            buffer.append("</Prop>");
            return buffer.toString();
        } else return "<Prop key=\"" + getKey() + "\" value=\"" + XMLEncoder.encodeAttr(value) +
                      "\" path=\"" + newPath + "\" type=\"" + types[getType()] + "\"/>";

    }

}
