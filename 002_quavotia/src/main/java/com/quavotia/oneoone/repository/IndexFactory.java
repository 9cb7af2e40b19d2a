/*
 * Locates an IndexProvider implementation by class name and delegates to it, either to create an
 * Index or to set up a repository. The class name comes from the environment map when one is
 * given, otherwise from the system property KEY_PROVIDER, and falls back to defaultProviderClass.
 * The class is loaded reflectively and built with its no-argument constructor.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.IOIException;

import java.util.Map;

public class IndexFactory {

    public static final String KEY_PROVIDER = "com.quavotia.oneoone.repository.IndexFactory.ProviderClass";

    public static String defaultProviderClass = "com.quavotia.oneoone.repository.xmldb.IndexProviderImpl";

    /**
     * A null argument is ignored, so the default is never cleared.
     */
    public static void setDefaultProviderClass(String defaultProviderClass) {
        if (defaultProviderClass != null) {
            IndexFactory.defaultProviderClass = defaultProviderClass;
        }
    }

    public static Index createIndex() throws IOIException {
        return createIndex(null);
    }

    public static Index createIndex(Map environment) throws IOIException {
        String strProvider = null;

        // With a non-null map the system property is not consulted, even when the map lacks the
        // key.
        if (environment != null) {
            strProvider = (String) environment.get(KEY_PROVIDER);
        } else {
            strProvider = System.getProperty(KEY_PROVIDER);
        }
        if (strProvider == null) {
            strProvider = defaultProviderClass;
        }

        IndexProvider provider = null;
        try {
            // Any failure is wrapped in an IOIException, including a missing class, a class
            // without an accessible no-argument constructor, or one that is not an IndexProvider.
            @SuppressWarnings("rawtypes")
            Class c = Class.forName(strProvider);
            provider = (IndexProvider) c.newInstance();
        } catch (Throwable e) {
            throw new IOIException("DERIVED_EXCEPTION", "Index creation Failed", e);
        }

        // The same map, possibly null, is passed on to the provider.
        return provider.createIndex(environment);
    }

    public static void setupRepository() throws IOIException {
        setupRepository(null);
    }

    /**
     * Chooses the provider exactly as createIndex(Map) does.
     */
    public static void setupRepository(Map environment) throws IOIException {
        String strProvider = null;

        if (environment != null) {
            strProvider = (String) environment.get(KEY_PROVIDER);
        } else {
            strProvider = System.getProperty(KEY_PROVIDER);
        }
        if (strProvider == null) {
            strProvider = defaultProviderClass;
        }

        IndexProvider provider = null;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName(strProvider);
            provider = (IndexProvider) c.newInstance();
        } catch (Throwable e) {
            throw new IOIException("DERIVED_EXCEPTION", "Setup Repository Failed", e);
        }

        provider.setupRepository(environment);
    }
}
