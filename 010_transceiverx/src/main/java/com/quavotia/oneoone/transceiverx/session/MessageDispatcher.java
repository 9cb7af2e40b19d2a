/*
 * Routes each parsed message to the registered handlers, tried in registration order, and gives it
 * to the first whose canHandle accepts it. A message that no handler takes goes to the optional
 * fallback handler or is dropped. process loops until parsing fails or a handler throws.
 */
package com.quavotia.oneoone.transceiverx.session;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;

import java.io.InputStream;
import java.util.Vector;

public class MessageDispatcher implements MessageProcessor {

    /**
     * Kept in registration order and locked by register and unregister.
     */
    Vector handlers = new Vector();      
    MessageHandler unhandledMessageHandler;
    
    public MessageDispatcher() {
    }
    
    public void registerHandler(MessageHandler handler) {
        synchronized(handlers) {
	        int count = handlers.size();
	        for (int i = 0; i < count; i++) {
	            // Handlers equal to one already registered are ignored, so each one is called at
	            // most once per message.
	            if (handlers.get(i).equals(handler))
	                return;
	        }
	        handlers.add(handler);
        }
    }
    
    public void unregisterHandler(MessageHandler handler) {
        synchronized(handlers) {
	        handlers.remove(handler);
        }
    }
	
	public void process(InputStream is) throws Exception {
		while (true) {
	    	IOIStreamMessage msg = null;
	    	
			if(is == null)
				throw new TrxException(ErrorCode.INVALID_MESSAGE);
				
			msg = IOIStreamMessage.createMessage(is);
			if(null == msg)
				throw new TrxException(ErrorCode.INVALID_MESSAGE);

            int i;
	        for (i = 0; i < handlers.size(); i++) {
	            MessageHandler handler = (MessageHandler) handlers.get(i);
	            if (handler.canHandle (msg)) {
	                handler.handleMessage (msg);
	                break;
	            }
	        }
	        
	        // i reaches the size only when no handler accepted. With handlers A and B, if B
	        // accepts then i stops at 1; if neither does, i reaches 2 and the fallback runs.
	        if ((i >= handlers.size()) && (unhandledMessageHandler != null))
                unhandledMessageHandler.handleMessage(msg);
		}
	}
	
	public void setUnhandledMessageHandler(MessageHandler handler) {
	    unhandledMessageHandler = handler;
	}
}
