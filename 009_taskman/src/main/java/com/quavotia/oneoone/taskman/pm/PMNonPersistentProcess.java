/*
 * Holds the state of one process that PMManager knows by name: its connection socket, the
 * information sent with it, its start time and its status, plus command-line fields that stay
 * empty strings unless set. PMManager creates one when an unknown name connects, and sets the
 * socket and status when the process connects and when its connection closes. When the process is
 * registered as persistent, its id, name, socket, information, start time and status are copied
 * into a new PMPersistentProcess that replaces it.
 */
package com.quavotia.oneoone.taskman.pm;

import java.net.Socket;
import java.util.Hashtable;

/**
 * A process that connected to the PMService on its own and that the manager does not keep in its
 * configuration: it is known only while it is connected or until the task manager stops.
 */
public class PMNonPersistentProcess implements PMProcess {
	protected PMManager parent;
	protected String id;
	protected String name;
	protected String path = "";
	protected String argument = "";
	protected String option = "";
	protected String description = "";
	/**
	 * Stays STATUS_UNKNOWN until PMManager.startProcess sets it to running when the process
	 * connects.
	 */
	protected int status = STATUS_UNKNOWN;
	/**
	 * PMManager.stopProcess finds the process by comparing this socket by identity with the closed
	 * connection's socket.
	 */
	protected Socket socket;
	protected Hashtable information = new Hashtable();
	protected long startTime = 0;

	public PMNonPersistentProcess(PMManager parent, String id, String name) {
		this.parent = parent;
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getArgument() {
		return argument;
	}

	public void setArgument(String argument) {
		this.argument = argument;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Socket getSocket() {
		return socket;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public Hashtable getInformation() {
		return information;
	}

	public void setInformation(Hashtable information) {
		// A null argument becomes an empty table, so getInformation does not return null after
		// this call.
		this.information = information == null ? new Hashtable() : information;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long starttime) {
		this.startTime = starttime;
	}

	public String getId() {
		return id;
	}

	public PMManager getParent() {
		return parent;
	}
}
