/*
 * Contract for a request that names its target resource, holds attributes keyed by string, and
 * gives access to a Session, with a create flag on getSession.
 */
package com.quavotia.oneoone.framework.service;

import java.util.Enumeration;

public interface Request {

    public Session getSession(boolean create);

    public String getResourceName();
    public void setAttribute(String key, Object object);
    public Object getAttribute(String key);
    public Enumeration getAttributeKeys();
    public void removeAttribute(String key);

}
