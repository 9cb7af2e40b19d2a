/*
 * Presents one persistent managed process as a node in the framework's resource tree, so it can be
 * browsed, edited and controlled. The constructor registers read-only info elements, editable
 * properties that write through to the process, an optional child resource for the log directory,
 * and start/stop commands. getResource and getResourceElement resolve slash paths relative to the
 * process name: they check commands first, then properties, then the event list, and finally
 * delegate to child resources. Every element reads the shared process field when used, so
 * setProcess retargets all of them at once. Commands reach a running process by writing
 * StreamManagement messages to its socket.
 */
package com.quavotia.oneoone.taskman.pm.impl;

import com.quavotia.oneoone.framework.process.PMSupporter;
import com.quavotia.oneoone.framework.process.StreamManagement;
import com.quavotia.oneoone.framework.process.StreamMessageKey;
import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.Form;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceBrick;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceInfoSupport;
import com.quavotia.oneoone.framework.resource.ResourceMapSupport;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringParamSupport;
import com.quavotia.oneoone.framework.resource.SelectStringProperty;
import com.quavotia.oneoone.framework.service.file.FileTransferService;
import com.quavotia.oneoone.framework.service.file.RegisteredPath;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.taskman.pm.PMEventManager;
import com.quavotia.oneoone.taskman.pm.PMPersistentProcess;
import com.quavotia.oneoone.taskman.pm.PMProcess;
import com.quavotia.util.TimeSupport;
import com.quavotia.util.XMLEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Resource adapter whose identity, name and path prefix are all the process name.
 */
