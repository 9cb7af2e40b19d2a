/*
 * Abstract queue manager that keeps its queues as resource children and places their files under a
 * changeable base storage directory. The constructor registers management elements: read-only
 * start time, uptime and queue count, three editable properties, and restart, add-queue and
 * remove-queue commands. start marks the manager started before starting the auto-start child
 * queues, and stop marks it stopped before stopping every child. Adding, removing, getQueues and
 * getChannels do nothing or return empty while stopped. save reorders the children by resource
 * name before the superclass writes them, and remove deletes a queue's storage file.
 */
package com.quavotia.oneoone.stationx.guaranteed.file;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringParam;
import com.quavotia.oneoone.framework.resource.SelectStringParamSupport;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.stationx.guaranteed.Queue;
import com.quavotia.oneoone.stationx.guaranteed.QueueException;
import com.quavotia.oneoone.stationx.guaranteed.QueueManager;
import com.quavotia.util.TimeSupport;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

/**
 * base abstract class for all kinds of queuemanager operate on File System
 */
public abstract class FileQueueManager extends QueueManager {
/**
 * time the service was started
 */
	protected long startTime = 0;
	/**
	 * Indexing flag that the "Queue indexible" property pushes to each AbstractPersistentFileQueue
	 * child when it changes.
	 */
	private boolean queueIndexible = true;
/**
 * queue tick term
 */
	protected int queueTickTerm = 10; 
/**
 * basic storage for storing queue file
 */
	private String baseStorage = 
		IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PERSISTENT_STORAGE)
			+ File.separator
			+ "unicast";
/**
 * default constructor
 */
	public FileQueueManager() {
		super();
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Start time";
			}
			// Shows an empty string unless the manager is started, so a stale startTime from an
			// earlier run is never displayed.
			public String getValue() {
				return (FileQueueManager.this.getStatus() == Service.STATUS_STARTED)
					? TimeSupport.toString(startTime)
					: "";
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Time passed";
			}
			public String getValue() {
				// Elapsed time runs from startTime to the current clock and is recomputed on each
				// read; it is empty while not started.
				return (FileQueueManager.this.getStatus() == Service.STATUS_STARTED)
					? TimeSupport.timePassed(startTime, System.currentTimeMillis())
					: "";
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "No. of queues";
			}
			public String getValue() {
				return "" + FileQueueManager.this.getHowManyChildren();
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "Queue tick term(seconds)";
			}
			public String getValue() {
				return Integer.toString(queueTickTerm);
			}
			public String getPath() {
				return "queue-tick-term";
			}
			public void doChangeProperty(String newValue) {
				try {
					// Null or empty input resets the term to 10. Non-numeric text such as "abc"
					// makes parseInt throw, which is logged and rethrown below as a
					// ResourceException.
					int term = (null == newValue || newValue.equals("")) 
						? 10
						: Integer.parseInt(newValue);
	
					// Negative values and the current value are ignored without logging, while
					// zero is accepted; for example "-5" leaves the term unchanged.
					if (term == queueTickTerm || term < 0) {
						return;
					}
					queueTickTerm = term;
					// The raw input is logged, so a reset through an empty value logs '' even
					// though the term became 10.
					FileQueueManager.logger.info(
						"Change property '" + getKey() + "' is '" + newValue + "' seconds");
				} catch (Exception e) {
					FileQueueManager.logger.info(e.getMessage());
					throw new ResourceException(e);
				}
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "Queue indexible";
			}
			public String getValue() {
				return queueIndexible ? "true" : "false";
			}
			public void doChangeProperty(String newValue) {
				// Null or empty input means true. Boolean.valueOf is true only for "true" in any
				// case, so text like "yes" or "1" turns indexing off.
				newValue = (null == newValue || newValue.equals("")) ? "true" : newValue;
				// The flag is stored before the children are updated, so an exception in the loop
				// leaves the flag changed while some queues keep the old setting.
				queueIndexible = Boolean.valueOf(newValue).booleanValue();

				try {
					Enumeration queues = FileQueueManager.this.getChildren();
					if (null == queues) {
						return;
					}
					while (queues.hasMoreElements()) {
						Object child = queues.nextElement();

						// Children of other types are skipped and keep their own setting.
						if (child instanceof AbstractPersistentFileQueue) {
							((AbstractPersistentFileQueue) child).indexible(queueIndexible);
						}
					}
				} catch (Exception e) {
					throw new ResourceException(e);
				}
			}
			public String getPath() {
				return "qindexible";
			}
			public int getType() {
				return 1;
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "Base storage";
			}
			public String getValue() {
				return baseStorage;
			}
			public String getPath() {
				return "base-storage";
			}
			public void doChangeProperty(String newValue) {
				// Null or empty input restores the default directory under the persistent storage
				// path.
				if (null == newValue || newValue.equals("")) {
					newValue =
						IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PERSISTENT_STORAGE)
							+ File.separator
							+ "unicast";
				}
				// Only the field changes. AddQueue reads it when it runs, so only queues added
				// afterwards use the new directory.
				if (false == baseStorage.equals(newValue)) {
					baseStorage = newValue;
				}
			}
		});
		addElement(new ResourceCommand() {
			public String getName() {
				return "Restart service";
			}
			public String getPath() {
				return "restart";
			}
			public String getDescription() {
				return "Restart this service";
			}
			public void doCommand() {
				try {
					// Stop is skipped unless the manager is started. The one-second pause
					// separates the stop from the start, and start then runs because the status is
					// no longer started.
					if (Service.STATUS_STARTED == FileQueueManager.this.getStatus()) {
						FileQueueManager.this.stop();
					}
					Thread.sleep(1 * 1000);
					FileQueueManager.this.start();
				} catch (Exception e) {
					throw new ResourceException("Fail to restart service", e);
				}
			}
		});
		addElement(new AddQueue());
		addElement(new RemoveQueue());
	}
