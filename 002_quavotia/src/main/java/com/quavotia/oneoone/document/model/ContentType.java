/*
 * Holds a single untyped payload, so callers must cast what getProjectOrGroupOrType returns.
 */
package com.quavotia.oneoone.document.model;

public interface ContentType {
    public Object getProjectOrGroupOrType();

    public void setProjectOrGroupOrType(Object value);

    public boolean isSetProjectOrGroupOrType();
}
