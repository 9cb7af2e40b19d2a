/*
 * Handles an acknowledgement-confirmation request. handleRequest casts the request and response to
 * their IOI implementations, then records a call count and time. It tells the caller's session
 * whether the message code equals 1 and sends no reply message. The constructor registers five
 * ResourceInfo entries. Their getValue runs on demand, so the count and time entries show the
 * fields as they are at the moment they are read.
 */
package com.quavotia.oneoone.stationx.handler;

import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.transport.IOIRequestImpl;
import com.quavotia.oneoone.stationx.transport.IOIResponseImpl;
import com.quavotia.oneoone.stationx.transport.Request;
import com.quavotia.oneoone.stationx.transport.Response;
import com.quavotia.oneoone.stationx.transport.parser.AckConfirm;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.ResAck;

import java.util.Date;

public class AckConfirmHandler extends BaseHandler {
	/**
	 * Incremented once per handleRequest call and read by the "Service count" entry.
	 */
	private long serviceCount = 0;
	/**
	 * Milliseconds since the epoch of the latest call. It stays 0 until the first call, so the
	 * entry then shows the epoch itself.
	 */
	private long lastAccessedTime = 0;

	public AckConfirmHandler() {
		super();

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "class";
			}

			public String getValue() {
				return AckConfirmHandler.this.getClass().getName();
			}
		});

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "stream message id";
			}

			public String getValue() {
				return "9998";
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

		AckConfirm reqmsg = (AckConfirm) request.getMessage();
		ResAck resmsg = new ResAck(
				(IOIStreamMessageKey) reqmsg.getMessageKey().clone());

		this.serviceCount++;
		this.lastAccessedTime = System.currentTimeMillis();

		IOIStreamMessageKey msgkey = reqmsg.getMessageKey();
		String channel = msgkey.getDestinationChannel();

		IOISession sess = null;
		// When no session comes back, the confirm step is skipped and the handler still finishes.
		// Code 1 gives confirm(true); any other code, such as 0 or 2, gives confirm(false).
		if (null != (sess = (IOISession) req.getSession(false))) {
			sess.confirm(1 == reqmsg.getCode());
		}

		// A null message means nothing is sent back for this request.
		response.setMessage(null);
	}

	public String getResourceName() {
		// Keeps the text after the last dot, so
		// "com.quavotia.oneoone.stationx.handler.AckConfirmHandler" becomes "AckConfirmHandler".
		// With no dot, lastIndexOf gives -1 and substring(0) keeps the whole name.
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