/**
 * get a queue for some kind of queue key
 * @param queueName
 * @return Queue
 */
	public Queue getQueue(String queueName) throws QueueException {
		// Linear scan by name that returns null when nothing matches. Unlike getQueues it does not
		// check the status, and a null queueName throws on the equals call.
		Enumeration enumeration = getChildren();
		if (null != enumeration) {
			while (enumeration.hasMoreElements()) {
				Queue q = (Queue) enumeration.nextElement();

				if (queueName.equals(q.getName())) {
					return q;
				}
			}
		}
		return null;
	}
/**
 * get all queue collection of a queuemanager object
 * @return Collection
 */
	public Collection getQueues() throws QueueException {
		// A new Vector is built on each call, so callers get a snapshot of the children at that
		// moment.
		Vector queues = new Vector();

		if (getStatus() == Service.STATUS_STOPPED) {
			return queues;
		}

		try {
			Enumeration children = getChildren();

			if (null == children) {
				return queues;
			}

			while (children.hasMoreElements()) {
				// Every child is cast to Queue. A child of another type throws ClassCastException,
				// which is traced, logged and wrapped in a QueueException.
				queues.add((Queue) children.nextElement());
			}
			return queues;
		} catch (Exception e) {
			Tracker.error(
				"UFQM101E",
				"FileQueueManager",
				"getQueues",
				e);
			logger.error("FileQueueManager", e);
			throw new QueueException(e);
		}
	}
/**
 * get all channels collection 
 * @param tunerName
 * @return Object array
 */
	public Object[] getChannels(String tunerName) throws QueueException {
		// The TreeSet sorts names in ascending order and collapses duplicates; queues named "b",
		// "a", "b" yield ["a", "b"].
		TreeSet channels = new TreeSet(new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((String) o1).compareTo((String) o2);
			}
			public boolean equals(Object obj) {
				return this == obj;
			}
		});

		if (getStatus() == Service.STATUS_STOPPED) {
			return channels.toArray();
		}

		Enumeration enumeration = getChildren();

		if (null != enumeration) {
			while (enumeration.hasMoreElements()) {
				Queue q = (Queue) enumeration.nextElement();

				// Only started queues that report being tuned to tunerName contribute their names.
				if (Service.STATUS_STARTED == q.getStatus()
					&& q.isTune(tunerName)) {
					channels.add(q.getName());
				}
			}
		}

		return channels.toArray();
	}
/**
 * get basic storage directory
 * @return String
 */
	public String getBaseStorage() {
		return baseStorage;
	}
