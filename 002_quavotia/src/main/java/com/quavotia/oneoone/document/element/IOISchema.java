/*
 * Schema element: an IOIType that also exposes its name and id.
 */
package com.quavotia.oneoone.document.element;

public interface IOISchema extends IOIType{
    public String getName();
    public String getId();
}
