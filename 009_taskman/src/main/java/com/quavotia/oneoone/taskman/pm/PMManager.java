package com.quavotia.oneoone.taskman.pm;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.process.PMSupporter;
import com.quavotia.oneoone.framework.process.StreamManagement;
import com.quavotia.oneoone.framework.process.StreamMessageKey;
import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.TCPConnection;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.taskman.pm.job.RegistryToPersistentProcessJob;
import com.quavotia.oneoone.taskman.util.Sequencer;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The "processes" resource of the PMService: the persistent processes of the configuration
 * ("process" elements) and the processes that connected on their own (non-persistent). Processes
 * are known by name. As a JobHost it monitors the persistent processes every monitorInterval
 * seconds, starting a stopped one again when its auto start option says so, and turns a
 * non-persistent process into a persistent one on a RegistryToPersistentProcessJob.
 */
public class PMManager extends AbstractPersistentResource implements JobHost {
	private Logger logger = LogManager.getLogger(PMManager.class);

	/**
	 * Seconds between two runs of the monitor; 0 turns the monitor off.
	 */
	public static long monitorInterval = 10;

	private Hashtable processes = new Hashtable();
	private Set restarts = new HashSet();
	private Sequencer sequencer = new Sequencer(0);

	private String defaultPath = "";
	private String defaultArgument = "";
	private String defaultGroup = "";
	private String defaultLogPath = "";
	private String defaultDescription = "";

	public PMManager() {
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Number of processes";
			}

