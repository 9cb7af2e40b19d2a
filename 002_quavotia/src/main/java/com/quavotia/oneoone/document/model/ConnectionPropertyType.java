/*
 * A name/value pair, held in the list inside ConnectionType.ConnectionProperties.
 */
package com.quavotia.oneoone.document.model;

public interface ConnectionPropertyType {
    public String getName();

    public void setName(String value);

    public boolean isSetName();

    public String getValue();

    public void setValue(String value);

    public boolean isSetValue();
}