public class PMPersistentProcessResourceAdapter 
		extends AbstractPersistentResource {
	
	/**
	 * Shared by the inner command and brick classes for warnings when a process has no socket.
	 */
	private Logger logger = LogManager.getLogger(PMPersistentProcessResourceAdapter.class);
	
	/**
	 * Narrowed by a cast, so constructing or setting with a non-persistent PMProcess throws
	 * ClassCastException.
	 */
	private PMPersistentProcess process;
	
	/**
	 * Elements are registered in this order, and lookups and XML output walk them in that order
	 * within each element kind.
	 */
	public PMPersistentProcessResourceAdapter(PMProcess process){
		this.process = (PMPersistentProcess)process;
		
		addElement(new ResourceInfoSupport("Name",process.getName()));
		addElement(new Status());
		addElement(new StartTime());
		addElement(new TimePassed());
		addElement(new UpdateTime());
		addElement(new ResourceMapSupport("Informations",process.getInformation()));	
		
		addElement(new Name());
		addElement(new Path());
		addElement(new Argument());
		addElement(new Option());
		addElement(new Group());
		addElement(new LogPath());
		addElement(new Description());
		// The log-path child is decided once, here; if the log path is set to a non-blank value
		// later, the child does not appear.
		if( null != this.process.getLogpath()&& !this.process.getLogpath().trim().equals("")){
			addElement(new EQSLogPath());
		}
		addElement(new CommandStart());
		addElement(new CommandStop());
		
	}
	
	public String getResourceName() {
		return process.getName();
	}
	
	public String getResourceType() {
		return "process";
	}
	
	public String getResourceId() {
		return process.getName();
	}
	
	public boolean indexible() {
		return false;
	}
	
	public void save( OutputStream target, int depth ) throws IOException {
		super.save(target, depth);
	}
	
	/**
	 * Strips the process-name prefix and requires a "/" after it. For example, with name "proc",
	 * "proc2" leaves tail "2" and returns null, while "proc/path" leaves "path", which matches the
	 * Path property.
	 */
	public Resource getResource( String path ) {
		String ppath = getResourceId();
		
		if( ! path.startsWith(ppath) ) {
			return null;
		}
		
		String tail = path.substring(ppath.length());
		
		if( 0 == tail.length() ) {
			return this;
		}
		
		if( ! tail.startsWith("/") ) {
			return null;
		}
		
		tail = tail.substring(1);
		// A matching command or property resolves to this adapter, not to the element itself;
		// getResourceElement returns the element.
		Enumeration cmdenum = getElements(ResourceElement.ELEMENT_COMMAND);
		
		if( null != cmdenum ) {
			while( cmdenum.hasMoreElements() ) {
				ResourceCommand child = (ResourceCommand)cmdenum.nextElement();
				
				if( 0 == tail.compareTo(child.getPath()) ) {
					return this;
				}
			}
		}
		
		Enumeration propenum = getElements(ResourceElement.ELEMENT_PROPERTY);
		
		if( null != propenum ) {
			while( propenum.hasMoreElements() ) {
				ResourceProperty child = (ResourceProperty)propenum.nextElement();
				
				if( 0 == tail.compareTo(child.getPath()) ) {
					return this;
				}
			}
		}
		
		//EventList
		if( 0 == tail.compareTo(eventList.getPath()) ) {
			// The event list sits outside the element collections, so it is matched by its own
			// path, "events".
			return this;
		}
		
		// Children receive only the tail, so each child matches paths relative to this process.
		Enumeration enumeration = getChildren();
		
		if( null == enumeration ) {
			return null;
		}
		
		while( enumeration.hasMoreElements() ) {
			Resource child = (Resource)enumeration.nextElement();
			
			Resource ret = null;
			
			if( null != (ret = child.getResource(tail))) {
				return ret;
			}
		}
		
		return null;
	}
	
	/**
	 * Uses the same lookup order as getResource but returns the matched command, property or event
	 * list itself.
	 */
	public ResourceElement getResourceElement( String path ) {
		String ppath = getResourceId();
		
		if( ! path.startsWith(ppath) ) {
			return null;
		}
		
		String tail = path.substring(ppath.length());
		
		if( 0 == tail.length() ) {
			return this;
		}
		
		if( ! tail.startsWith("/") ) {
			return null;
		}
		
		tail = tail.substring(1);
		
		Enumeration cmdenum = getElements(ResourceElement.ELEMENT_COMMAND);
		
		if( null != cmdenum ) {
			while( cmdenum.hasMoreElements() ) {
				ResourceCommand child = (ResourceCommand)cmdenum.nextElement();
				
				if( 0 == tail.compareTo(child.getPath()) ) {
					return child;
				}
			}
		}
		
		Enumeration propenum = getElements(ResourceElement.ELEMENT_PROPERTY);
		
		if( null != propenum ) {
			while( propenum.hasMoreElements() ) {
				ResourceProperty child = (ResourceProperty)propenum.nextElement();
				
				if( 0 == tail.compareTo(child.getPath()) ) {
					return child;
				}
			}
		}
		
		if( 0 == tail.compareTo(eventList.getPath()) ) {
			return eventList;
		}
		
		Enumeration enumeration = getChildren();
		
		if( null == enumeration ) {
			return null;
		}
		
		while( enumeration.hasMoreElements() ) {
			Resource child = (Resource)enumeration.nextElement();
			
			ResourceElement ret = null;
			
			if( null != (ret = child.getResourceElement(tail))) {
				return ret;
			}
		}
		
		return null;
	}
	
	/**
	 * Without sub-elements this is a single self-closing tag. Otherwise it contains ancestry,
	 * commands, infos, properties, child resources and the event list, in that order.
	 */
	public String getXMLString( boolean includeSub ) {
		if( ! includeSub ) {
			return "<Resource"+
			" id=\""+getResourceId()+"\""+
			" name=\""+getResourceName()+"\""+
			" rctype=\""+getResourceType()+"\""+
			"/>"
			;
		}
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<Resource"+
		" id=\""+getResourceId()+"\""+
		" name=\""+getResourceName()+"\""+
		" rctype=\""+getResourceType()+"\""+">");
		
		buffer.append("<Ancestry>");
		// The parent chain is written into the same buffer.
		getAncestersString(buffer, "");
		buffer.append("</Ancestry>");
		
		Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
		
		if( null != enumcmd ) {
			while( enumcmd.hasMoreElements() ) {
				buffer.append(((ResourceCommand)enumcmd.nextElement()).getXMLString(true));
			}
		}
		
		Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
		
		if( null != enuminfo ) {
			while( enuminfo.hasMoreElements() ) {
				buffer.append(((ResourceInfo)enuminfo.nextElement()).getXMLString(true));
			}
		}
		
		Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
		
		if( null != enumprop ) {
			while( enumprop.hasMoreElements() ) {
				buffer.append(((ResourceProperty)enumprop.nextElement()).getXMLString(true));
			}
		}
		
		Enumeration enumabst = getElements(ResourceElement.ELEMENT_RESOURCE);
		
		if( null != enumabst ) {
			while( enumabst.hasMoreElements() ) {
				buffer.append(((AbstractResource)enumabst.nextElement()).getXMLString(true));
			}
		}
	
		// The event list is included only when at least one event key is defined, because size()
		// counts those keys.
		if( null != eventList && eventList.size() > 0 ) {
			buffer.append(eventList.getXMLString(true));
		}
		
		buffer.append("</Resource>");
		
		return buffer.toString();
	}
	
	public PMPersistentProcess getProcess(){
		return process;
	}
	
	public void setProcess(PMProcess process){
		this.process = (PMPersistentProcess)process;
	}
	
	/**
	 * Maps the numeric status code to text by indexing PMProcess.strStatus, so the code must be a
	 * valid index.
	 */
	class Status extends ResourceInfo{
		public String getPrompt(){
			return "Status";
		}
		public String getValue(){
			return PMProcess.strStatus[getProcess().getStatus()];
		}
	}
	
	class StartTime extends ResourceInfo{
		public String getPrompt(){
			return "Start time";
		}
		/**
		 * A start time of 0 means the process has not been started, and it is shown as empty.
		 */
		public String getValue(){
			return getProcess().getStartTime() ==0?"":
				TimeSupport.toString( getProcess().getStartTime());
		}
		
	}
	
	class TimePassed extends ResourceInfo{
		public String getPrompt(){
			return "Time passed";
		}
		/**
		 * Elapsed time from the process start to the moment of rendering.
		 */
		public String getValue(){
			return getProcess().getStartTime() ==0?"":
				TimeSupport.timePassed(getProcess().getStartTime(), System.currentTimeMillis());
		}
	}
	
	class UpdateTime extends ResourceInfo{
		public String getPrompt(){
			return "Update time";
		}
		/**
		 * This is the server's current time at render, not a value stored on the process.
		 */
		public String getValue(){
			return new Date(System.currentTimeMillis()).toString();
		}
	}
	
	class Name extends ResourceProperty{
		public String getPath(){
			return "name";
		}
		
		public String getValue(){
			return getProcess().getName();
		}
		
		public String getKey(){
			return "Name";
		}
		/**
		 * Renaming the process also changes this adapter's resource id and therefore its path
		 * prefix.
		 */
		public void doChangeProperty(String newName){
			getProcess().setName(newName);
		}
		
		/**
		 * Hidden from display, but still reachable through the "name" path.
		 */
		protected boolean isHidden(){
			return true;
		}
	}
	
	class Path extends ResourceProperty{
		public String getPath(){
			return "path";
		}
		
		public String getValue(){
			return getProcess().getPath();
		}
		
		public String getKey(){
			return "Program path";
		}
		
		public void doChangeProperty(String newName) {
			getProcess().setPath(newName);
		}
	}
	
	class Argument extends ResourceProperty{
		public String getPath(){
			return "argument";
		}
		
		public String getValue(){
			return getProcess().getArgument();
		}
		
		public String getKey(){
			return "argument";
		}
		
		public void doChangeProperty(String newName) {
			getProcess().setArgument(newName);
		}
		
	}
	
	class Option extends SelectStringProperty{

		public String getPath() {
			return "option";
		}

		public String getValue() {
			return getProcess().getOption();
		}

		public String getKey() {
			return  "Auto start option";
		}

		public int getType() {
			return ResourceProperty.TYPE_SELECT;
		}
		
		protected String[] getStringArray(){
			return PMPersistentProcess.strAutoStartOptions;
		}

		/**
		 * Selecting "Once" also resets the retry count to 0; other options leave the count
		 * unchanged.
		 */
		public void doChangeProperty(String newName) {
			getProcess().setOption(newName);
			if( newName.equals("Once")){
				getProcess().setRetryCount(0);
			}
		}

	}
	
	class Group extends ResourceProperty{
		public String getPath() {
			return "group";
		}
		
		public String getValue() {
			return null == getProcess().getGroup()?"":getProcess().getGroup();
		}
		
		public String getKey(){
			return "Group";
		}
		
		public void doChangeProperty(String newValue) {
			// A null value is stored as an empty string.
			getProcess().setGroup(newValue ==null? "":newValue);
		}
	}
	
	class LogPath extends ResourceProperty{
		public String getPath(){
			return "logpath";
		}
		
		public String getValue(){
			return null == getProcess().getLogpath()?"":getProcess().getLogpath();
		}
		
		public String getKey(){
			return "LogPath";
		}
		
		public void doChangeProperty(String newLogPath){
			// A null value is stored as an empty string, which is the same blank value that
			// suppresses the log-path child at construction.
			getProcess().setLogpath(newLogPath ==null? "":newLogPath);
		}
	}
	
	class Description extends ResourceProperty{
		public String getPath() {
			return "description";
		}
		
		public String getValue() {
			return getProcess().getDescription();
		}
		
		public String getKey(){
			return "Description";
		}
		
		public void doChangeProperty(String newValue) {
			getProcess().setDescription(newValue ==null? "":newValue);
		}
	}
	
	/**
	 * Command that sends one chosen event's numeric code to the running process through its
	 * socket.
	 */
	class CommitEvent extends ResourceCommand{

		/**
		 * The choices are the event keys known to PMEventManager when this command is created.
		 */
		CommandParam arg_name = new SelectStringParamSupport("event name",PMEventManager.getEventsKeys());
		
		public CommitEvent(){
			addParameter(arg_name);
		}
		
		public void doCommand() {
			// The value must be non-empty and contain no space before anything is sent.
			if( null == arg_name || arg_name.getValue().equals("") ) {
				throw new ResourceException("Invalid argument","Name argument is required");
			}
			
			if( -1 != arg_name.getValue().indexOf(" ") ) {
				throw new ResourceException("Invalid argument","Name argument should not contain white space character : "+arg_name);
			}
			// When there is no socket, only a warning is logged and the command returns without
			// error.
			if(null == getProcess().getSocket()){
				logger.warn(getProcess().getName()+" socket is null");
				return;
			}
			try {
				StreamManagement sm = new StreamManagement( new StreamMessageKey());
				
				// The event value is parsed as an integer, so a non-numeric value surfaces as a
				// ResourceException.
				sm.setCode(Integer.parseInt(PMEventManager.getEvent(arg_name.getValue())));
			
				sm.flush(getProcess().getSocket().getOutputStream());
								
			} catch (Exception e) {
				throw new ResourceException(e);
			}
			
		}

		public String getName() {
			return "Commit Event";
		}

		public String getPath() {
			return "commitevent";
		}

		public String getDescription() {
			return "Commit event to process for management";
		}
		
		protected String[] getStringArray(){
			return PMEventManager.getEventsKeys();
		}

	}
	
	/**
	 * Child resource that points at this process's log directory through the file transfer
	 * service.
	 */
	class EQSLogPath extends AbstractResource{

		public String getResourceName() {
			return process.getLogpath();
		}

		public String getResourceType() {
			return "path";
		}

		/**
		 * Each call has side effects. A registered path whose name matches the process name
		 * (ignoring case) gets its sort, filter and directory refreshed; otherwise a new path is
		 * registered. The returned id is relative, three levels up.
		 */
		public String getResourceId() {
			try {
				Enumeration paths = FileTransferService.getPathList();
				RegisteredPath newPath=null;
				// The filter uses the text after the first dot. For example, "eqs.alpha" gives
				// "*alpha*"; with no dot, indexOf gives -1, so the whole name is used.
				String subName = process.getName().substring(process.getName().indexOf(".")+1);  
				if( null != paths ){
					while( paths.hasMoreElements() ){
						RegisteredPath path =(RegisteredPath)paths.nextElement();
					 	if(process.getName().equalsIgnoreCase(path.getResourceName())){
					 		
					 		path.setSortOption("update time");
					 		path.setFilterOption("*"+subName+"*");
					 		path.setPath(process.getLogpath());
					 		return "../../../"+path.getParent().getResourceId()+"/"+path.getResourceId();
					 	}
					}
				}
				
				// A newly registered path is sorted by "name", while an existing one is switched
				// to "update time".
				newPath = new RegisteredPath(process.getName(),process.getLogpath(),"name","*"+subName+"*");
				FileTransferService.addPath(newPath);
								
				return "../../../"+newPath.getParent().getResourceId()+"/"+newPath.getResourceId();
			} catch (Exception e) {
				logger.error("Get resource id fail...",e);
				return null;
			}
		}
		
	}
	
	
	
	/**
	 * Initialized before the constructor body runs, so path lookups can always reach it.
	 */
	protected EventList eventList = new EventList();

	/**
	 * Brick that renders the known events as a checkbox table with a start button, and sends the
	 * checked events to the process on submit.
	 */
	class EventList extends ResourceBrick {
		
		public ResourceElement get( int idx ) {
			return null;
		}

		public String getFormAction() {
			return "";
		}
		
		public String getFormMethod() {
			return "post";
		}
		
		public String getFormName() {
			return "plform";
		}
		
		public String getName() {
			return "Event List For Eqs";
		}

		public String getPath() {
			return "events";
		}
		
		public String getType() {
			return "station";
		}
		
		/**
		 * Returns an empty string when no event keys exist. Otherwise it emits a brick with one
		 * row per key.
		 */
		public String getXMLString( boolean includeSub ) {
			StringBuffer buffer = new StringBuffer();
					
			String[] keys = PMEventManager.getEventsKeys();
			
			if( keys.length > 0 ) {
				buffer.append("<Brick"+
						" name=\""+getPath()+"\""+
						" type=\""+getType()+"\""+
						" path=\""+getPath()+"\""+">");
				
				// The form wrapper is added only when this instance is a Form.
				if( this instanceof Form ){
					buffer.append("<form"+
					" name=\""+getFormName()+"\""+
					" method=\""+getFormMethod()+"\""+
					" action=\""+getPath()+"\""+">");
				}
				
				buffer.append("<table width=\"640\" cellspacing=\"1\" border=\"0\" align=\"center\">");
				buffer.append("<tr>");
				buffer.append("<td colspan=\"7\" height=\"28\" valign=\"top\"><img src=\"/admin/images/eventlist_title.gif\" width=\"132\" height=\"22\"/></td>");
				buffer.append("</tr>");
				
				buffer.append("<tr align=\"center\">");
				buffer.append("<td class=\"plistheader\">Event name</td>");
				buffer.append("<td class=\"plistheader\">Event id</td>");
				buffer.append("<td class=\"plistheader\">*</td>");
				buffer.append("</tr>");
				
				for( int i = 0 ; i < keys.length ; i++ ) {
					String key = keys[i];
					buffer.append("<tr align=\"center\">");
					// Key and event id are XML-encoded as text; the key is attribute-encoded as
					// the checkbox name, so it comes back as a request parameter.
					buffer.append("<td class=\"plist2\">"+XMLEncoder.encode(key)+"</td>");
					buffer.append("<td class=\"plist2\">"+XMLEncoder.encode(PMEventManager.getEvent(key))+"</td>");
					buffer.append("<td class=\"plist2\" width=\"40\">"+
							"<input type=\"checkbox\" onclick=\"openButtons()\" name=\""+XMLEncoder.encodeAttr(key)+"\"/></td>");
					buffer.append("</tr>");
					buffer.append("<tr align=\"center\" valign=\"top\">");
					buffer.append("<td colspan=\"8\" height=\"2\" background=\"/admin/images/bar2.gif\"></td>");
					buffer.append("</tr>");
				}
				buffer.append("</table>");
				
				buffer.append("<table id=\"buttons\" width=\"640\" height=\"28\" cellspacing=\"0\" align=\"center\" style=\"display:;\" valign=\"bottom\">");
				buffer.append("<tr>");
				buffer.append("<td>");
				buffer.append("<table align=\"right\">");
				buffer.append("<tr align=\"right\">");
				// An image input submits its click coordinates as "start.x" and "start.y", which
				// is why onSubmit tests for the "start." prefix.
				buffer.append("<td width=\"83\" align=\"right\"><input type=\"image\" name=\"start\" src=\"/admin/images/startprocess.gif\" width=\"80\" height=\"23\"/></td>");
				buffer.append("</tr>");
				buffer.append("</table>");
				buffer.append("</td>");
				buffer.append("</tr>");
				buffer.append("</table>");

				if( this instanceof Form ){
					buffer.append("</form>");
				}
				buffer.append("</Brick>");
				
			}
			
			return buffer.toString();
		}
		

		
		/**
		 * First pass: any "start." parameter sets the action flag, and any parameter equal to a
		 * known event key is collected. If the flag is set, each collected event code is written
		 * to the socket in the request's parameter order.
		 */
		public void onSubmit( HttpRequest req ) {
				try {
					Vector v = new Vector<String>();
					
					Enumeration enumeration = req.getParameterKeys();
					
					int action = 0 ;
					
					while( enumeration.hasMoreElements() ) {
						String id = (String)enumeration.nextElement();
						
						if( id.startsWith("start.")){
							action = 1;
							continue;
						}
						
						if( !id.startsWith("start.") ) {
							String[] events = PMEventManager.getEventsKeys();
							
							// If the event registry returns null, the submit is silently ignored.
							if(null == events){
								return ;
							}
							
							for( int i = 0 ; i < events.length ; i++ ) {
								if( 0 == id.compareTo(events[i]) ) {
									v.add(id);
									break;
								}
							}
						}
						
					}
					
					if(action == 1){
						if(null == getProcess().getSocket()){
							logger.warn(getProcess().getName()+" socket is null");
							return;
						}
						for(int i=0;i< v.size();i++) {
								try {
									// Codes are looked up in the events map by key and then parsed
									// as integers.
									String code = (String)PMEventManager.getEvents().get(v.get(i));
									StreamManagement sm = new StreamManagement( new StreamMessageKey());
									
									sm.setCode(Integer.parseInt(code));
									
									sm.flush(getProcess().getSocket().getOutputStream());
									
								} catch (Exception e) {
									throw new ResourceException(e);
								}
								// pause between events sent to the process
								Thread.sleep(100);
						}
					}
				} catch (Exception e) {
						throw new ResourceException(e);
				}
		}

		public void onSubmit(  ) {
		}
		

		/**
		 * The count of defined event keys; getXMLString of the adapter uses it to decide whether
		 * to include this brick.
		 */
		public int size() {
			return PMEventManager.getEventsKeys().length;
		}
	}
	
	/**
	 * Command that launches the configured program as a new OS process; it does not wait for the
	 * program or update its status.
	 */
	class CommandStart extends ResourceCommand{

		public void doCommand() {
			try {
				// A blank program path makes the command do nothing.
				if(null== getProcess().getPath() || getProcess().getPath().trim().equals(""))
					return ;
				// Path and argument are joined and split on whitespace runs. For example,
				// "/bin/run" with "-v  x" gives ["/bin/run","-v","x"]. inheritIO shares this
				// server's standard streams with the child.
				new ProcessBuilder((getProcess().getPath() +" " +getProcess().getArgument()).trim().split("\\s+")).inheritIO().start();
				logger.info("Make process("+getProcess().getName()+") start");
			} catch (Exception e) {
				throw new ResourceException(e);
			}
			
		}

		public String getName() {
			return "Start process";
		}

		public String getPath() {
			return "startprocess";
		}

		public String getDescription() {
			return "Start process";
		}

	}
	
	class CommandStop extends ResourceCommand{

		/**
		 * Command that asks the running process to exit by sending the exit action code over its
		 * socket.
		 */
		public void doCommand() {
			try {
				// Nothing is sent if the process is already stopped, has a blank path, or has no
				// socket; only the last case logs a warning.
				if(getProcess().getStatus() == PMProcess.STATUS_STOPPED){
					return ;
				}
				
				if(null== getProcess().getPath() || getProcess().getPath().trim().equals(""))
					return ;
				
				if(null == getProcess().getSocket()){
					logger.warn(getProcess().getName()+" socket is null");
					return;
				}
				
				StreamManagement sm = new StreamManagement( new StreamMessageKey());
				sm.setCode(PMSupporter.CODE_ACTION_EXIT);
				sm.flush(getProcess().getSocket().getOutputStream());
				
				logger.info("Make process("+getProcess().getName()+") stop");
				
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}

		public String getName() {
			return "Stop process";
		}

		public String getPath() {
			return "stopprocess";
		}

		public String getDescription() {
			return "Stop process";
		}

	}
}
