/*
 * Keeps a shared tree of discovered hosts and their processes under one static root, and refreshes
 * it by broadcasting a DISCOVERY datagram to a configurable target address and port. Incoming
 * datagrams are parsed by SPDPRequestParser and passed to the handler registered for their method;
 * the ALERT, EXPIRED and HEARTBEAT handlers update the tree through the static addHost,
 * addProcess, removeHost and delistProcess methods. Every change to the tree is made while holding
 * the lock on root. The target settings and the tree are static, so all instances share them.
 * Changing the target network clears the tree and starts a new discovery.
 */
package com.quavotia.oneoone.framework.service.discovery;

import com.quavotia.oneoone.framework.Static;
import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceHost;
import com.quavotia.oneoone.framework.resource.ResourceProcess;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringProperty;
import com.quavotia.oneoone.framework.service.ConnectionBaseService;
import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.RequestHandler;
import com.quavotia.oneoone.framework.service.Response;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.SessionManager;
import com.quavotia.oneoone.framework.service.TCPConnection;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.trace.Tracker;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;

public class ProcessMonitorService extends ConnectionBaseService {
	public final static int DATAGRAM_MAX_SIZE = 1492;
	public static String DEFAULT_TARGET_ADDRESS = "225.0.0.101";
	public final static int DEFAULT_TARGET_PORT = 9103;

	/**
	 * for resource index
	 */
	protected static long resourceIndexTimeStamp = 0;
	/**
	 * These static target settings are shared by every instance: the instance initializer and the
	 * three property classes write them, and refresh reads the address and port for each DISCOVERY
	 * it sends.
	 */
	protected static InetAddress targetAddress;
	protected static int targetPort = 0;
	protected static String targetNetwork = "localhost";
	/**
	 * The single root of the discovery tree, used as the lock for every change to it; hosts are
	 * its children and processes are the hosts' children.
	 */
	protected static AbstractResource root = new AbstractResource() {
		public String getResourceId() {
			return "resource";
		}

		public String getResourceName() {
			return "root";
		}

		public String getResourceType() {
			return "resource";
		}

		// Normalises the path before the inherited lookup: "/" returns the root itself, a trailing
		// slash is dropped and so is a leading one, so "/h1/" and "h1" both look up "h1".
		public Resource getResource(String path) {
			String tmp = path;
			if (tmp.equals("/")) {
				return this;
			}
			if (tmp.endsWith("/")) {
				tmp = tmp.substring(0, tmp.length() - 1);
			}

			if (path.charAt(0) == '/') {
				return super.getResource(tmp.substring(1));
			}
			return super.getResource(tmp);
		};
	};

	protected static HeartBeatCheckJobHost heartBeatCheckJobHost = new HeartBeatCheckJobHost();

	/**
	 * The only values PropertyTargetNetwork accepts; the same array supplies its selectable
	 * options.
	 */
	private static String[] targetNetworks = { "localhost", "*" };

	private Hashtable attrs = new Hashtable();
	/**
	 * Maps a request method name such as "HEARTBEAT" to the handler that handleDatagramPacket
	 * calls for it.
	 */
	private Hashtable handlers = new Hashtable();
	private SessionManager sessionManager = null;

	{
		// Runs on every construction and resets the shared target address and port to their
		// defaults; load runs later, so persisted values still win. If resolution fails, the
		// previous address is kept.
		try {
			targetAddress = InetAddress.getByName(DEFAULT_TARGET_ADDRESS);
			targetPort = DEFAULT_TARGET_PORT;
		} catch (IOException ignoreException) {
		}
	}

