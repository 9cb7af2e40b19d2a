/*
 * Pluggable back end that IndexFactory instantiates by class name, creating an Index or setting up
 * a repository from an environment map. The constants are map keys for URI, base, user and
 * password.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.IOIException;

import java.util.Map;

public interface IndexProvider {

    public static final String KEY_URI = "com.quavotia.oneoone.repository.IndexFactory.URI";

    public static final String KEY_BASE = "com.quavotia.oneoone.repository.IndexFactory.Base";

    public static final String KEY_USER = "com.quavotia.oneoone.repository.IndexFactory.User";

    public static final String KEY_PASSWORD = "com.quavotia.oneoone.repository.IndexFactory.Password";

    public Index createIndex(Map environment) throws IOIException;

    public void setupRepository(Map environment) throws IOIException;
}
