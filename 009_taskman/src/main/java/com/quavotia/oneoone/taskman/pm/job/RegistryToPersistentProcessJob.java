/*
 * A job that only carries seven strings describing a process. The constructor attaches the given
 * host and stores the values as given, nulls included. The getters return them unchanged, and with
 * no setters they stay fixed after construction.
 */
package com.quavotia.oneoone.taskman.pm.job;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;

public class RegistryToPersistentProcessJob extends Job {
	private String name;
	private String path;
	private String argument;
	private String option;
	private String group;
	private String logpath;
	private String description;

	public RegistryToPersistentProcessJob(JobHost host, String name, String path, String argument, String option, String group, String logpath, String description) {
		// The base class gets a null first argument; the host is attached by the next call.
		super(null);
		this.addJobHost(host);
		this.name = name;
		this.path = path;
		this.argument = argument;
		this.option = option;
		this.group = group;
		this.logpath = logpath;
		this.description = description;
	}

	public String getName() {
		return name;
	}
	public String getPath() {
		return path;
	}
	public String getArgument() {
		return argument;
	}
	public String getOption() {
		return option;
	}
	public String getGroup() {
		return group;
	}
	public String getLogpath() {
		return logpath;
	}
	public String getDescription() {
		return description;
	}
}
