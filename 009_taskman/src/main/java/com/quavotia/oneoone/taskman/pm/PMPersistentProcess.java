package com.quavotia.oneoone.taskman.pm;

/**
 * A process kept in the task manager's configuration (a "process" element under "processes"):
 * it has a command line to start it, an auto start option that tells the monitor whether to start
 * it again when it is not running, a group and the path of its logs.
 */
public class PMPersistentProcess extends PMNonPersistentProcess {
	/**
	 * "None": the monitor never starts the process; "Once": the monitor starts it one time (again
	 * after the option is set anew); "Always": the monitor starts it whenever it is stopped.
	 */
	public final static String strAutoStartOptions[] = { "None", "Once", "Always" };

	private String group = "";
	private String logpath = "";
	private int retryCount = 0;

	public PMPersistentProcess(PMManager parent, String id, String name) {
		super(parent, id, name);
		option = strAutoStartOptions[0];
		status = STATUS_STOPPED;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getLogpath() {
		return logpath;
	}

	public void setLogpath(String logpath) {
		this.logpath = logpath;
	}

	/**
	 * How many times the monitor has started the process since the option was last set.
	 */
	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
}
