package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.service.RequestHandler;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.SessionManager;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.framework.threadpool.JobException;
import com.quavotia.oneoone.framework.trace.Tracker;

import java.util.Hashtable;

/**
 * Datagram-only discovery service. It also acts as the Tracker alerter, so alerts are multicast to
 * the target address and port shared by all instances.
 */
public class SPDPService extends com.quavotia.oneoone.framework.service.ConnectionBaseService implements com.quavotia.oneoone.framework.trace.Alerter {

	/**<span style="display: none;">
	 *  max available datagram size
	 *
	 *</span>

	 */
	public static final int DATAGRAM_MAX_SIZE = 1492;

	/**<span style="display: none;">
	 * Value : {@value}
	 *
	 *</span>

	 */
	public static String DEFAULT_TARGET_ADDRESS = "225.0.0.102";

	/**<span style="display: none;">
	 * Value : {@value}
	 *
	 *</span>

	 */
	public static final int DEFAULT_TARGET_PORT = 9105;

	/**<span style="display: none;">
	 * Value : {@value}
	 *
	 *</span>

	 */
	public static final int DEFAULT_HEARTBEAT_TERM = 60000; 

	/**<span style="display: none;">
	 * Value : {@value}
	 *
	 *</span>

	 */
	public static final int MINIMUM_HEARTBEAT_TERM = 10000; 

	/**<span style="display: none;">
	 * Value : {@value}
	 *
	 *</span>

	 */
	public static final int HEARTBEAT_DELAY_ON_INDEX_CHANGED = 3000;

	/**
	 * These fields are static, so every instance and every property change reads and writes the
	 * same heartbeat and target state.
	 */
	protected static HeartBeatJobHost heartBeatJobHost = null;
	protected static HeartBeatJob heartBeatJob = null;
	protected static long resourceIndexTimeStamp = -1;

	protected static java.net.InetAddress targetAddress = null;
	protected static int targetPort = 0;
	protected static int hbterm = DEFAULT_HEARTBEAT_TERM;


	static {
		// Runs once per class load. A failed registration is swallowed, so construction of the
		// class never fails on it.
		heartBeatJobHost = new HeartBeatJobHost();
		try
		{
			JobEnvironment.register("/HeartBeatJob",heartBeatJobHost);
		}
		catch(JobException ignore)
		{
		}
	}

	public static int getHBTerm(){ return hbterm; }

	/**<span style="display: none;">
	 *
	 * <b>Queues a heartbeat job</b>.<br><br>
	 *
	 * A nonzero delay is ignored when the index time stamp is already reset to 0;
	 * otherwise the time stamp is reset to 0 before the job is queued.<br>
	 *
	 * @param delay    Executing time delay in (milliseconds)
	 *
	 *</span>

	 */
	public static void sendHeartBeat(int delay)
	{
		// A zero delay always queues a job and leaves the stamp alone. A nonzero delay queues only
		// when the stamp is not already 0 and then sets it to 0, so repeated delayed calls queue
		// one job until the stamp changes again.
		if( delay != 0 ) {
			if( resourceIndexTimeStamp == 0 ){
				return;
			} else {
				resourceIndexTimeStamp = 0;
			}
		}

		heartBeatJob = new HeartBeatJob(delay);
		heartBeatJob.put();
	}



	private Hashtable attrs = new Hashtable();
	private java.util.Hashtable	handlers = new java.util.Hashtable();
	private SessionManager sessionManager = null;

	public SPDPService() {
		super();
		com.quavotia.oneoone.framework.trace.Tracker.setAlerter(this);

		try {
			// Every new instance resets the shared target to the defaults. If the lookup fails,
			// the port is left unchanged too, which is 0 before any success.
			targetAddress = java.net.InetAddress.getByName(DEFAULT_TARGET_ADDRESS);
			targetPort = DEFAULT_TARGET_PORT;
		}
		catch(java.io.IOException ignoreException) {
		}

		try {
			// A failed registration is only traced, so construction still completes, but DISCOVERY
			// packets would then be ignored.
			this.register("DISCOVERY",new DiscoveryRequestHandler());
		} catch(ServiceException se) {
			Tracker.error("SPDP102E", "SPDPService", "constructor", se);
		}

		addElement(new PropertyTargetPort());
		addElement(new PropertyTargetAddress());
		addElement(new PropertyHBTerm());
	}
	public void restart()
	{
	}

