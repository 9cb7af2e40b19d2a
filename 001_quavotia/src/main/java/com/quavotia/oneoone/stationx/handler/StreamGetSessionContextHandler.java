/*
 * Answers a session-context request with a bare ResAck. handleRequest casts the request, keys a
 * new ResAck with a clone of the request's message key, bumps the call count and last-access time,
 * and sets the ack as the response. Nothing is read from or written to the session here. The
 * constructor registers five ResourceInfo entries, and the count and time entries read the fields
 * each time they are shown.
 */
package com.quavotia.oneoone.stationx.handler;

import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.stationx.transport.IOIRequestImpl;
import com.quavotia.oneoone.stationx.transport.IOIResponseImpl;
import com.quavotia.oneoone.stationx.transport.Request;
import com.quavotia.oneoone.stationx.transport.Response;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.ResAck;
import com.quavotia.oneoone.stationx.transport.parser.StreamGetSessionContext;

import java.util.Date;

public class StreamGetSessionContextHandler extends BaseHandler {
	/**
	 * Number of requests handled.
	 */
	private long serviceCount = 0;
	/**
	 * Last request time in epoch milliseconds; 0 before any request.
	 */
	private long lastAccessedTime = 0;

	public StreamGetSessionContextHandler() {
		super();

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "class";
			}

			public String getValue() {
				return StreamGetSessionContextHandler.this.getClass().getName();
			}
		});

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "stream message id";
			}

			public String getValue() {
				return "1211";
			}
		});

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Return type";
			}

			public String getValue() {
				return ResAck.class.getSimpleName();
			}
		});

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Service count";
			}

			public String getValue() {
				return "" + serviceCount;
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Last accessed time";
			}

			public String getValue() {
				return new Date(lastAccessedTime).toString();
			}
		});
	}

	public void handleRequest(Request req, Response resp)
			throws ServiceException {
		IOIRequestImpl request = (IOIRequestImpl) req;
		IOIResponseImpl response = (IOIResponseImpl) resp;

		// Throws ClassCastException if the parsed message has another type.
		StreamGetSessionContext reqmsg = (StreamGetSessionContext) request
				.getMessage();
		ResAck resmsg = new ResAck(
				(IOIStreamMessageKey) reqmsg.getMessageKey().clone());

		this.serviceCount++;
		this.lastAccessedTime = System.currentTimeMillis();

		// The ack reaches the caller with no code or description set by this handler.
		response.setMessage(resmsg);
	}

	public String getResourceName() {
		// Simple name of the runtime class, for example "StreamGetSessionContextHandler".
		String classPath = this.getClass().getName();
		return classPath.substring((classPath.lastIndexOf(".") + 1));
	}

	public String getResourceType() {
		return "handler";
	}

	public boolean indexible() {
		return false;
	}
}
