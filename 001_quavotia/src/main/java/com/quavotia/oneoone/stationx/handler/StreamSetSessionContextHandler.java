/*
 * Answers the set-session-context request with a ResAck whose code is always 0 and whose
 * description is the current session's ID. Of the request, only its key is used, cloned into the
 * ack; no other request field is read. If the response already holds a message, the handler
 * returns at once without counting the call. The constructor exposes the class, message id, return
 * type, call counter and last access time as resource entries.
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
import com.quavotia.oneoone.stationx.transport.parser.StreamSetSessionContext;

import java.util.Date;

/** stream message. setSessionContext-1221 */
public class StreamSetSessionContextHandler extends BaseHandler {

	/**
	 * Incremented only for calls that reach ack construction, not for calls skipped because a
	 * response already existed.
	 */
	private long serviceCount;
	/**
	 * Stays 0 until the first counted call, so the "Last accessed time" entry shows the epoch date
	 * until then.
	 */
	private long lastAccessedTime;

	public StreamSetSessionContextHandler() {
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "class";
			}

			public String getValue() {
				return StreamSetSessionContextHandler.this.getClass().getName();
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "stream message id";
			}

			public String getValue() {
				return "1221";
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Return type";
			}

			public String getValue() {
				return "ResAck";
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Service count";
			}

			public String getValue() {
				return "" + StreamSetSessionContextHandler.this.serviceCount;
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Last accessed time";
			}

			public String getValue() {
				return new Date(StreamSetSessionContextHandler.this.lastAccessedTime).toString();
			}
		});
	}

	public void handleRequest(Request req, Response resp) throws ServiceException {
		IOIRequestImpl request = (IOIRequestImpl) req;
		IOIResponseImpl response = (IOIResponseImpl) resp;
		
		// Checked before anything is counted or built, so an earlier response is never
		// overwritten.
		if (resp.getMessage() != null) // a response is already set
			return;

		StreamSetSessionContext reqmsg = (StreamSetSessionContext) request.getMessage();
		ResAck resmsg = new ResAck((IOIStreamMessageKey) reqmsg.getMessageKey().clone());
		serviceCount++;
		lastAccessedTime = System.currentTimeMillis();

		int code = 0;

		resmsg.setCode(code);
		// Relies on a session already existing on the request; the session ID is sent back as the
		// ack description.
		resmsg.setDescription(request.getSession(false).getSessionId());
		response.setMessage(resmsg);
	}

	public String getResourceName() {
		String classPath = getClass().getName();
		return classPath.substring(classPath.lastIndexOf(".") + 1);
	}

	public String getResourceType() {
		return "handler";
	}

	public boolean indexible() {
		return false;
	}
}
