/*
 * A group holding a list of ObjectType entries.
 */
package com.quavotia.oneoone.document.model;

import java.util.List;

public interface GroupType {
    public List<ObjectType> getObject();

    public boolean isSetObject();

    public void unsetObject();
}
