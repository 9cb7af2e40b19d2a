package com.quavotia.oneoone.framework.resource;

/**
 * ResourceOptionSupport is a simple implementation of ResourceOption
 * holding a string value.
 * @see ResourceProperty
 */
public class ResourceOptionSupport extends ResourceOption {

    String value = null;

    public ResourceOptionSupport(String value) {
        // Stored as given, null included, and returned unchanged by getValue().
        this.value = value;
    }

    public String getValue() {
        return value;
    }    

}
