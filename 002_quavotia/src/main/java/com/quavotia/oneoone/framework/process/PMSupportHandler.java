/*
 * Contract for code handlers; a null return sends no reply.
 */
package com.quavotia.oneoone.framework.process;

public interface PMSupportHandler {
    public StreamManagement handleRequest(StreamManagement sm) throws PMSupportException;
}
