package com.quavotia.oneoone.stationx.guaranteed;

import com.quavotia.oneoone.framework.service.AbstractService;
import com.quavotia.oneoone.framework.service.Service;

/**
 * <P>Description	: The 'QueueService' - a static access point
 * to the registered queue service.
 * 
 * For getting the specified queue this class has the
 * 'getQueue' method, which looks the queue up in the
 * registered service and returns it if found.
 * 
 * The 'getChannels' method gets the channels from
 * the registered service.
 */
public class QueueService {
	/**
	 * One static slot shared by all callers; setQueueService replaces whatever was there.
	 */
	private static AbstractService abstractQueueService;

	/**
	 * <br>Description : gets the specified message queue.
	 * @param name the queue name.
	 * @return the specified message queue.
	 * @throws QueueException fails to get the queue.
	 */
	public static Queue getQueue(String name) throws QueueException {
		// Only an unset service raises QueueException. A service of another type, or a failed
		// lookup, returns null, so callers must check for null.
		if (null == abstractQueueService) {
			throw new QueueException("Queue service not started");
		}
		try {
			if(!(abstractQueueService instanceof AbstractGuaranteedMessageService)) return null;
			return ((AbstractGuaranteedMessageService)abstractQueueService).getQueue(name);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * <br>Description : gets the channels from all queue's.
	 * @param tunerName the name of tuner.
	 * @param isMulticast the multicast flag passed to the service.
	 * @return channels from all queue's.
	 * @throws QueueException fails to get the channels.
	 */
	public static Object[] getChannels(String tunerName, boolean isMulticast)
	    throws QueueException {
		if (null != abstractQueueService) {
			// Status 3 (stopped) or no service at all gives an empty array, never an exception.
			if(Service.STATUS_STOPPED != abstractQueueService.getStatus()){
			if(abstractQueueService instanceof AbstractGuaranteedMessageService)
				return ((AbstractGuaranteedMessageService)abstractQueueService)
				.getChannels(tunerName,isMulticast);
			}else return new Object[0];
		}else return new Object[0];
		
		// Reached when the service is running but is not an AbstractGuaranteedMessageService.
		return new Object[0];
	}

	/**
	 * <br>Description : gets queue service.
	 * @return queue service.
	 */
	public static AbstractService getQueueService() {
		return abstractQueueService;
	}

	/**
	 * <br>Description : sets queue service.
	 * @param abstractQueueService the abstract queue service
	 * to set.
	 */
	public static void setQueueService(AbstractService abstractQueueService) {
		// Passing null clears the slot, and getQueue then throws "Queue service not started"
		// again.
		QueueService.abstractQueueService = abstractQueueService;
	}

}
