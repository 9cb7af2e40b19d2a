package com.quavotia.util.queue;

/**
 * Settings of a durable queue environment: the directory that holds one folder per queue, and
 * whether each write is forced to the disk before it returns.
 */
public class QueueConfiguration {
	private String baseDirectory;
	private boolean sync;

	public String getBaseDirectory() {
		return baseDirectory;
	}

	public void setBaseDirectory(String baseDirectory) {
		this.baseDirectory = baseDirectory;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}
}
