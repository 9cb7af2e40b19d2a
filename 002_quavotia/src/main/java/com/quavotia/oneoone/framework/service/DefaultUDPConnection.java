/*
 * Queues incoming datagrams for a ConnectionBaseService and drains them on thread-pool workers,
 * allowing at most concurrent() drain loops at once. handleDatagram appends a packet and, if fewer
 * loops than that are active, counts one more and submits a PacketDeliveryJob hosted by this
 * object. serve loops taking packets off the queue, passes each to handleDatagramPacket and
 * returns its byte array to the manager, then decrements the count and exits when the queue is
 * empty. The queue's monitor guards both the queue and the count.
 */
package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobClient;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.util.TimeSupport;

import java.net.DatagramPacket;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class DefaultUDPConnection extends AbstractResource implements
													UDPConnection, JobHost {
	protected ConnectionBaseService service;
	protected boolean finish = false;
	protected long creationTime = 0;
	protected LinkedList queue = new LinkedList();
	/**
	 * Number of active drain loops in serve; it is changed only while holding the queue's lock.
	 */
	protected int current = 0;

	public DefaultUDPConnection() {
		this(null);
	}

	public DefaultUDPConnection( ConnectionBaseService service ) {
		this.service = service;
		creationTime = System.currentTimeMillis();
		addElement(new ResourceInfo(){
						public String getPrompt() {
								return "Connection time";
						}
						public String getValue() {
								return TimeSupport.toString( creationTime );
						}	
		});
		addElement(new ResourceInfo(){
						public String getPrompt() {
								return "Time passed after connection";
						}
						public String getValue() {
								return TimeSupport.timePassed( creationTime, System.currentTimeMillis() );
						}	
		});
		addElement(new ResourceInfo(){
						public String getPrompt() {
								return "No. of pending datagram";
						}
						public String getValue() {
								return "" + queue.size();
						}	
		});
	}

	
	public ConnectionBaseService getService(){
		return service;
	}
	
	public void setService(ConnectionBaseService service){
		this.service = service;
	}
	public boolean indexible() {
		return false;
	}
	public String getResourceName() {
		return "Receive queue";
	}

	public String getResourceType() {
		return "connection";
	}

	class PacketDeliveryJob extends Job{

		PacketDeliveryJob(JobClient client) {
			super(client);
		}
		
	    public String getJobSubject() {
			return "/PacketDeliveryJob";
		}
	
	}
	
	public int concurrent(){
		// With no service the limit is 0, so handleDatagram only queues packets and never submits
		// a job.
		return service == null ? 0 : service.connectionManager.concurrent();
	}
	
	public void start() throws ServiceException {
	}

	public void stop() {
	}

    public void handleDatagram(DatagramPacket packet) throws ServiceException
    {
		synchronized( queue ){
			queue.addLast(packet);
			// With a limit of 2 and two loops running, the packet just waits in the queue for one
			// of them.
			if( concurrent() <= current ){
				return;
			}
			++current;
		}
		// The job is created and put outside the lock, so the queue is not held while the job is
		// submitted.
		Job job = new PacketDeliveryJob(null);
		job.addJobHost(this);
		job.put();
    }

    public void serve(com.quavotia.oneoone.framework.threadpool.Job job)
    {
		DatagramPacket packet;
 		while(true){
 			packet = null;
			synchronized( queue){
				try{
					// The empty check and the decrement happen under the same lock as
					// handleDatagram's check. A packet added afterwards therefore either meets a
					// loop still counted, which will take it, or sees the lower count and starts a
					// new job.
					packet = (DatagramPacket)queue.removeFirst();
				}catch( NoSuchElementException e ){
					--current;
					return;
				}
			}
			try{
				service.handleDatagramPacket(packet);
			}catch(ServiceException se){
				// A ServiceException is logged and the loop moves on to the next packet.
				Tracker.error("UDPC101E", "DefaultUDPConnection","serve",se);
			}
			// The packet's byte array goes back to the manager after handling, even when handling
			// raised a ServiceException.
			service.connectionManager.returnBuffer(packet.getData());
		}
	}
    
}
