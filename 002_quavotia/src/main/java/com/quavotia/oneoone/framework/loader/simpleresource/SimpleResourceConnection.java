/*
 * Opens the named resource once, on the first connect or getInputStream call, and hands back that
 * same stream afterwards. The thread's context class loader is preferred, falling back to the
 * loader of this class.
 */
package com.quavotia.oneoone.framework.loader.simpleresource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Connection for "simpleresource" URLs: the path of the URL names a class-path resource, which is
 * read through the context class loader (simpleresource:/resources/oneoone/framework.properties).
 */
public class SimpleResourceConnection extends URLConnection {
    private InputStream in;

    public SimpleResourceConnection(URL url) {
        super(url);
    }

    public void connect() throws IOException {
        if (connected)
            return;
        String name = url.getPath();
        // Class loader resource names take no leading slash, so every one is stripped: the path
        // "//a/b" becomes "a/b".
        while (name.startsWith("/"))
            name = name.substring(1);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
            loader = SimpleResourceConnection.class.getClassLoader();
        in = loader.getResourceAsStream(name);
        // On failure connected stays false, so a later call tries again.
        if (in == null)
            throw new FileNotFoundException(url.toString());
        connected = true;
    }

    public InputStream getInputStream() throws IOException {
        connect();
        return in;
    }
}
