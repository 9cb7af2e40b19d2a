/*
 * Exposes one InterQueue's live figures and two admin actions to the resource framework, and
 * serves the ClusterQueueInfoMBean getters by forwarding each call straight to the same queue. The
 * constructor registers display rows, each pairing a prompt with a value that is read from the
 * queue only when getValue is called. It then registers two commands that clear the queue's
 * messages or reset its counters. Beyond the queue reference, the wrapper keeps no state of its
 * own.
 */
package com.quavotia.oneoone.stationx.inter;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceInfo;

public class ClusterQueueInfo extends AbstractResource implements ClusterQueueInfoMBean {
	private InterQueue queue;

	public ClusterQueueInfo(InterQueue queue) {
		this.queue = queue;
		// Each anonymous row uses the constructor parameter and reads the queue on every call, so
		// displayed values follow the queue as it changes rather than freezing at construction.
		addElement(new ResourceInfo() {

			@Override
			public String getPrompt() {
				return "size";
			}

			@Override
			public String getValue() {
				return Integer.toString(queue.size());
			}
		});

		addElement(new ResourceInfo() {

			@Override
			public String getPrompt() {
				return "message bytes";
			}

			@Override
			public String getValue() {
				return Long.toString(queue.getQueueMemoryBytes());
			}
		});

		addElement(new ResourceInfo() {

			@Override
			public String getPrompt() {
				return "in";
			}

			@Override
			public String getValue() {
				return Long.toString(queue.getInCount());
			}
		});
		
		addElement(new ResourceInfo() {

			@Override
			public String getPrompt() {
				return "out";
			}

			@Override
			public String getValue() {
				return Long.toString(queue.getOutCount());
			}
		});
		
		addElement(new ResourceInfo() {

			@Override
			public String getPrompt() {
				return "expired";
			}

			@Override
			public String getValue() {
				return Long.toString(queue.getExpiredCount());
			}
		});
		
		addElement(new ResourceInfo() {

			@Override
			public String getPrompt() {
				return "overrun";
			}

			@Override
			public String getValue() {
				return Long.toString(queue.getOverrunCount());
			}
		});
		
		addElement(new ResourceInfo(){

			@Override
			public String getPrompt() {
				return "initial queue size";
			}

			@Override
			public String getValue() {
				return Long.toString(queue.getInitialQueueSize());
			}
			
		});
		
		addElement(new ResourceInfo(){

			@Override
			public String getPrompt() {
				return "Queue state";
			}

			@Override
			public String getValue() {
				return queue.getQueueStateDescription();
			}
			
		});
		
		// Commands come after the info rows; getPath is the identifier the framework uses, and
		// doCommand acts directly on the live queue, so running it discards every message
		// currently held.
		addElement(new ResourceCommand() {

			@Override
			public String getName() {
				return "clear";
			}
			
			@Override
			public String getPath() {
				return "reset-queue";
			}

			@Override
			public String getDescription() {
				return "Remove all messages in this queue";
			}

			@Override
			public void doCommand() {
				queue.clear();
			}

		});
		
		// Resets only the queue's statistics through clearStats; the messages stay in place.
		addElement(new ResourceCommand() {

			@Override
			public String getName() {
				return "reset stats.";
			}

			@Override
			public String getPath() {
				return "reset-queue-stat";
			}

			@Override
			public String getDescription() {
				return "Reset statistics";
			}

			@Override
			public void doCommand() {
				queue.clearStats();
			}
			
		});
	}

	@Override
	public String getResourceId() {
		// Queue names can contain slashes, and each one is replaced so the id has no path
		// separators, e.g. "orders/eu" becomes "orders@eu"; getResourceName keeps the raw name.
		return queue.getName().replace('/','@');
	}

	@Override
	public String getResourceName() {
		return queue.getName();
	}

	@Override
	public String getResourceType() {
		return "queue";
	}

	@Override
	public boolean indexible() {
		return false;
	}

	@Override
	public String getName() {
		return queue.getName();
	}

	@Override
	public long getCreatetime() {
		return queue.getCreatetime();
	}

	@Override
	public int getSize() {
		return queue.getSize();
	}

	@Override
	public long getInCount() {
		return queue.getInCount();
	}

	@Override
	public long getOutCount() {
		return queue.getOutCount();
	}

	@Override
	public long getExpiredCount() {
		return queue.getExpiredCount();
	}

	@Override
	public long getOverrunCount() {
		return queue.getOverrunCount();
	}

	@Override
	public int getConsumerCount() {
		return queue.getConsumerCount();
	}

}
