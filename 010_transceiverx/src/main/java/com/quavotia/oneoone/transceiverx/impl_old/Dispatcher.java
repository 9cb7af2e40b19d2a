/*
 * Declares the connect, disconnect and dispatch steps of a message dispatcher.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

public interface Dispatcher{
    public void connect() throws Exception;
    public void disconnect() throws Exception;
    public void dispatch() throws Exception;
}
