/*
 * Tunes the requesting session to the guaranteed multicast channel named in the request, and
 * acknowledges with a ResAck cloned from the request key. On success the ack carries the success
 * code and its standard message. When the session's tune call throws, the exception is read as a
 * StationXException, and its own code and message go into the ack instead. The per-call counters
 * feed the resource entries registered in the constructor.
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
import com.quavotia.oneoone.stationx.transport.parser.StreamTuneGMulticast;

import java.util.Date;

/** stream message. tuneGMulticast-1121 */
public class StreamTuneGMulticastHandler extends BaseHandler {

	/**
	 * Counts every call that reaches handleRequest, including calls where tuning fails.
	 */
	private long serviceCount;
	/**
	 * Stays 0 until the first call, so the "Last accessed time" entry shows the epoch date until
	 * then.
	 */
	private long lastAccessedTime;

	public StreamTuneGMulticastHandler() {
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "class";
			}

			public String getValue() {
				return StreamTuneGMulticastHandler.this.getClass().getName();
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "stream message id";
			}

			public String getValue() {
				return "1121";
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
				return "" + StreamTuneGMulticastHandler.this.serviceCount;
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Last accessed time";
			}

			public String getValue() {
				return new Date(StreamTuneGMulticastHandler.this.lastAccessedTime).toString();
			}
		});
	}

	public void handleRequest(Request req, Response resp) throws ServiceException {
		IOIRequestImpl request = (IOIRequestImpl) req;
		IOIResponseImpl response = (IOIResponseImpl) resp;
		StreamTuneGMulticast reqmsg = (StreamTuneGMulticast) request.getMessage();
		ResAck resmsg = new ResAck((IOIStreamMessageKey) reqmsg.getMessageKey().clone());
		serviceCount++;
		lastAccessedTime = System.currentTimeMillis();
		IOISession session = (IOISession) req.getSession(false);
		try {
			// The session does the tuning. Any exception from it skips the two success lines
			// below, and the catch block fills the ack from the exception.
			session.tuneGuaranteedMulticastChannel(reqmsg.getChannelID());
			resmsg.setCode(ResponseCode.IOIX_SUCCESS);
			resmsg.setDescription(ResponseCode.getCodeMessage(resmsg.getCode()));
		} catch (Exception e) {
			resmsg.setCode(((StationXException) e).getCode());
			resmsg.setDescription(((StationXException) e).getMessage());
		}
		// The ack is placed on the response in both the success case and the failure case.
		response.setMessage(resmsg);
	}

	public String getResourceName() {
		String classPath = getClass().getName();
		// Yields the simple class name, here StreamTuneGMulticastHandler; with no dot, lastIndexOf
		// returns -1 and the whole name is kept.
		return classPath.substring(classPath.lastIndexOf(".") + 1);
	}

	public String getResourceType() {
		return "handler";
	}

	public boolean indexible() {
		return false;
	}
}