/**
 * start up file queuemanager
 */
	public void start() throws ServiceException {
		// Calling start while already started does nothing and keeps the original startTime.
		if (getStatus() == Service.STATUS_STARTED) {
			return;
		}

		// startTime is set before the status, so the info elements never pair a started status
		// with the previous time.
		startTime = System.currentTimeMillis();

		try {
			// The status is set before the children start. If a child fails, the manager stays
			// marked started, later queues are not started, and the error is wrapped in a
			// ServiceException.
			setStatus(Service.STATUS_STARTED);
			Enumeration queues = getChildren();

			if (null != queues) {
				while (queues.hasMoreElements()) {
					Queue q = (Queue) queues.nextElement();

					// Children in other start modes stay stopped until started individually.
					if (q.getStartMode() == Service.MODE_AUTO_START) {
						q.start();
					}
				}
			}
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
/**
 * stop service
 */
	public void stop() throws ServiceException {
		if (getStatus() == Service.STATUS_STOPPED) {
			return;
		}

		// The manager is marked stopped first, then every child is stopped whatever its start
		// mode. The first failure ends the loop.
		setStatus(Service.STATUS_STOPPED);
		try {
			Enumeration queues = getChildren();
			if (null == queues) {
				return;
			}
			while (queues.hasMoreElements()) {
				Queue on = (Queue) queues.nextElement();
				on.stop();
			}
		} catch (Exception ne) {
			throw new ServiceException(ne);
		}
	}
/**
 * command for creating a queue object
 */
	class AddQueue extends ResourceCommand {
		CommandParam _name = new CommandParamSupport("name", CommandParam.TYPE_TEXT);
		CommandParam _confirm =
			new SelectStringParamSupport("confirm-option", FileQueue.confirmModes);
		CommandParam _domain =
			new SelectStringParamSupport("domain-option", FileQueue.domainModes);
		CommandParam _startMode =
			new SelectStringParamSupport("start-mode", Service.startModes);
		CommandParam _desc =
			new CommandParamSupport("description", CommandParam.TYPE_TEXT);

		public AddQueue() {
			super();
			addParameter(_name);
			addParameter(_confirm);
			addParameter(_domain);
			addParameter(_startMode);
			addParameter(_desc);
		}

		public void doCommand() {
			if (FileQueueManager.this.getStatus() == Service.STATUS_STOPPED) {
				return;
			}
			try {
				// The base storage is read when the command runs, so a changed "Base storage"
				// property applies to this new queue.
				FileQueueManager.this.createQueue(
					_name.getValue(),
					baseStorage,
					_confirm.getValue(),
					_domain.getValue(),
					"false",
					_startMode.getValue(),
					_desc.getValue());
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}
		public String getName() {
			return "Add queue";
		}
		public String getPath() {
			return "addqueue";
		}
		public String getDescription() {
			return "Create a queue";
		}
	}
	class RemoveQueue extends ResourceCommand{
		CommandParam queue = new SelectStringParam() {
			public String getPrompt() {
				return "Queue name";
			}
			protected int getOptionsSize() {
				return FileQueueManager.this.getHowManyChildren();
			}
			protected String[] getStringArray() {
				// The array is sized from the child count before the enumeration is walked. When
				// there are no children it returns null rather than an empty array.
				String[] ret = new String[FileQueueManager.this.getHowManyChildren()];
				Enumeration enumeration = FileQueueManager.this.getChildren();
				if (null == enumeration) {
					return null;
				}
				int i = 0;
				while (enumeration.hasMoreElements()) {
					ret[i] = ((Resource)enumeration.nextElement()).getResourceName();
					i++;
				}
				return ret;
			}
		};

		public RemoveQueue() {
			super();
			addParameter(queue);
		}

		public void doCommand() {
			if (FileQueueManager.this.getStatus() == Service.STATUS_STOPPED) {
				return;
			}
			try{
				// Deletes the queue whose name was picked from the options built above.
				FileQueueManager.this.deleteQueue(queue.getValue());
			}catch(Exception e){
				throw new ResourceException(e);
			}
		}
		public String getName() {
			return "Remove queue";
		}
		public String getPath() {
			return "removequeue";
		}
		public String getDescription() {
			return "Delete a queue";
		}
	}
/**
 * sort queues by name, then save all resource elements to outStream
 */
	public synchronized void save(java.io.OutputStream target, int depth)
		throws java.io.IOException {
		Enumeration enumeration = getChildren();
		if (null != enumeration && enumeration.hasMoreElements()) {
			// sort queue at first
			TreeSet set = new TreeSet(new Comparator() {
				public int compare(Object o1, Object o2) {
					Resource r1 = (Resource) o1;
					Resource r2 = (Resource) o2;
					// Resource names must be unique among the children: equal names compare as 0,
					// the set keeps only the first, and the loops below re-add only what the set
					// holds.
					return r1.getResourceName().compareTo(r2.getResourceName());
				}
				public boolean equals(Object obj) {
					return this == obj;
				}
			});
			
			while (enumeration.hasMoreElements()) {
				set.add(enumeration.nextElement());
			}
			Object[] rcs = set.toArray();
			
			// Every child is removed and then re-added in name order, so super.save writes them
			// sorted; children c, a, b are saved as a, b, c.
			for (int i = 0; i < rcs.length; i++) {
				removeElement((ResourceElement) rcs[i]);
			}
			for (int i = 0; i < rcs.length; i++) {
				addElement((ResourceElement) rcs[i]);
			}
		}
		// Runs even when there are no children, so the manager's own elements are always saved.
		super.save(target, depth);
	}
/**
 * delete the storage file of a queue
 */
	protected void remove(Queue o) throws QueueException {
		// The queue's storage path is treated as one file. A missing file is not an error, and the
		// result of delete is not checked, so removal never throws here.
		File f = new File(o.getStorage());
		if (f.exists()) {
			f.delete();
		}
	}
}
