/*
 * Common parent for the handlers. It joins AbstractResource with RequestHandler and holds an
 * IOIMessageBroker reference through a getter and setter pair.
 */
package com.quavotia.oneoone.stationx.handler;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.transport.RequestHandler;

public abstract class BaseHandler extends AbstractResource implements
		RequestHandler {

	/**
	 * Stays null until setMessageBroker is called.
	 */
	private IOIMessageBroker messageBroker;

	public BaseHandler() {
		super();
	}

	public IOIMessageBroker getMessageBroker() {
		return messageBroker;
	}

	public void setMessageBroker(IOIMessageBroker messageBroker) {
		this.messageBroker = messageBroker;
	}

}
