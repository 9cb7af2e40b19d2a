/*
 * Handles one stream request that calls the client's session to untune a guaranteed unicast
 * channel and returns a ResAck holding the request's message key, a code and a description.
 * handleRequest casts the request and response to their IOI types, takes the channel ID from the
 * StreamUntuneGUnicast message and passes it to untuneGuaranteedUnicastChannel on the request's
 * session. On success the ack carries IOIX_SUCCESS and its mapped text; a StationXException
 * instead puts its own code and message into the ack. Every call also updates a counter and a
 * timestamp that two of the five resource entries added in the constructor read back whenever they
 * are queried.
 */
package com.quavotia.oneoone.stationx.handler;

import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.stationx.StationXException;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.transport.IOIRequestImpl;
import com.quavotia.oneoone.stationx.transport.IOIResponseImpl;
import com.quavotia.oneoone.stationx.transport.Request;
import com.quavotia.oneoone.stationx.transport.Response;
import com.quavotia.oneoone.stationx.transport.ResponseCode;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.ResAck;
import com.quavotia.oneoone.stationx.transport.parser.StreamUntuneGUnicast;

import java.util.Date;

public class StreamUntuneGUnicastHandler extends BaseHandler {

	/**
	 * Total requests this instance has handled, including ones whose untune failed, because it is
	 * incremented before the try block.
	 */
	private long serviceCount;

	/**
	 * Epoch milliseconds of the latest request; before any request it is 0, so the matching entry
	 * shows the epoch date.
	 */
	private long lastAccessedTime;

	/**
	 * Of the five entries, only service count and last accessed time change; both read the fields
	 * each time getValue runs, so they always show the current values.
	 */
	public StreamUntuneGUnicastHandler() {
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "class";
			}

			public String getValue() {
				return StreamUntuneGUnicastHandler.this.getClass().getName();
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "stream message id";
			}

			public String getValue() {
				return "1132";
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
				return serviceCount + "";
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

	public void handleRequest(Request req, Response resp) throws ServiceException {

		// receives request and response
		IOIRequestImpl request = (IOIRequestImpl) req;
		IOIResponseImpl response = (IOIResponseImpl) resp;

		// converts request and sets response message
		StreamUntuneGUnicast reqmsg = (StreamUntuneGUnicast) request.getMessage();
		// A clone of the request's message key becomes the ack's key, so the reply matches the
		// request it answers.
		ResAck resmsg = new ResAck((IOIStreamMessageKey)reqmsg.getMessageKey().clone());

		// increases service count and last accessed time
		serviceCount++;
		lastAccessedTime = System.currentTimeMillis();

		// gets the existing session without creating one
		IOISession session = (IOISession) req.getSession(false);

		// Only StationXException is caught, so any other exception from the untune call leaves
		// this method before an ack is set on the response.
		try {

			// untunes unicast
			session.untuneGuaranteedUnicastChannel(reqmsg.getChannelID());

			// sets response code and description
			resmsg.setCode(ResponseCode.IOIX_SUCCESS);
			// The description is derived from the code just stored, through ResponseCode's table.
			resmsg.setDescription(ResponseCode.getCodeMessage(resmsg.getCode()));

		} catch (StationXException e) {
			// An untune failure is sent back as the ack's code and description rather than thrown
			// to the caller.
			resmsg.setCode(e.getCode());
			resmsg.setDescription(e.getMessage());
		}

		// sets response message
		response.setMessage(resmsg);
	}

	/**
	 * Built from the runtime class, so a subclass reports its own simple name; when there is no
	 * dot, lastIndexOf gives -1 and substring(0) keeps the whole name.
	 */
	public String getResourceName() {
		String classPath = this.getClass().getName();
		// Keeps the simple class name, e.g.
		// "com.quavotia.oneoone.stationx.handler.StreamUntuneGUnicastHandler" gives
		// "StreamUntuneGUnicastHandler".
		return classPath.substring(classPath.lastIndexOf(".") + 1);
	}

	public String getResourceType() {
		return "handler";
	}

	public boolean indexible() {
		return false;
	}
}
