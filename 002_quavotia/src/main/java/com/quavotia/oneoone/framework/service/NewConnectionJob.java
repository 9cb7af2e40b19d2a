/*
 * Thread-pool job that carries a socket; the first constructor also records the ConnectionManager
 * that getConnectionManager returns, and the second passes a delay on to Job.
 */
package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobClient;

import java.net.Socket;

public class NewConnectionJob extends Job {

	private Socket socket;
	private ConnectionManager manager;
	public NewConnectionJob(JobClient client, Socket socket, ConnectionManager manager) {
		super(client);
		this.socket	= socket;
		this.manager = manager;
	}
	
	public NewConnectionJob(JobClient client, long delay, Socket socket, ConnectionBaseService service) {
		super(client, delay);
		this.socket	= socket;
	}
	

	public Socket getSocket() {
		return socket;
	}
	
	public ConnectionManager getConnectionManager(){
		return manager;
	}

	public String getJobSubject() {
		return "/NewConnectionJob";
	}

}
