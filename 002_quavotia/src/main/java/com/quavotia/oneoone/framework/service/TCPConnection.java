package com.quavotia.oneoone.framework.service;

import java.net.Socket;

/**
 * Server can talk to client by this interface
 * through the connection.  This interface provide
 * a set of methods that is related with TCP connection.
 */
public interface TCPConnection extends Connection {

    /**
     * These expose the underlying socket of the TCP connection.
     */
    public Socket getSocket();
    public void setSocket(Socket socket);

    public void closeConnection();
}