			public String getValue() {
				return "" + processes.size();
			}
		});
		addElement(new DefaultProperty("monitor-interval", "Monitor interval(sec)") {
			public String getValue() {
				return "" + monitorInterval;
			}

			public void doChangeProperty(String newValue) {
				if (null != newValue && !newValue.trim().equals(""))
					monitorInterval = Long.parseLong(newValue.trim());
			}

			protected boolean isHidden() {
				return false;
			}
		});
		addElement(new DefaultProperty("default-path", "Default path") {
			public String getValue() {
				return defaultPath;
			}

			public void doChangeProperty(String newValue) {
				defaultPath = newValue;
			}
		});
		addElement(new DefaultProperty("default-argument", "Default argument") {
			public String getValue() {
				return defaultArgument;
			}

			public void doChangeProperty(String newValue) {
				defaultArgument = newValue;
			}
		});
		addElement(new DefaultProperty("default-group", "Default group") {
			public String getValue() {
				return defaultGroup;
			}

			public void doChangeProperty(String newValue) {
				defaultGroup = newValue;
			}
		});
		addElement(new DefaultProperty("default-logpath", "Default log path") {
			public String getValue() {
				return defaultLogPath;
			}

			public void doChangeProperty(String newValue) {
				defaultLogPath = newValue;
			}
		});
		addElement(new DefaultProperty("default-description", "Default description") {
			public String getValue() {
				return defaultDescription;
			}

			public void doChangeProperty(String newValue) {
				defaultDescription = newValue;
			}
		});
	}

	/**
	 * Reads the properties and the "process" elements (name, path, argument, option, group,
	 * logpath, description), then starts the monitor.
	 */
	public void load(Element source) throws PersistenceException {
		if (null != source) {
			loadProperties(source);
			try {
				NodeList nodes = XPathAPI.selectNodeList(source, "process");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element element = (Element) nodes.item(i);
					String name = element.getAttribute("name").trim();
					if (name.equals(""))
						continue;
					PMPersistentProcess process = new PMPersistentProcess(this, newId(), name);
					process.setPath(element.getAttribute("path"));
					process.setArgument(element.getAttribute("argument"));
					if (!element.getAttribute("option").equals(""))
						process.setOption(element.getAttribute("option"));
					process.setGroup(element.getAttribute("group"));
					process.setLogpath(element.getAttribute("logpath"));
					process.setDescription(element.getAttribute("description"));
					processes.put(name, process);
				}
			} catch (Exception e) {
				throw new PersistenceException(e);
			}
		}
		if (monitorInterval > 0)
			new PMProcessMonitorJob(this).put();
	}

	private String newId() {
		return "" + sequencer.newSequence();
	}

	public String getResourceName() {
		return "Processes";
	}

	public String getResourceType() {
		return "processes";
	}

	public String getResourceId() {
		return "processes";
	}

	public boolean indexible() {
		return false;
	}

	/**
	 * The adapters of the processes, sorted by name; the persistent ones are saved as "process"
	 * elements.
	 */
	protected Enumeration getAdditionResource() {
		Vector v = new Vector();
		Object[] list = new TreeMap(processes).values().toArray();
		for (int i = 0; i < list.length; i++) {
			Resource adapter = (Resource) Framework.getAdapterManager().getAdapter(list[i], PMProcess.class);
			if (null != adapter) {
				adapter.setParent(this);
				v.add(adapter);
			}
		}
		return v.elements();
	}

	protected int getAdditionResourceSize() {
		return processes.size();
	}

	public PMProcess getProcess(String name) {
		return null == name ? null : (PMProcess) processes.get(name);
	}

	public Object[] getProcesses() {
		return processes.values().toArray();
	}

	public int getProcessStatus(String name) {
		PMProcess process = getProcess(name);
		return null == process ? PMProcess.STATUS_NOTFOUND : process.getStatus();
	}

	/**
	 * A process connected and named itself: the known process of that name (or a new
	 * non-persistent one) takes the connection and runs.
	 */
	public synchronized void startProcess(String name, TCPConnection connection, Hashtable information)
			throws ServiceException {
		if (null == connection || null == connection.getSocket())
			throw new ServiceException("No connection for process '" + name + "'");
		PMProcess process = getProcess(name);
		if (null == process) {
			process = new PMNonPersistentProcess(this, newId(), name);
			processes.put(name, process);
		}
		process.setSocket(connection.getSocket());
		process.setInformation(information);
		process.setStartTime(System.currentTimeMillis());
		process.setStatus(PMProcess.STATUS_RUNNING);
		logger.info("Process '" + name + "' started");
	}

	/**
	 * The connection of a process closed: the process is stopped, and started again when a restart
	 * was asked for it.
	 */
	public synchronized void stopProcess(TCPConnection connection) {
		Object[] list = getProcesses();
		for (int i = 0; i < list.length; i++) {
			PMProcess process = (PMProcess) list[i];
			if (null != process.getSocket() && process.getSocket() == connection.getSocket()) {
				process.setSocket(null);
				process.setStatus(PMProcess.STATUS_STOPPED);
				logger.info("Process '" + process.getName() + "' stopped");
				if (restarts.remove(process.getName()))
					execute(process);
			}
		}
	}

	/**
	 * Asks a running process to exit (code 1) and starts it again once its connection closed; a
	 * process that does not run is started at once. Only a process with a command line can restart.
	 */
	public synchronized void restartProcess(String name) {
		PMProcess process = getProcess(name);
		if (null == process || null == process.getPath() || process.getPath().trim().equals("")) {
			logger.warn("Cannot restart process '" + name + "': no command line");
			return;
		}
		if (PMProcess.STATUS_RUNNING != process.getStatus() || null == process.getSocket()) {
			execute(process);
			return;
		}
		try {
			restarts.add(name);
			StreamManagement sm = new StreamManagement(new StreamMessageKey());
			sm.setCode(PMSupporter.CODE_ACTION_EXIT);
			sm.flush(process.getSocket().getOutputStream());
		} catch (Exception e) {
			restarts.remove(name);
			logger.error("Cannot stop process '" + name + "' to restart it", e);
		}
	}

	/**
	 * Runs the command line of the process (split at white space, its output going to the task
	 * manager's); it is "Unknown" until it connects.
	 */
	private void execute(PMProcess process) {
		try {
			new ProcessBuilder((process.getPath() + " " + process.getArgument()).trim().split("\\s+")).inheritIO().start();
			process.setStatus(PMProcess.STATUS_UNKNOWN);
			logger.info("Make process(" + process.getName() + ") start");
		} catch (Exception e) {
			logger.error("Cannot start process '" + process.getName() + "'", e);
		}
	}

	public void serve(Job job) {
		if (job instanceof PMProcessMonitorJob) {
			try {
				monitor();
			} finally {
				if (monitorInterval > 0)
					job.put();
			}
		} else if (job instanceof RegistryToPersistentProcessJob) {
			registry((RegistryToPersistentProcessJob) job);
		}
	}

	private synchronized void monitor() {
		Object[] list = getProcesses();
		for (int i = 0; i < list.length; i++) {
			if (!(list[i] instanceof PMPersistentProcess))
				continue;
			PMPersistentProcess process = (PMPersistentProcess) list[i];
			if (PMProcess.STATUS_STOPPED != process.getStatus() || null == process.getPath()
					|| process.getPath().trim().equals(""))
				continue;
			if (PMPersistentProcess.strAutoStartOptions[2].equals(process.getOption())
					|| (PMPersistentProcess.strAutoStartOptions[1].equals(process.getOption())
							&& 0 == process.getRetryCount())) {
				process.setRetryCount(process.getRetryCount() + 1);
				execute(process);
			}
		}
	}

	private synchronized void registry(RegistryToPersistentProcessJob job) {
		PMProcess old = getProcess(job.getName());
		if (null == old || old instanceof PMPersistentProcess)
			return;
		PMPersistentProcess process = new PMPersistentProcess(this, old.getId(), old.getName());
		process.setPath(null == job.getPath() ? "" : job.getPath());
		process.setArgument(null == job.getArgument() ? "" : job.getArgument());
		if (null != job.getOption() && !job.getOption().equals(""))
			process.setOption(job.getOption());
		process.setGroup(null == job.getGroup() ? "" : job.getGroup());
		process.setLogpath(null == job.getLogpath() ? "" : job.getLogpath());
		process.setDescription(null == job.getDescription() ? "" : job.getDescription());
		process.setSocket(old.getSocket());
		process.setInformation(old.getInformation());
		process.setStartTime(old.getStartTime());
		process.setStatus(old.getStatus());
		processes.put(process.getName(), process);
		logger.info("Process '" + process.getName() + "' registered as persistent process");
	}

	public String getDefaultPath() {
		return defaultPath;
	}

	public String getDefaultArgument() {
		return defaultArgument;
	}

	public String getDefaultGroup() {
		return defaultGroup;
	}

	public String getDefaultLogPath() {
		return defaultLogPath;
	}

	public String getDefaultDescription() {
		return defaultDescription;
	}

	/**
	 * A hidden setting of the manager, saved as an attribute of "processes".
	 */
	abstract class DefaultProperty extends ResourceProperty {
		private String path;
		private String key;

		DefaultProperty(String path, String key) {
			this.path = path;
			this.key = key;
		}

		public String getPath() {
			return path;
		}

		public String getKey() {
			return key;
		}

		protected boolean isHidden() {
			return true;
		}
	}
}
