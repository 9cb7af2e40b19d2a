/*
 * A connection from a source function and reference to a target function and reference, all stored
 * as strings.
 */
package com.quavotia.oneoone.document.model;

public interface LinkType {
    public String getSourceFunction();

    public void setSourceFunction(String value);

    public boolean isSetSourceFunction();

    public String getSourceRef();

    public void setSourceRef(String value);

    public boolean isSetSourceRef();

    public String getTargetFunction();

    public void setTargetFunction(String value);

    public boolean isSetTargetFunction();

    public String getTargetRef();

    public void setTargetRef(String value);

    public boolean isSetTargetRef();
}
