/*
 * Event carrying the element that changed in an index and the path of elements leading to it.
 */
package com.quavotia.oneoone.repository;

import java.util.EventObject;

public class IndexEvent extends EventObject {

    Object changedElement;

    Object[] path;

    public IndexEvent(Object source, Object changedElement, Object[] path) {
        super(source);
        this.changedElement = changedElement;
        this.path = path;
    }

    /**
     * The path defaults to an empty array, so getPath never returns null for events built here.
     */
    public IndexEvent(Object source, Object changedElement) {
        this(source, changedElement, new Object[0]);
    }

    public Object getChangedElement() {
        return changedElement;
    }

    public Object[] getPath() {
        return path;
    }
}