	public void fireAlert(com.quavotia.oneoone.framework.trace.Alert alert) {
		// only while running
		if( this.getStatus() != Service.STATUS_STARTED ) return;
		// Any failure, including Errors, is printed and swallowed, so raising an alert never
		// throws back into the Tracker caller.
		try{
			SPDPClientRequest request = new SPDPClientRequest();

			com.quavotia.oneoone.framework.service.rcbrowse.ResourceBrowseService.getServiceAddress().getHostName();
			// The sender is the resource browse service's numeric IP address, not its host name.
			String registName	= com.quavotia.oneoone.framework.service.rcbrowse.ResourceBrowseService.getServiceAddress().getHostAddress();
			com.quavotia.oneoone.framework.resource.ResourceManager.getRoot().getResourceName();

			request.setMethod("ALERT");
			request.addHeader("Sender",registName);
			request.addHeader("SenderPort","0");

			String alertData = alert.assemblingAlert();
			// Uses the platform default charset.
			request.setData(alertData.getBytes());
			byte[] data = request.getBytes();

			java.net.DatagramPacket packet = new java.net.DatagramPacket(data,data.length,targetAddress,targetPort);
			// A fresh socket is used per alert, so no socket state is shared between alerts.
			java.net.DatagramSocket sendSocket = new java.net.DatagramSocket();
			try {
				sendSocket.send(packet);
			} finally {
				sendSocket.close();
			}
		}
		catch(java.lang.Throwable t) {
			t.printStackTrace();
		}
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}
	private String processName = null;

	/**
	 * Only transport 1, datagram, is accepted.
	 */
	public boolean availableTransport(int transport){ 
		// 1: datagram transport
		return 1 == transport;
	}

	/**<span style="display: none;">
	 *
	 * not used
	 *
	 * @param connection  com.quavotia.oneoone.framework.service.TCPConnection
	 * @param req         com.quavotia.oneoone.framework.service.Request
	 *
	 * @return            com.quavotia.oneoone.framework.service.Response
	 *
	 * @throws            com.quavotia.oneoone.framework.service.ServiceException
     *
	 *</span>

	 */
	public com.quavotia.oneoone.framework.service.Response handleRequest(com.quavotia.oneoone.framework.service.TCPConnection connection,com.quavotia.oneoone.framework.service.Request req) throws com.quavotia.oneoone.framework.service.ServiceException	{
		throw new ServiceException("SPDPService does not support TCP protocol");
	}


	/**<span style="display: none;">
	 *
	 * not used
	 *
	 * @param connection   com.quavotia.oneoone.framework.service.TCPConnection
	 *
	 * @return             com.quavotia.oneoone.framework.service.Request
	 *
	 * @throws             com.quavotia.oneoone.framework.service.ServiceException
     *
	 *</span>

	 */
	public com.quavotia.oneoone.framework.service.Request nextRequest(com.quavotia.oneoone.framework.service.TCPConnection connection) throws com.quavotia.oneoone.framework.service.ServiceException {
		throw new ServiceException("SPDPService does not support TCP protocol");
	}
	

	/**<span style="display: none;">
	 *
	 * @param packet       DatagramPacket
	 *
	 * @throws             ServiceException
     *
	 *</span>

	 */
	public void handleDatagramPacket(java.net.DatagramPacket packet) throws com.quavotia.oneoone.framework.service.ServiceException
	{
		// Offset and length limit parsing to the bytes actually received, not the whole packet
		// buffer.
		SPDPRequest spdpReq = SPDPRequestParser.createRequest(packet.getData(),packet.getOffset(),packet.getLength());
		RequestHandler rh	= (RequestHandler)handlers.get(spdpReq.getMethod());
		// Methods with no registered handler are dropped silently.
		if( rh == null ) return;
		// There is no connection for a datagram, so handlers receive null.
		rh.handleRequest(spdpReq,null);
	}

