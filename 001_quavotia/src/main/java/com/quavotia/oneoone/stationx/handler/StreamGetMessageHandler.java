/*
 * Turns message delivery on or off for the caller's session. handleRequest resets the session's
 * confirmation state to false, sets deliverable from whether the request's enable flag equals 1,
 * and counts the call. A ResAck carrying IOIX_SUCCESS and its description is filled in, but the
 * response message is set to null. The constructor registers five ResourceInfo entries, and the
 * count and time are read live.
 */
package com.quavotia.oneoone.stationx.handler;

import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.transport.IOIRequestImpl;
import com.quavotia.oneoone.stationx.transport.IOIResponseImpl;
import com.quavotia.oneoone.stationx.transport.Request;
import com.quavotia.oneoone.stationx.transport.Response;
import com.quavotia.oneoone.stationx.transport.ResponseCode;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.ResAck;
import com.quavotia.oneoone.stationx.transport.parser.StreamGetMessage;

import java.util.Date;

public class StreamGetMessageHandler extends BaseHandler {
	/**
	 * Number of handled requests, read by the "Service count" entry.
	 */
	private long serviceCount = 0;
	private long lastAccessedTime = 0;

	public StreamGetMessageHandler() {
		super();

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "class";
			}

			public String getValue() {
				return StreamGetMessageHandler.this.getClass().getName();
			}
		});

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "stream message id";
			}

			public String getValue() {
				return "1401";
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

		StreamGetMessage reqmsg = (StreamGetMessage) request.getMessage();

		ResAck resmsg = new ResAck(
				(IOIStreamMessageKey) reqmsg.getMessageKey().clone());

		this.serviceCount++;
		this.lastAccessedTime = System.currentTimeMillis();

		// The session is used without a null check, so this request must arrive with a session
		// already attached.
		IOISession sess = (IOISession) req.getSession(false);

		// Clears the confirmation before changing deliverability. Enable 1 gives
		// setDeliverable(true); 0 or any other value gives false.
		sess.confirm(false);
		sess.setDeliverable(1 == reqmsg.getEnable());

		resmsg.setCode(ResponseCode.IOIX_SUCCESS);
		// The description text is looked up from ResponseCode using the code just set.
		resmsg.setDescription(ResponseCode.getCodeMessage(resmsg.getCode()));

		// Null means no reply is sent, so resmsg is never delivered from this method.
		response.setMessage(null);
	}

	public String getResourceName() {
		String classPath = this.getClass().getName();
		// Simple name of the runtime class, for example "StreamGetMessageHandler".
		return classPath.substring((classPath.lastIndexOf(".") + 1));
	}

	public String getResourceType() {
		return "handler";
	}

	public boolean indexible() {
		return false;
	}
}
