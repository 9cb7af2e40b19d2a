package com.quavotia.oneoone.framework.resource;

/**
 * ResourceTextField is a utility class for handling a text input field
 * having a string value.
 */
public abstract class ResourceTextField implements ResourceInputItem {
    /**
     * Returns the value of the input field.
     * @return The value of the input field.
     */
    public abstract String getValue();

    /**
     * Returns the name property for remoting. The component name is a key to transfer input
     * values from a GUI to the resource model in order to execute functions.
     */
    public abstract String getName();

    /**
     * Get the type of the element.
     * @return String. The type of the element.
     */
    public abstract String getType();

    /**
     * Get the class name of the element.
     * @return String. The class name of the element.
     */
    public abstract String getStyleClass();

    /**
     * Get the size property.
     * @return int.
     */
    public abstract int size();
    /**
     * Get the maximum size property.
     * @return int.
     */
    public abstract int maxlength();
    /**
     * Returns the type of resource element.
     * @return The type of the resource element.
     */
    public int getElementType() {
        return ResourceElement.ELEMENT_INPUT;
    }

    public String getXMLString(boolean includeSub) {
        // Only type, value, name and class are written. size() and maxlength() do not appear in
        // the tag, which is self-closed with "/>".
        return "<input type=\"" + getType() +
               "\" value=\"" + getValue() +
               "\" name=\"" + getName() +
               "\" class=\"" + getStyleClass() + "\"/>" ;
    }

    public String getXMLString(boolean includeSub, String pathPrefix) {
        // The prefix is ignored. An input field carries no path.
        return getXMLString(includeSub);
    }

}
