/*
 * Callbacks a Connection invokes after opening a socket and after dropping it.
 */
package com.quavotia.oneoone.transceiverx.session.connection;

import com.quavotia.oneoone.transceiverx.TrxException;

public interface ConnectionEventListener {
    void onConnected(ConnectionEvent event) throws TrxException;
    void onDisconnected(ConnectionEvent event);
}
