/*
 * Gives the NIO layer a new IOIPacket codec on each call; release keeps no pool and does nothing.
 */
package com.quavotia.oneoone.stationx.transport;

import kr.quavotia.net.nio.NioProtocolFactory;
import kr.quavotia.net.nio.ProtocolCodec;

public class H25ProtocolFactory implements NioProtocolFactory {

    public ProtocolCodec createCodec() {
        return new IOIPacket();
    }

    public void release(ProtocolCodec codec) {
        return;
    }

}
