/*
 * Thread-pool job that carries one DatagramPacket together with a Connection for the job's client
 * to read through the getters; its subject is always "/DatagramJob".
 */
package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobClient;

import java.net.DatagramPacket;

public class DatagramJob extends Job {

	private DatagramPacket dgram;
	private Connection connection;
	
	public DatagramJob(JobClient client, DatagramPacket dgram, Connection connection) {
		super(client);
		this.dgram = dgram;
		this.connection = connection;
	}

	public DatagramPacket getDatagram() {
		return dgram;
	}
	
	public Connection getConnection() {
		return connection;
	}

    public String getJobSubject() {
		return "/DatagramJob"; 
	}

}
