/*
 * An abstract thread-pool job that wraps one stream message with its subject, delivery mode, due
 * time, status and reference count, and exposes it through the Message interface. Subclasses
 * supply tryAssign. addRef and release count references, and release calls onRelease once the
 * count reaches zero. getResource builds an inner Wrapper that reports the message to the resource
 * framework as a list of name and value entries.
 */
package com.quavotia.oneoone.stationx.job;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceInfoSupport;
import com.quavotia.oneoone.framework.resource.ResourceMapSupport;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;
import com.quavotia.util.IPAddress;
import com.quavotia.util.XMLEncoder;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

public abstract class StreamMessageJob extends Job implements Message {

	protected String subject;
	protected IOIStreamMessage message;
	/**
	 * Changed only inside the synchronized addRef and release, and release never takes it below
	 * zero.
	 */
	protected int refcount = 0;
	protected int deliveryMode;
	/**
	 * Starts at 0, and delete sets it to 4; Wrapper uses it as an index into Message.statusTypes.
	 */
	protected int status = 0;
	/**
	 * Absolute time in epoch milliseconds; isExpired turns true once the clock passes it.
	 */
	protected long due;


	public StreamMessageJob(String jobSubject, IOIStreamMessage msg) {
		this(jobSubject, msg, Job.DELIVERY_POINT_BLANK);
	}

	public StreamMessageJob(String jobSubject, IOIStreamMessage msg, int mode) {
		// Due is now plus the message's ttl, so msg must be a StreamSendMessage or the cast throws
		// ClassCastException; for example, ttl 5000 at clock 1000 gives due 6000.
		this(jobSubject, msg, mode, System.currentTimeMillis() + ((StreamSendMessage) msg).getTtl());
	}

	public StreamMessageJob(String jobSubject, IOIStreamMessage msg, int mode, long due) {
		super(null);
		this.subject = jobSubject;
		this.message = msg;
		this.deliveryMode = mode;
		this.due = due;
	}

	public int getStatus() {
		return status;
	}

	public String getJobSubject() {
		return subject;
	}

	public IOIStreamMessage getMessage() {
		return message;
	}

	public int getJobDeliveryMode() {
		return deliveryMode;
	}

	public int getBalanceMode() {
		return Job.BALANCE_ROUND_ROBIN;
	}

	public long getDue() {
		return due;
	}

	public void delete() {
		status = 4;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() > due;
	}

	public abstract boolean tryAssign(Object ID);

	public boolean confirmRequired() {
		return false;
	}

	public void onRelease() {
	}

	public void reset() {
	}

	public synchronized int addRef() {
		return ++refcount;
	}

	/**
	 * Decrements only while positive and then calls onRelease whenever the count is zero. With
	 * count 1, release returns 0 and calls onRelease; at count 0 it stays 0 and calls onRelease
	 * again.
	 */
	public synchronized int release() {
		if (refcount > 0)
			refcount--;
		if (refcount == 0)
			onRelease();

		return refcount;
	}

	public int getRefCount() {
		return refcount;
	}


	/**
	 * A non-static inner class, so it reads the enclosing job's current message and status each
	 * time it is queried.
	 */
	class Wrapper extends AbstractResource {

		public String getResourceId() {
			// Joins session ID and message sequence with an underscore; session S1 with sequence 7
			// gives S1_7.
			return message.getMessageKey().getSessionID() + "_" + message.getMessageKey().getMessageSequence();
		}

		public String getResourceName() {
			return getResourceId();
		}

		public String getResourceType() {
			return "message";
		}

		/**
		 * Any exception while building the list, such as a message that is not a StreamSendMessage
		 * or a status outside statusTypes, makes this return null instead of a partial list.
		 */
		protected Enumeration getAdditionInfo() {
			try {
				StreamSendMessage msg = (StreamSendMessage) message;
				IOIStreamMessageKey key = msg.getMessageKey();
				Map infos = msg.getInformation();
				Vector v = new Vector();
				v.add(new ResourceInfoSupport("Station", "" + IPAddress.toString(key.getSenderStationAddress())));
				v.add(new ResourceInfoSupport("Session", key.getSessionID()));
				v.add(new ResourceInfoSupport("Destination queue", key.getDestinationChannel()));
				v.add(new ResourceInfoSupport("Sequence", "" + key.getMessageSequence()));
				// The 0xff mask keeps the index within 0 to 255, so a negative byte or short value
				// such as -1 maps to 255.
				v.add(new ResourceInfoSupport("Delivery type", "" + Message.deliveryTypes[key.getDeliveryType() & 0xff]));
				v.add(new ResourceInfoSupport("Message size", "" + msg.getMessageContentsSize()));
				v.add(new ResourceInfoSupport("Time to live", "" + msg.getTtl() + " msec"));
				v.add(new ResourceInfoSupport("Status", Message.statusTypes[status]));
				if (infos != null)
					v.add(new ResourceMapSupport("Header", infos));
				v.add(new ResourceInfoSupport("Message body", XMLEncoder.encodeAttr(msg.buildMessageContentsString())));
				return v.elements();
			} catch (Exception e) {
				return null;
			}
		}
	}

	public Object getDestination() {
		return message.getMessageKey().getDestinationChannel();
	}

	public Resource getResource() {
		return new Wrapper(); 
	}
	
	
	//	confirm delivery interface
	public void confirmMakeReady() { }
	/**
	 * Default confirm-delivery values: no confirm due time, and the job never reports itself
	 * ready.
	 */
	public long getConfirmDue() { return 0; }
	public boolean isConfirmReady() { return false; } 
}
