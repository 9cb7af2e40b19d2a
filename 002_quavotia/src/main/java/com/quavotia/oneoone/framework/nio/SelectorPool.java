/*
 * Declares no methods, so it serves only as a type marker.
 */
package com.quavotia.oneoone.framework.nio;

public interface SelectorPool {
}
