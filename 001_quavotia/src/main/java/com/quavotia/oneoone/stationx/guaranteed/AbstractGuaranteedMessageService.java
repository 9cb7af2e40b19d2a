/*
 * Base class for guaranteed message services: subclasses supply queues and channels. The
 * constructor registers read-only start-time, elapsed-time and child-count entries plus a restart
 * command. It then installs the new instance as the QueueService manager. The time entries depend
 * on startTime, which stays 0 until setStartTime is called. They show blank text unless the status
 * is STATUS_STARTED.
 */
package com.quavotia.oneoone.stationx.guaranteed;

import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.service.AbstractService;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.stationx.StationX;
import com.quavotia.util.TimeSupport;

public abstract class AbstractGuaranteedMessageService extends AbstractService {
	public abstract Queue getQueue(String queueName) throws QueueException;
	public abstract Object[] getChannels(String tunerName, boolean multicast) throws QueueException;
	
	public String getProvider() {
		return StationX.getResourceString("product.provider");
	}
	
	public String getVersion() {
		return StationX.getResourceString("product.version");
	}
	
	private long startTime = 0;
	
	public AbstractGuaranteedMessageService() {
		addElement(new ResourceInfo() {
			public String getPrompt() { return "Start time"; }
			@Override
			public String getValue() {
				// Blank while the service is not started, so a stale startTime is never shown.
				return (getStatus() == Service.STATUS_STARTED) ? TimeSupport.toString(startTime) : "";
			}
		});
		
		addElement(new ResourceInfo() {
			public String getPrompt() { return "Time passed"; }
			@Override
			public String getValue() {
				return (getStatus() == Service.STATUS_STARTED) 
						? TimeSupport.timePassed(startTime, System.currentTimeMillis()) : "";
			}
		});

		addElement(new ResourceInfo() {
			public String getPrompt() { return "No. of managers"; }

			@Override
			public String getValue() {
				// Counts the children currently attached to this service, read on each call.
				return String.valueOf(getHowManyChildren());
			}
		});

		addElement(new ResourceCommand() {
			public String getName() { return "Restart service"; }
			public String getPath() { return "restart"; }
			public String getDescription() { return "Restart this service"; }

			@Override
			public void doCommand() {
				try {
					// Stops only a started service, then waits one second before starting; a
					// stopped service is simply started. Any failure is rethrown as
					// ResourceException.
					if (Service.STATUS_STARTED == getStatus()) {
						stop();
						Thread.sleep(1000);
					}
					start();
				} catch (Exception e) {
					throw new ResourceException("Fail to restart service", e);
				}
			}
		});

		//set this QueueService as manager.
		QueueService.setQueueService(this);
	}
	
	/**
	 * Must be called when the service starts, or the time entries format 0.
	 */
	public void setStartTime(long startTime) { this.startTime = startTime; }
	public String getResourceName() { return getName(); }
	public String getResourceType() { return "service"; }
}
