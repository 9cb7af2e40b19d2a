/*
 * Registration of connection listeners; Connection ignores a second add of an equal listener.
 */
package com.quavotia.oneoone.transceiverx.session.connection;

public abstract interface ConnectionEventProvider
{
  public abstract void addConnectionListener(ConnectionEventListener paramConnectionEventListener);

  public abstract void removeConnectionListener(ConnectionEventListener paramConnectionEventListener);
}
