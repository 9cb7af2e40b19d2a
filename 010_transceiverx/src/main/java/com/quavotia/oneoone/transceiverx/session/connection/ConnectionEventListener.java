/*
 * Callbacks a connection makes after a socket is set up and when it disconnects.
 */
package com.quavotia.oneoone.transceiverx.session.connection;

public abstract interface ConnectionEventListener
{
  public abstract void onConnected(ConnectionEvent paramConnectionEvent);

  public abstract void onDisconnected(ConnectionEvent paramConnectionEvent);
}