	/**
	 * PropertyTargetPort
	 * 
	 */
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
			// A non-numeric value throws NumberFormatException; no port range is checked.
			targetPort = Integer.parseInt(newValue);
		}
	};

	/**
	 * PropertyTargetAddress
	 *
	 */
	class PropertyTargetAddress extends ResourceProperty {
		public String getKey() {
			return "Target address";
		}

		public String getValue() {
			return (targetAddress == null ? "" : targetAddress.getHostAddress());
		}

		public String getPath() {
			return "target-address";
		}

		public void doChangeProperty(String newValue) {
			try {
				// A null or empty value falls back to the default address, and a resolution
				// failure is rethrown as ResourceException.
				if (null != newValue && !newValue.equals("")) {
					targetAddress = InetAddress.getByName(newValue);
				} else {
					targetAddress = InetAddress.getByName(DEFAULT_TARGET_ADDRESS);
				}
			} catch (IOException ioe) {
				throw new ResourceException(ioe);
			}
		}
	}

	/**
	 * PropertyTargetNetwork
	 *
	 */
	class PropertyTargetNetwork extends SelectStringProperty {
		public String getPath() {
			return "targetnetwork";
		}

		public String getValue() {
			return targetNetwork;
		}

		public String getKey() {
			return "Expand network";
		}

		public int getType() {
			return ResourceProperty.TYPE_SELECT;
		}

		protected String[] getStringArray() {
			return targetNetworks;
		}

		public void doChangeProperty(String newName) {
			int i = 0;

			// After the scan, i equals the array length only when no option matched, which is the
			// case that gets rejected.
			for (i = 0; i < targetNetworks.length; i++) {
				if (newName.equals(targetNetworks[i])) {
					break;
				}
			}
			if (i >= targetNetworks.length) {
				throw new ResourceException("Invalid argument", "'" + newName + "' is not valid option");
			}

			targetNetwork = newName;
			// refresh empties the whole tree before sending a new DISCOVERY, so earlier hosts
			// reappear only if they answer again.
			ProcessMonitorService.this.refresh();
		}
	}

	private ResourceProperty propTargetAddress;
	private ResourceProperty propTargetNetwork;
	private ResourceProperty propTargetPort;
	private String processName = null;

	/**
	 * ProcessMonitorService constructor comment.
	 */
	public ProcessMonitorService() {
		super();
		try {
			// The keys must match the method names that the parser puts in the request line,
			// because handleDatagramPacket looks handlers up by that exact string.
			register("ALERT", new AlertHandler());
			register("EXPIRED", new ExpiredHandler());
			register("HEARTBEAT", new HeartBeatHandler());
		} catch (ServiceException se) {
			Tracker.error("PRMS101E", "ProcessMonitorService", "constructor", se);
		}

		// Adding the properties as elements is what lets load and the resource framework reach
		// them.
		addElement(propTargetPort = new PropertyTargetPort());
		addElement(propTargetAddress = new PropertyTargetAddress());
		addElement(propTargetNetwork = new PropertyTargetNetwork());
	}

	/**
	 * load method
	 * 
	 * @param element org.w3c.dom.Element
	 * @exception com.quavotia.oneoone.framework.resource.PersistenceException The
	 *                exception description.
	 */
	public void load(Element element) throws PersistenceException {
		super.load(element);
		// Port, address and network are read in that order; loading the network calls
		// doChangeProperty, which triggers a refresh.
		loadProperty(element, propTargetPort);
		loadProperty(element, propTargetAddress);
		loadProperty(element, propTargetNetwork);
	}

	/**
	 * getRootResource method
	 * 
	 * @return com.quavotia.oneoone.framework.resource.Resource
	 */
	public static Resource getRootResource() {
		return root;
	}

	/**
	 * addHost method
	 * 
	 * @param host com.quavotia.oneoone.framework.resource.ResourceHost
	 */
	public static ResourceHost addHost(ResourceHost host) {
		ResourceHost realHost = null;
		// If a host with the same id is already present, that existing instance is returned and
		// the argument is not added, so callers must use the returned host.
		synchronized (root) {
			realHost = (ResourceHost) root.getChild(host.getResourceId());
			if (realHost == null && host != null) {
				root.addElement(host);
				realHost = host;
			}
		}

		return realHost;
	}

	/**
	 * removeHost method
	 * 
	 * @param host com.quavotia.oneoone.framework.resource.ResourceHost
	 */
	public static void removeHost(ResourceHost host) {
		synchronized (root) {
			root.removeElement(host);
		}
	}

	/**
	 * addProcess method
	 * 
	 * @param host    com.quavotia.oneoone.framework.resource.ResourceHost
	 * @param process com.quavotia.oneoone.framework.resource.ResourceProcess
	 */
	public static void addProcess(ResourceHost host, ResourceProcess process) {
		synchronized (root) {
			ResourceHost realHost = (ResourceHost) root.getChild(host.getResourceId());
			// A process with the same id is replaced rather than duplicated, and a
			// HeartBeatCheckJob is queued for the new entry. Its timeout is three heartbeat terms,
			// worked out as a long, so a term of 10 gives 30.
			ResourceProcess oldProcess = (ResourceProcess) host.getChild(process.getResourceId());
			if (oldProcess != null) {
				realHost.removeElement(oldProcess);
			}
			realHost.addElement(process);

			Job job = new HeartBeatCheckJob(realHost.getResourceId(), process.getResourceId(), process.getTimeStamp(),
					(process.getHeartBeatTerm() * 3L));

			// Schedule the heartbeat check for this process.
			job.put();
		}
	}

	/**
	 * delistProcess method
	 * 
	 * @param location java.lang.String
	 */
	public static void delistProcess(String location) {
		int idx = -1;
		// Cuts the prefix before the third slash to get the host path, and before the fourth slash
		// to get the process path. For "/a/b/c/d" that gives "/a/b" and "/a/b/c". With fewer
		// slashes the method returns without any change.
		for (int i = 0; i < 3; i++) {
			if (-1 == (idx = location.indexOf('/', idx + 1))) {
				return;
			}
		}

		String pathToHost = location.substring(0, idx); // host

		idx = -1;
		for (int i = 0; i < 4; i++) {
			if (-1 == (idx = location.indexOf('/', idx + 1))) {
				return;
			}
		}

		String pathToProcess = location.substring(0, idx); // process

		synchronized (root) {
			ResourceHost host = (ResourceHost) root.getResource(pathToHost);
			ResourceProcess process = (ResourceProcess) root.getResource(pathToProcess);

			if (host == null || process == null) {
				return;
			}

			host.removeElement(process);

			/**
			 * If host should be becoming a leaf, than remove host.
			 */

			if (host.getHowManyChildren() == 0) {
				root.removeElement(host);
			}
		}
	}

	/**
	 * getRoot method
	 * 
	 * @return com.quavotia.oneoone.framework.resource.Resource
	 */
	public static Resource getRoot() {
		return root;
	}

	/**
	 * getTargetAddress method
	 * 
	 * @return java.net.InetAddress
	 */
	public InetAddress getTargetAddress() {
		return targetAddress;
	}

	public boolean availableTransport(int transport) {
		// Only transport value 1 is accepted; the TCP entry points below always throw.
		return 1 == transport;
	}

	/**
	 * handleRequest method
	 * 
	 * @param connection com.quavotia.oneoone.framework.service.TCPConnection
	 * @param req        com.quavotia.oneoone.framework.service.Request
	 * @exception com.quavotia.oneoone.framework.service.ServiceException The
	 *                exception description.
	 */
	public Response handleRequest(TCPConnection connection, Request req) throws ServiceException {
		throw new ServiceException("ProcessMonitorService does not support TCP protocol");
	}

	/**
	 * nextRequest method
	 * 
	 * @return com.quavotia.oneoone.framework.service.Request
	 * @param connection com.quavotia.oneoone.framework.service.TCPConnection
	 * @exception com.quavotia.oneoone.framework.service.ServiceException The
	 *                exception description.
	 */
	public Request nextRequest(TCPConnection connection) throws ServiceException {
		throw new ServiceException("ProcessMonitorService does not support TCP protocol");
	}

	/**
	 * handleDatagramPacket method
	 * 
	 * @param packet java.net.DatagramPacket
	 */
	public void handleDatagramPacket(DatagramPacket packet) throws ServiceException {
		// The datagram's data is parsed from its offset and length, so a reused receive buffer
		// with leftover bytes beyond that length does not affect parsing.
		SPDPRequest request = SPDPRequestParser.createRequest(packet.getData(), packet.getOffset(), packet.getLength());

		RequestHandler handler = (RequestHandler) handlers.get(request.getMethod());
		if (handler == null) {
			// A method with no registered handler is dropped silently, and so is DISCOVERY, since
			// the constructor registers no handler for it.
			return;
		}

		// No response object is passed, which fits sendResponse doing nothing.
		handler.handleRequest(request, null);
	}

	/**
	 * getAttribute method
	 * 
	 * @param key java.lang.String
	 */
	public Object getAttribute(String key) {
		return attrs.get(key);
	}

	/**
	 * getAttributeKeys method
	 * 
	 * @return java.util.Enumeration
	 */
	public Enumeration getAttributeKeys() {
		return attrs.keys();
	}

	/**
	 * removeAttribute method
	 * 
	 * @param key java.lang.String
	 */
	public void removeAttribute(String key) {
		attrs.remove(key);
	}

	/**
	 * getProtocol method
	 * 
	 * @return java.lang.String
	 */
	public String getProtocol() {
		return "SPDP/1.1";
	}

	/**
	 * getProvider method
	 * 
	 * @return java.lang.String
	 */
	public String getProvider() {
		return Static.PROVIDER_NAME;
	}

	/**
	 * getSessionManager method
	 * 
	 * @return com.quavotia.oneoone.framework.service.SessionManager
	 */
	public SessionManager getSessionManager() {
		return sessionManager;
	}

	/**
	 * getVersion method
	 * 
	 * @return java.lang.String
	 */
	public String getVersion() {
		return Static.VERSION;
	}

	/**
	 * indexible method
	 * 
	 * @return boolean
	 */
	public boolean indexible() {
		return false;
	}

	/**
	 * register method
	 * 
	 * @param method  java.lang.String
	 * @param handler com.quavotia.oneoone.framework.service.RequestHandler
	 * @exception com.quavotia.oneoone.framework.service.ServiceException The
	 *                exception description.
	 */
	public void register(String method, RequestHandler handler) throws ServiceException {
		handlers.put(method, handler);
	}

	/**
	 * sendResponse method
	 * 
	 * @param resp com.quavotia.oneoone.framework.service.Response
	 * @exception com.quavotia.oneoone.framework.service.ServiceException The
	 *                exception description.
	 */
	public void sendResponse(Response resp) throws ServiceException {
		/**
		 * No response is sent by this service.
		 */
	}

	/**
	 * setAttribute method
	 * 
	 * @param key   java.lang.String
	 * @param value java.lang.Object
	 */
	public void setAttribute(String key, Object value) {
		attrs.put(key, value);
	}

	/**
	 * start method
	 * 
	 * @exception com.quavotia.oneoone.framework.service.ServiceException The
	 *                exception description.
	 */
	public void start() throws ServiceException {
		super.start();
		// refresh runs after super.start, so the first DISCOVERY goes out only once the base
		// service has started.
		refresh();
	}

	/**
	 * getter method
	 * 
	 * 
	 * @return java.lang.String
	 */
	public static String getTargetNetwork() {
		return targetNetwork;
	}

	/**
	 * setter method
	 * 
	 * @param newTargetNetwork java.lang.String
	 */
	protected void setTargetNetwork(String newTargetNetwork) {
		targetNetwork = newTargetNetwork;
	}

	/**
	 * map Inter Web Of Trurst domain expanded resource location given by local
	 * process resource.
	 * 
	 * @param location java.lang.String ex :
	 *                 /resource/opener/host/oneoone:8080/domain/address
	 *                 ---------------------- ---------------- --------------
	 *                 P1 P2 P3
	 *                 ----------------------------------------------------- P4
	 *                 ---------------------------- P5
	 * @return java.lang.String converted resource location
	 */
	public static String mapResourceLocation(String location) {
		// 1. parse location
		int idx = -1;
		// Cuts the location at its fourth slash. The part before it names a process in the tree,
		// and the rest is appended to that process's host and port. For "/a/b/c/d/e" the process
		// path is "/a/b/c" and the result is host + ":" + port + "/resource/d/e".
		for (int i = 0; i < 4; i++) {
			if (-1 == (idx = location.indexOf('/', idx + 1))) {
				return null;
			}
		}
		String pathToProcess = location.substring(0, idx); // P4
		// 2. lookup process and convert
		ResourceProcess process = (ResourceProcess) root.getResource(pathToProcess);

		// Null is returned both for too few slashes and for an unknown process.
		if (process == null) {
			return null;
		}

		String sub = location.substring(idx + 1); // P5
		return process.getResourceHost() + ":" + process.getResourcePort() + "/resource/" + sub;
	}

	/**
	 * refresh method
	 * 
	 */
	public void refresh() {

		// The tree is cleared under the root lock, but the send below happens outside it, so
		// lookups meanwhile see an empty tree.
		synchronized (root) {
			// remove root process hosts
			root.removeAllElements();
		}

		// send multicast message now time
		SPDPClientRequest req = new SPDPClientRequest();

		req.setProtocol("SPDP/1.1");
		req.setMethod("DISCOVERY");

		// Replies are expected to use this Sender address; a SenderPort of "0" goes in the header
		// as is.
		req.addHeader("Sender", connectionManager.getServiceAddress().getHostAddress());
		req.addHeader("SenderPort", "0");

		try {

			byte[] data = req.getBytes();

			// The address and port are read at send time, so a property change applies to the next
			// refresh.
			DatagramPacket packet = new DatagramPacket(data, data.length, targetAddress, targetPort);

			DatagramSocket sendSocket = new DatagramSocket();
			try {
				sendSocket.send(packet);
			} finally {
				sendSocket.close();
			}
		} catch (Exception e) {
			// Errors in building or sending the packet are logged and not rethrown, so refresh
			// never fails its caller.
			Tracker.error("PRMS102E", e);
		}
	}
}
