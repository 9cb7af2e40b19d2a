/*
 * A connection: a resource string plus an optional ConnectionProperties wrapper that holds the
 * list of ConnectionPropertyType pairs.
 */
package com.quavotia.oneoone.document.model;

import java.util.List;

public interface ConnectionType {
    public String getConnectionResource();

    public void setConnectionResource(String value);

    public boolean isSetConnectionResource();

    public ConnectionType.ConnectionProperties getConnectionProperties();

    public void setConnectionProperties(ConnectionType.ConnectionProperties value);

    public boolean isSetConnectionProperties();

    /**
     * This wrapper holds only the property list. ObjectFactory creates it on its own, so it
     * reaches a connection only through setConnectionProperties.
     */
    public interface ConnectionProperties {
        public List<ConnectionPropertyType> getConnectionPropertyList();

        public boolean isSetConnectionPropertyList();

        public void unsetConnectionPropertyList();
    }
}
