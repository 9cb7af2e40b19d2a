package com.quavotia.oneoone.framework.jndi.flat;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

/**
 * Root context factory for creating flat context.
 * 
 * Explicitly set "java.naming.factory.initial" environment property when
 * using this factory.
 */
public class FlatInitCtxFactory implements InitialContextFactory {

    /**
     * @see javax.naming.spi.InitialContextFactory#getInitialContext(Hashtable)
     */
    public Context getInitialContext (Hashtable env) {
        // The environment is handed to FlatCtx unchanged, so every property the caller set reaches
        // the flat context.
        return new FlatCtx(env);
    }
}
