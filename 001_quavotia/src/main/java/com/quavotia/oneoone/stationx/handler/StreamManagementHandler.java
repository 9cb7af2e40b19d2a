/*
 * Handles a stream management message. If the request has a session, it is pinged first. The call
 * is then counted and timed, and a ResAck keyed with a clone of the request's key is returned as
 * the reply. The constructor registers five ResourceInfo entries that describe the handler, and
 * their count and time are read from the fields when getValue runs.
 */
package com.quavotia.oneoone.stationx.handler;

import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.transport.IOIRequestImpl;
import com.quavotia.oneoone.stationx.transport.IOIResponseImpl;
import com.quavotia.oneoone.stationx.transport.Request;
import com.quavotia.oneoone.stationx.transport.Response;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.ResAck;
import com.quavotia.oneoone.stationx.transport.parser.StreamManagement;

import java.util.Date;

public class StreamManagementHandler extends BaseHandler {
	/**
	 * Per-instance count of handled requests.
	 */
	private long serviceCount = 0;
	private long lastAccessedTime = 0;

	public StreamManagementHandler() {
		super();

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "class";
			}

			public String getValue() {
				return StreamManagementHandler.this.getClass().getName();
			}
		});

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "stream message id";
			}

			public String getValue() {
				return "1301";
			}
		});

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Return type";
			}

			public String getValue() {
				return "" + ResAck.class.getSimpleName();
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

		// Pinging happens before the message cast, so a session is still pinged even if the cast
		// below fails.
		IOISession sess = (IOISession) request.getSession(false);
		// Without a session the ping is skipped and the ack is still sent.
		if (sess != null) {
			sess.ping();
		}

		StreamManagement reqmsg = (StreamManagement) request.getMessage();
		ResAck resmsg = new ResAck(
				(IOIStreamMessageKey) reqmsg.getMessageKey().clone());

		// Counted only after the cast and key clone succeed, so a request that fails there does
		// not raise the count.
		this.serviceCount++;
		this.lastAccessedTime = System.currentTimeMillis();

		response.setMessage(resmsg);
	}

	public String getResourceName() {
		String classPath = this.getClass().getName();
		// With no dot in the name, lastIndexOf returns -1 and substring(0) keeps the name whole.
		return classPath.substring((classPath.lastIndexOf(".") + 1));
	}

	public String getResourceType() {
		return "handler";
	}

	public boolean indexible() {
		return false;
	}
}
