/*
 * Contract for a response that holds attributes keyed by string and exposes an OutputStream to
 * write to.
 */
package com.quavotia.oneoone.framework.service;

import java.io.OutputStream;
import java.util.Enumeration;

public interface Response {

    public void setAttribute(String key, Object object);

    public Object getAttribute(String key);

    public void removeAttribute(String key);

    public Enumeration getAttributeKeys();

    public OutputStream getOutputStream();

}
