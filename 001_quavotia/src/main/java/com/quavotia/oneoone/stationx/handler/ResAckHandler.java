/*
 * Handles an incoming ResAck message. handleRequest counts the call, stores its time, asks the
 * message to print itself and sets no reply. The constructor registers five ResourceInfo entries
 * for the resource view. The count and time entries read the fields each time getValue runs, while
 * the class, id and return-type entries return fixed text.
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

import java.util.Date;

public class ResAckHandler extends BaseHandler {
	/**
	 * Per-instance total of handled requests, shown by the "Service count" entry.
	 */
	private long serviceCount = 0;
	/**
	 * Epoch milliseconds of the latest request; 0 until the first one arrives.
	 */
	private long lastAccessedTime = 0;

	public ResAckHandler() {
		super();

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "class";
			}

			public String getValue() {
				return ResAckHandler.this.getClass().getName();
			}
		});

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "stream message id";
			}

			public String getValue() {
				return "9999";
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
		// These casts throw ClassCastException if the transport passes other Request, Response or
		// message types.
		IOIRequestImpl request = (IOIRequestImpl) req;
		IOIResponseImpl response = (IOIResponseImpl) resp;

		ResAck reqmsg = (ResAck) request.getMessage();
		ResAck resmsg = new ResAck((IOIStreamMessageKey) reqmsg
				.getMessageKey().clone());

		// The count is raised only after the cast and key clone succeed, so a request that fails
		// there is not counted.
		this.serviceCount += 1;
		this.lastAccessedTime = System.currentTimeMillis();

		reqmsg.printMessage();

		// A null message means this handler sends nothing back.
		response.setMessage(null);
	}

	public String getResourceName() {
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