	/**<span style="display: none;">
	 *
	 * not used
	 *
	 * @param key    String
	 *
	 *</span>

	 */
	public Object getAttribute(String key){
		return attrs.get(key);
	}

	/**<span style="display: none;">
	 *
	 * not used
	 *
	 * @return       java.util.Enumeration
     *
	 *</span>

	 */
	public java.util.Enumeration getAttributeKeys() {
		return attrs.keys();
	}

	/**<span style="display: none;">
	 *
	 * not used
	 *
	 * @param key    String
	 *
	 *</span>

	 */
	public void removeAttribute(String key){
		attrs.remove(key);
	}

	/**<span style="display: none;">
	 *<br>Protocol Name may be same as Service Name
	 *</span>

	 */
	public String getProtocol(){
		return "SPDP/1.1";
	}

	/**<span style="display: none;">
	 *<br>Provider name listed in Static class
	 *
	 *</span>

	 */
	public String getProvider(){
		return com.quavotia.oneoone.framework.Static.PROVIDER_NAME;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	/**<span style="display: none;">
	 *<br>Version may be same to release version
	 *</span>

	 */
	public String getVersion() {
		return com.quavotia.oneoone.framework.Static.VERSION;
	}

	public boolean indexible()
	{
		return false;
	}

	/**
	 * A second registration for the same method replaces the first.
	 */
	public void register(String method,RequestHandler handler) throws com.quavotia.oneoone.framework.service.ServiceException {
		handlers.put(method,handler);
	}

	/**<span style="display: none;">
	 * not used
	 *</span>

	 */
	public void sendResponse(com.quavotia.oneoone.framework.service.Response resp) throws com.quavotia.oneoone.framework.service.ServiceException {
	}

	/**
	 * Hashtable rejects a null key or value with NullPointerException.
	 */
	public void setAttribute(String key,Object value){
		attrs.put(key,value);
	}

	class PropertyTargetPort extends ResourceProperty {
		public String getKey() {
			return "Target port";
		}
		public String getValue() {
			return Integer.toString(targetPort);
		}
		public String getPath() {
			return "target-port";
		}
		public void doChangeProperty(String newValue) {
			// Non-numeric input throws NumberFormatException. The range is not checked.
			targetPort = Integer.parseInt(newValue);
		}
	}

	class PropertyTargetAddress extends ResourceProperty {
		public String getKey() {
			return "Target address";
		}
		public String getValue() {
			return targetAddress == null ? "":targetAddress.getHostAddress();
		}
		public String getPath() {
			return "target-address";
		}
		public void doChangeProperty(String newValue) {
			try{
				// Null or empty input restores the default group. If the lookup fails, the address
				// is unchanged and the error is rethrown as ResourceException.
				if( null == newValue || newValue.equals("") )
				{
					targetAddress = java.net.InetAddress.getByName(DEFAULT_TARGET_ADDRESS);
				}
				else
				{
					targetAddress = java.net.InetAddress.getByName(newValue);
				}
			}
			catch(java.io.IOException ioe) {
				throw new ResourceException(ioe);
			}
		}
	};

	class PropertyHBTerm extends ResourceProperty {
		public String getKey() {
			return "Heartbeat term";
		}
		public String getValue() {
			return Integer.toString(hbterm);
		}
		public String getPath() {
			return "hbterm";
		}
		public void doChangeProperty(String newValue) {
			// Values below the minimum are raised to it, so "5000" becomes 10000. Non-numeric
			// input throws before the index is marked changed.
			hbterm = Math.max(MINIMUM_HEARTBEAT_TERM, Integer.parseInt(newValue));
			setIndexChanged();
		}
	}


}
