/*
 * Connection for UDP services, exposing a concurrency value and a handler for each received
 * datagram.
 */
package com.quavotia.oneoone.framework.service;

import java.net.DatagramPacket;

/**
 * Connection interface for UDP services.
 */
public interface UDPConnection extends Connection {

    public int concurrent();

    public void handleDatagram(DatagramPacket packet) throws ServiceException;
}
