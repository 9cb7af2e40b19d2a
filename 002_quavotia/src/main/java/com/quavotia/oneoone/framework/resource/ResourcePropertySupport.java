package com.quavotia.oneoone.framework.resource;

import java.util.Vector;

/**
 * ResourcePropertySupport is a default implementation class of
 * ResourceProperty.
 */
public class ResourcePropertySupport extends ResourceProperty {

    private String key = null;
    private String value = null;
    private int type = TYPE_TEXT;
    private String path = null;
    private Vector options = null;
    /**
     * Initializes the ResourcePropertySupport.
     * @param key The key of the property info in the resource model.
     * @param value used to represent the key-value pair.
     */
    public ResourcePropertySupport(String key, String value) {
        this.key = key;
        this.value = value;
        // Without an explicit path, the path field starts as a copy of the key.
        this.path = key;
    }
    /**
     * Initializes the ResourcePropertySupport.
     * @param key The key of the property info in the resource model.
     * @param value used to represent the key-value pair.
     * @param path String. A path to leaf element
     */
    public ResourcePropertySupport(String key, String value, String path) {
        this.key = key;
        this.value = value;
        this.path = path;
    }
    /**
     * Initializes the ResourcePropertySupport.
     * @param key The key of the property info in the resource model.
     * @param value used to represent the key-value pair.
     * @param type Type of the property represented with an int value. Type is used
     *  to display a property info in tabled form and handling select statements.
     */
    public ResourcePropertySupport(String key, String value, int type) {
        this.key = key;
        this.value = value;
        this.path = key;
        this.type = type;
    }
    /**
     * Initializes the ResourcePropertySupport.
     * @param key The key of the property info in the resource model.
     * @param value Represents the key-value pair.
     * @param path String. The path to the leaf element.
     * @param type Type of the property, is represented by an int value.
     * Type is used to display a property info in tabled form and handling
     * select statements.
     */
    public ResourcePropertySupport(String key, String value, String path, int type) {
        this.key = key;
        this.value = value;
        this.path = path;
        this.type = type;
    }
    /**
     * Gets an option by the specified index.
     * @param index int.
     * @return ResourceOption.
     */
    public ResourceOption getOption(int index) {
        if(options == null) return null;
        // The index is not range-checked once options exist. An out-of-range index makes Vector
        // throw ArrayIndexOutOfBoundsException.
        return (ResourceOption)options.get(index);
    }
    /**
     * Return the option size.
     * @return The number of options.
     */
    public int getOptionsSize() {
        // Reports 0 until the first option is added, so the XML output then has no Option
        // children.
        return options == null ? 0 : options.size();
    }
    /**
     * Add an option.
     * @param option ResourceOption.
     */
    public void addOption(ResourceOption option) {
        // The Vector is created on the first addOption call, so properties without options never
        // allocate one.
        if(options == null) options = new Vector();
        options.add(option);
    }
    /**
     * See ResourceProperty.doChangeProperty().
     */
    public void doChangeProperty(String changedValue) {

    }
    /**
     * Get the key.
     * @return The string of the key of the resource info.
     */
    public String getKey() {
        return key;
    }
    /**
     * See ResourceProperty.getPath().
     */
    public String getPath() {
        return null;
    }
    /**
     * Get the value.
     * @return The string of the value of the resource info.
     */
    public String getValue() {
        return value;
    }
    /**
     * See ResourceProperty.getType().
     */
    public int getType() {
        // This is either the constructor value or TYPE_TEXT. It must be 0..4 because the inherited
        // XML methods index the types array with it.
        return type;
    }
    /**
     * Set a new key.
     * @param newKey A new key for the resource info.
     */
    public void setKey(String newKey) {
        // Changing the key does not update the path field, even when the path was copied from the
        // key.
        key = newKey;
    }
    /**
     * Set a new value.
     * @param newValue A new value for the resource info.
     */
    public void setValue(String newValue) {
        // Renders as "*****" in XML if the type is TYPE_PASSWORD.
        value = newValue;
    }

}
