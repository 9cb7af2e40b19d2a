/*
 * Builds a lookup table from stream message ID to handler, once, when the object is constructed,
 * so that incoming messages can be sent to their handler by ID. The constructor stores the broker
 * and then calls initializeHandlers. That call creates one throwaway message instance per pairing,
 * used only to ask whether the message takes a handler and what its stream ID is. Each accepted
 * handler receives the broker before it is stored. getHandler then returns the handler registered
 * for an ID.
 */
package com.quavotia.oneoone.stationx.transport;

import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.handler.AckConfirmHandler;
import com.quavotia.oneoone.stationx.handler.BaseHandler;
import com.quavotia.oneoone.stationx.handler.ResAckHandler;
import com.quavotia.oneoone.stationx.handler.StreamCompleteConfirmHandler;
import com.quavotia.oneoone.stationx.handler.StreamDeliveryMessageHandler;
import com.quavotia.oneoone.stationx.handler.StreamGetMessageHandler;
import com.quavotia.oneoone.stationx.handler.StreamGetSessionContextHandler;
import com.quavotia.oneoone.stationx.handler.StreamManagementHandler;
import com.quavotia.oneoone.stationx.handler.StreamSendMessageHandler;
import com.quavotia.oneoone.stationx.handler.StreamSetSessionContextHandler;
import com.quavotia.oneoone.stationx.handler.StreamTuneGMulticastHandler;
import com.quavotia.oneoone.stationx.handler.StreamTuneGUnicastHandler;
import com.quavotia.oneoone.stationx.handler.StreamTuneMulticastHandler;
import com.quavotia.oneoone.stationx.handler.StreamTuneUnicastHandler;
import com.quavotia.oneoone.stationx.handler.StreamUntuneGMulticastHandler;
import com.quavotia.oneoone.stationx.handler.StreamUntuneGUnicastHandler;
import com.quavotia.oneoone.stationx.handler.StreamUntuneMulticastHandler;
import com.quavotia.oneoone.stationx.handler.StreamUntuneUnicastHandler;
import com.quavotia.oneoone.stationx.transport.parser.AckConfirm;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.ResAck;
import com.quavotia.oneoone.stationx.transport.parser.StreamCompleteConfirm;
import com.quavotia.oneoone.stationx.transport.parser.StreamDeliveryMessage;
import com.quavotia.oneoone.stationx.transport.parser.StreamGetMessage;
import com.quavotia.oneoone.stationx.transport.parser.StreamGetSessionContext;
import com.quavotia.oneoone.stationx.transport.parser.StreamManagement;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;
import com.quavotia.oneoone.stationx.transport.parser.StreamSetSessionContext;
import com.quavotia.oneoone.stationx.transport.parser.StreamTuneGMulticast;
import com.quavotia.oneoone.stationx.transport.parser.StreamTuneGUnicast;
import com.quavotia.oneoone.stationx.transport.parser.StreamTuneMulticast;
import com.quavotia.oneoone.stationx.transport.parser.StreamTuneUnicast;
import com.quavotia.oneoone.stationx.transport.parser.StreamUntuneGMulticast;
import com.quavotia.oneoone.stationx.transport.parser.StreamUntuneGUnicast;
import com.quavotia.oneoone.stationx.transport.parser.StreamUntuneMulticast;
import com.quavotia.oneoone.stationx.transport.parser.StreamUntuneUnicast;

import java.util.Hashtable;
import java.util.Map;

public class TransportHandlers {
    /**
     * Keys are the Short stream IDs returned by each message's getStreamID, and values are the
     * matching handlers. Short compares by value, so a freshly boxed ID passed to getHandler still
     * finds its entry.
     */
    private Map handlers = new Hashtable();
    /**
     * Shared by every registered handler; each handler receives it in putHandler.
     */
    private IOIMessageBroker messageBroker;

    public TransportHandlers(IOIMessageBroker messageBroker) {
        this.messageBroker = messageBroker;
        // Must run after messageBroker is assigned, because putHandler hands that field to each
        // handler it registers.
        initializeHandlers();
    }

    /**
     * Adds one pairing per message type. If two messages reported the same stream ID, the later
     * put would replace the earlier handler.
     */
    void initializeHandlers() {
        putHandler(new AckConfirm(), new AckConfirmHandler());
        putHandler(new ResAck(), new ResAckHandler());
        putHandler(new StreamCompleteConfirm(), new StreamCompleteConfirmHandler());
        putHandler(new StreamDeliveryMessage(), new StreamDeliveryMessageHandler());
        putHandler(new StreamGetMessage(), new StreamGetMessageHandler());
        putHandler(new StreamGetSessionContext(), new StreamGetSessionContextHandler());
        putHandler(new StreamManagement(), new StreamManagementHandler());
        putHandler(new StreamSendMessage(), new StreamSendMessageHandler());
        putHandler(new StreamSetSessionContext(), new StreamSetSessionContextHandler());
        putHandler(new StreamTuneGMulticast(), new StreamTuneGMulticastHandler());
        putHandler(new StreamTuneGUnicast(), new StreamTuneGUnicastHandler());
        putHandler(new StreamTuneMulticast(), new StreamTuneMulticastHandler());
        putHandler(new StreamTuneUnicast(), new StreamTuneUnicastHandler());
        putHandler(new StreamUntuneGMulticast(), new StreamUntuneGMulticastHandler());
        putHandler(new StreamUntuneGUnicast(), new StreamUntuneGUnicastHandler());
        putHandler(new StreamUntuneMulticast(), new StreamUntuneMulticastHandler());
        putHandler(new StreamUntuneUnicast(), new StreamUntuneUnicastHandler());
    }

    /**
     * Registers the handler only when the message reports hasHandler(); otherwise the handler is
     * discarded and never receives the broker.
     */
    private void putHandler(IOIStreamMessage message, BaseHandler handler) {
        if (message.hasHandler()) {
            handler.setMessageBroker(messageBroker);
            handlers.put(message.getStreamID(), handler);
        }
    }

    /**
     * Returns null when no handler is registered for the ID. The cast assumes each stored
     * BaseHandler also implements RequestHandler, and one that does not would throw
     * ClassCastException here.
     */
    public RequestHandler getHandler(Short handlerID) {
        return (RequestHandler) handlers.get(handlerID);
    }

}
