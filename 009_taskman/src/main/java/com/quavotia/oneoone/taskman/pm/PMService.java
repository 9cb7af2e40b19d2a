/*
 * Runs a TCP-only service speaking PSMS/1.1 that reads one StreamMessage per request from the
 * connection's socket and answers with a StreamManagement code or with nothing. nextRequest wraps
 * the parsed message in a PMRequest, handleRequest dispatches on its stream id, and sendResponse
 * flushes any reply message to the socket. Session-context messages start a named process through
 * a PMManager child, management messages feed project data to the WFProjectManager or restart a
 * process, and closing a connection stops the process tied to it. load must run before requests
 * arrive, since it creates these managers.
 */
package com.quavotia.oneoone.taskman.pm;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.process.PMSupporter;
import com.quavotia.oneoone.framework.process.StreamManagement;
import com.quavotia.oneoone.framework.process.StreamMessage;
import com.quavotia.oneoone.framework.process.StreamMessageKey;
import com.quavotia.oneoone.framework.process.StreamSetSessionContext;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.service.ConnectionBaseService;
import com.quavotia.oneoone.framework.service.ConnectionManager;
import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.Response;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.TCPConnection;
import com.quavotia.oneoone.taskman.pm.impl.PMProcessAdapterFactory;
import com.quavotia.oneoone.taskman.wfp.WFProjectManager;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.net.DatagramPacket;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.xml.transform.TransformerException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class PMService extends ConnectionBaseService {

	static {
		// Registers the adapter factory for PMProcess once, when the class is initialised.
		Framework.getAdapterManager()
				.registerAdapters(new PMProcessAdapterFactory(), PMProcess.class);
	}
	
	static ResourceBundle gResources = null;
	
	static {
	 	// If the bundle cannot be found, class initialisation ends the whole JVM with status 1.
	 	try {
	 		gResources = ResourceBundle.getBundle("resources.oneoone.taskman.taskman");
	 	} catch (MissingResourceException e) {
	 		System.err.println("Cannot find resource property file for " +"resources.oneoone.taskman.taskman");
	 		System.exit(1);
	 	}	
	 }
		
	/**
	 * Returns null instead of throwing when the key is absent, so getProvider and getVersion may
	 * return null.
	 */
	static String getResourceString(String key) {	 		
		String value = null;		
		try {
		 	value = gResources.getString(key);
		} catch (MissingResourceException mre) {
		 	value = null;
		}			
		return value;
	} 
	private Logger logger = LogManager.getLogger(PMService.class);
	private PMManager manager;
	private PMEventManager eventManager;
	private WFProjectManager wfProjectManager;
	/**
	 * Both flags default to true and are consulted only in load, so changing them later adds or
	 * drops no managers until load runs again.
	 */
	private boolean enableEventManager = true;
	private boolean enableProjectManager = true;
	
	public PMService() {
		addElement(new ResourceProperty() {
			public String getKey() {
				return "Enable event manager";
			}
			public String getValue() {
				return (""+enableEventManager);
			}
			public String getPath() {
				return "enable-event-manager";
			}
			public int getType() {
				return ResourceProperty.TYPE_BOOLEAN;
			}
			// Null or blank input is ignored; any value other than "true" in any letter case
			// switches the flag off, e.g. "yes" gives false.
			public void doChangeProperty(String newValue) {
				if (null == newValue || newValue.trim().equals("")) {
					return;
				}
				try {
					boolean newEnableEventManager = newValue.equalsIgnoreCase("true") ? true : false;
					if(enableEventManager != newEnableEventManager){
						enableEventManager = newEnableEventManager;
					}					
				} catch(Exception e) {
					throw new ResourceException(e);
				}	
			}
		});				
		addElement(new ResourceProperty() {
			public String getKey() {
				return "Enable project manager";
			}
			public String getValue() {
				return (""+enableProjectManager);
			}
			public String getPath() {
				return "enable-project-manager";
			}
			public int getType() {
				return ResourceProperty.TYPE_BOOLEAN;
			}
			public void doChangeProperty(String newValue) {
				if (null == newValue || newValue.trim().equals("")) {
					return;
				}
				try {
					boolean newEnableProjectManager = newValue.equalsIgnoreCase("true") ? true : false;
					if(enableProjectManager != newEnableProjectManager){
						enableProjectManager = newEnableProjectManager;
					}					
				} catch(Exception e) {
					throw new ResourceException(e);
				}	
			}
		});		
	}
	
	public String getProtocol() {
		return "PSMS/1.1";
	}

	public String getProvider() {
		return getResourceString("product.provider");
	}
	
	public String getVersion() {
		return getResourceString("product.version");
	}
	
	// only transport 0 (TCP) is supported
	public boolean availableTransport(int transport) {
		return transport == ConnectionManager.TRANSPORT_TCP;
	}	
	
	public void handleDatagramPacket(DatagramPacket packet) throws ServiceException {
		throw new ServiceException("Does not support UDP protocol");
	}
	
	/**
	 * Synchronized, so this instance handles one request at a time across all connections. The
	 * reply socket is attached first so that any code set below can be flushed by sendResponse. A
	 * successful start or a management message returns a response with no message, and any
	 * exception is logged and yields null.
	 */
	public synchronized Response handleRequest(TCPConnection connection, Request req) throws ServiceException {
		PMRequest request = (PMRequest)req;
		PMResponse response = new PMResponse();	
		try{
			StreamMessage msg = request.getMsg();
			response.setSocket(connection.getSocket());
			
			// A request whose message could not be parsed gets code 2.
			if(null == msg){
				StreamManagement management = new StreamManagement(new StreamMessageKey());
				management.setCode((short)2);
				response.setMsg(management);
				logger.warn("Response code is 0x02(null == msg)");
				return response;				
			}else if(msg.get_MessageKey().getMessageStreamID() == StreamSetSessionContext.getStreamID().shortValue()){
				StreamSetSessionContext sessionContext = (StreamSetSessionContext)msg;
				String process = (String)sessionContext.getInformation().get("process");
				// A missing or blank process name in the session information gets code 7.
				if(null == process || process.trim().equals("")){
					StreamManagement management = new StreamManagement(new StreamMessageKey());
					management.setCode((short)7);
					response.setMsg(management);
					logger.warn("Response code is 0x07(process is space)");
					return response;
				}
				
				// Only the exact string "false" forbids a second start: when it is given and the
				// process is already running, the reply carries CODE_ACTION_DUPLICATE. A missing
				// flag, "true" or "False" lets the start go ahead.
				String duplicate = (String)sessionContext.getInformation().get("duplicate flag");
				if(null != duplicate && duplicate.equals("false") && PMProcess.STATUS_RUNNING == manager.getProcessStatus(process)){
					StreamManagement management = new StreamManagement(new StreamMessageKey());
					management.setCode(PMSupporter.CODE_ACTION_DUPLICATE);
					response.setMsg(management);
					logger.warn("Response code is 0x03(process is already started)");
					return response;					
				}								
				try{
					// Hands the process name, connection and session information to the first
					// child found that is a PMManager. A ServiceException from the start becomes
					// code 8, and with no such child nothing is started and no code is sent.
					Enumeration managers = getChildren();
					if(null != managers){
						Object obj;
						while(managers.hasMoreElements()){
							obj = managers.nextElement();
							if(obj instanceof PMManager){
								((PMManager)obj).startProcess(process,connection,sessionContext.getInformation());									
								break;
							}																				
						}
					}
				}catch(ServiceException ex){
					StreamManagement management = new StreamManagement(new StreamMessageKey());
					management.setCode((short)8);
					response.setMsg(management);
					logger.warn("Response code is 0x08", ex);
					return response;	
				}								
			}else if(msg.get_MessageKey().getMessageStreamID() == StreamManagement.getStreamID().shortValue()){
				StreamManagement	management = (StreamManagement)msg;
				// Monitor messages pass the engine name and payload to the project manager and are
				// dropped when it was not created; restart requests name the process in the
				// process.name argument. Other codes are ignored.
				if(PMSupporter.CODE_ACTION_MONITOR == management.getCode()){
					String engineName = (String)management.getArguments().get("ENGINE_NAME");
					if(null != wfProjectManager){
						wfProjectManager.addProjects(engineName,management.getData());
					}
				}else if(PMSupporter.CODE_REQUEST_RESTART_PROCESS == management.getCode()){
					String processName = (String)management.getArguments().get("process.name");
					logger.debug("Received RequestRestartProcess message. process="+processName);
					manager.restartProcess(processName);
				}
			}
			return response;
		}catch(Exception e){
			logger.warn("HttpRequestImpl create error in nextRequest() - "+e.getMessage());
		}				
		return null;		
	}
	
	/**
	 * Blocks while reading one message from the socket's input stream; any exception while reading
	 * or parsing is logged and returns null.
	 */
	public Request nextRequest(TCPConnection connection) throws ServiceException {
		try{
			return new PMRequest(StreamMessage.createMessage(connection.getSocket().getInputStream()));
		}catch(Exception e){
			logger.warn("PMRequest create error in nextRequest() - "+e.getMessage());
		}		
		return null;	
	}
	
	/**
	 * Writes only when a reply message was set; failures here are wrapped in ServiceException,
	 * whereas handleRequest turns them into a null response.
	 */
	public void sendResponse(Response resp) throws ServiceException {
		try{
			PMResponse response = (PMResponse)resp;
			StreamMessage streamMessage = response.getMsg();
			if(null != streamMessage){
				streamMessage.flush(response.getOutputStream());
			}
		}catch(Exception ioe){
			throw new ServiceException(ioe);
		}
	}
	
	/**
	 * Stops the process bound to the closing connection; before load the manager is null and
	 * nothing happens.
	 */
	public void onCloseConnection(TCPConnection connection) {
		if(null != manager){
			manager.stopProcess(connection);
		}					
	}	
	
	/**
	 * super.load runs first, then the process manager is built from the processes child and added;
	 * it must exist before WFProjectManager, which receives it. The event and project managers are
	 * built from events and projects only when their flags are true at this point. A
	 * TransformerException is logged and not rethrown, so loading ends with whichever managers
	 * were already added.
	 */
	public void load(Element source) throws PersistenceException {
		super.load(source);
		try {
			manager = new PMManager();
			manager.load((Element) XPathAPI.selectSingleNode(source,"processes"));
			this.addElement(manager);
			if(enableEventManager){
				eventManager = new PMEventManager();
				eventManager.load((Element) XPathAPI.selectSingleNode(source,"events"));				
				this.addElement(eventManager);
			}			
			if(enableProjectManager){
				wfProjectManager = new WFProjectManager(manager);
				wfProjectManager.load((Element) XPathAPI.selectSingleNode(source,"projects"));				
				this.addElement(wfProjectManager);
			}					
		} catch (TransformerException e) {
			logger.error("Transformer exception in load()", e);
		}	
	}		
	
	public String getResourceId() {
		return "pmservice";
	}
}
