/*
 * Manages one workflow project as a persistent resource: it loads one version of the project's XML
 * from the repository, builds and wires the beans it describes, and then drives them through start
 * and stop. Loading resolves the version and creates every bean before wiring them. It records
 * each bean in both service_controls and the controls resource. startProject readies and then
 * starts every service. stopProject notifies, stops and finishes them in phases, and unloadProject
 * clears everything back to not loaded. The shared state field decides which transitions are
 * allowed and what the commands and records show, and startProject loads the project itself when
 * it is not yet loaded.
 */
package com.quavotia.oneoone.workflow.engine;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.model.VersionInfoType;
import com.quavotia.oneoone.document.model.VersionType;
import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceMapSupport;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.oneoone.framework.resource.ResourceSupport;
import com.quavotia.oneoone.framework.resource.SelectStringProperty;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.workflow.FlowControl;
import com.quavotia.oneoone.workflow.GlobalVariables;
import com.quavotia.oneoone.workflow.ProjectStopInterceptor;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.Service;
import com.quavotia.oneoone.workflow.serialize.InstantiateBean;
import com.quavotia.oneoone.workflow.serialize.ObjectInfo;
import com.quavotia.oneoone.workflow.serialize.XmlToObj;
import com.quavotia.util.OneMemberEnumeration;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The runtime entity for project run
 *
 */
public class ProjectInstance extends AbstractPersistentResource {

	/**
	 * Marks the latest repository version; setVersionProperty stores it in place of a null or
	 * blank version.
	 */
	public static final String value_current_version = "current";

	/**
	 * Labels indexed by the STATUS_ constants, so status[state] gives the label; the order must
	 * stay in step with those values 0 to 6.
	 */
	public final static String status [] = {
		Static.proj_instance_status_not_loaded,
		Static.proj_instance_status_readying,
		Static.proj_instance_status_ready,
		Static.proj_instance_status_started,
		Static.proj_instance_status_stopped,
		Static.proj_instance_status_stopping,
		Static.proj_instance_status_stopping_immediately
	};
	
	/**
	 * Labels indexed by START_MODE_MANUAL and START_MODE_AUTO; PropertyStartMode stores the index
	 * of the matched label as start_mode.
	 */
	public final static String modes [] = {
		Static.proj_instance_start_mode_manual,
		Static.proj_instance_start_mode_auto
	};
	
	private final static int STATUS_NOT_LOADED = 0;
	private final static int STATUS_READYING = 1;
	private final static int STATUS_READY = 2;
	private final static int STATUS_STARTED = 3;
	private final static int STATUS_STOPPED = 4;
	private final static int STATUS_STOPPING = 5;
	private final static int STATUS_STOPPING_IMMEDIATELY = 6;
	
	public final static int START_MODE_MANUAL = 0;
	public final static int START_MODE_AUTO = 1;
	
	
	/**
	 * Index into status; it is assigned only by the constructor and the load, start, stop and
	 * unload methods, and getStatus reads it without taking the lock.
	 */
	private int state;
	private int start_mode;

	/**
	 * Set when startProject begins; the start-time entry shows it only while state is STARTED.
	 */
	private long start_time;
	/**
	 * Set at the end of a successful load; the load-time entry is empty while state is NOT_LOADED.
	 */
	private long load_time;
	private String prop_project_name;
	private String prop_project_version;
	/**
	 * When non-null, PropertyVersion offers these values and reports type 2 instead of offering
	 * only "current".
	 */
	private String[] versions_in_repository;
	/**
	 * Latest version number as text, set by getVersionInformation only when the version property
	 * contains "current"; loadProject uses it to resolve active_version.
	 */
	private String current_version_in_repository;
	/**
	 * Holds No, Time, Owner and Desc of the loaded version; it is null before loading, after an
	 * unload and after a failed load, and getAdditionInfo then returns null.
	 */
	private Hashtable version_information;
	
	/**
	 * Numeric version text actually loaded, shown by ProjectInstanceInfo; when the property is
	 * "current" this holds the resolved number instead, e.g. "7".
	 */
	private String active_version;
	
	/**
	 * Child resource listing each loaded FlowControl bean plus GlobalVariables; it is emptied by
	 * unload and by a failed load.
	 */
	private Resource controls;
	
	/**
	 * Beans that get ready, start, stop and the interceptor calls, each held once; lifecycle
	 * methods iterate over a clone taken under the lock.
	 */
	private Vector service_controls;
	
	public ProjectInstance() {
		// Empty project and version, which setVersionProperty turns into "current".
		this("", "", START_MODE_MANUAL);
	}
	
	public ProjectInstance(String project, String version, int start_mode) {
		state = STATUS_NOT_LOADED;
		this.start_mode = START_MODE_MANUAL;
		
		start_time = 0;
		load_time = 0;
		service_controls = new Vector();
		
		controls = new ResourceSupport("FlowControls", "FlowControls", "FlowControls");
		
		setProjectProperty(project);
		setVersionProperty(version);
		this.start_mode = start_mode;
		
		addElement(new ResourceInfo() {
			
			public String getPrompt() {
				return Static.proj_instance_prompt_load_time;
			}
			
			public String getValue() {
				// Empty while not loaded; an unload leaves load_time set but hides it again.
				if(state == STATUS_NOT_LOADED) {
					return "";
				}
				return new Date(load_time).toString();
			}
		});
		addElement(new PropertyProject());
		addElement(new PropertyVersion());
		addElement(new PropertyStartMode());
		addElement(new ResourceInfo() {
			
			public String getPrompt() {
				return Static.proj_instance_prompt_start_time;
			}
			
			public String getValue() {
				if(state != STATUS_STARTED) {
					return "";
				} else {
					return new Date(start_time).toString();
				}
			}
		});
		addElement(new ResourceInfo() {
			
			public String getPrompt() {
				return Static.proj_instance_prompt_status;
			}
			
			public String getValue() {
				// Relies on state always holding one of the STATUS_ values 0 to 6.
				return status[getStatus()];
			}
		});
		
		// The commands check state each time they are asked for a name, description or action, so
		// they follow the current status.
		addElement(new CommandStartStop());
		addElement(new CommandLoadUnload());
		addElement(new CommandReload());
		addElement(controls);
	}
	
	protected int getStatus() {
		return state;
	}


	protected int getStartMode() {
		return start_mode;
	}
	
	public String getVersionProperty() {
		return prop_project_version;
	}
	
	protected void setVersionProperty(String version) {
		// Null, empty or blank input becomes "current"; other input is trimmed, e.g. " 5 " is
		// stored as "5".
		if(version == null || version.trim().equals("")) version = value_current_version;
		prop_project_version = (version == null ? null : version.trim());
	}
	
	protected void setProjectProperty(String project) {
		// Only trims; a null name is kept, and loadProject and reloadProject then throw.
		prop_project_name = (project == null ? null : project.trim());
	}
	
	public String getResourceName() {
		return prop_project_name;
	}

	public String getResourceType() {
		return Static.proj_instance_type;
	}

	public void load(Element source) throws PersistenceException {
		super.load(source);
	}

	public Enumeration getAdditionInfo() {
		// Returns null until a load has filled version_information; otherwise one map entry wraps
		// the four version fields.
		if(version_information == null) return null;
		return new OneMemberEnumeration(new ResourceMapSupport("Version information", version_information));
	}

	class PropertyStartMode extends SelectStringProperty {

		protected String[] getStringArray() {
			return modes;
		}
		
		public String getKey() {
			return Static.proj_instance_prompt_start_mode;
		}

		public String getValue() {
			return modes[getStartMode()];
		}

		public String getPath() {
			return "start-mode";
		}

		public int getType() {
			return 2;
		}

		public void doChangeProperty(String newValue) {
			// A value equal to modes[1], ignoring case, sets start_mode to 1; a value matching no
			// label throws ResourceException and leaves the mode unchanged.
			for(int i = 0; i < modes.length; i ++) {
				if(newValue.equalsIgnoreCase(modes[i])) {
					ProjectInstance.this.start_mode = i;
					return;
				}
			}
			throw new ResourceException(Static.msg_invalid_argument, "'" + newValue + "' is not valid to set start mode of project");
		}

	}
	
	class PropertyVersion extends SelectStringProperty {

		protected String[] getStringArray() {
			// Without a repository version list the only choice offered is "current".
			if(ProjectInstance.this.versions_in_repository == null) {
				return new String[] {value_current_version};
			}
			return ProjectInstance.this.versions_in_repository;
		}
		
		public String getKey() {
			return Static.proj_instance_prompt_version;
		}

		public String getValue() {
			return (ProjectInstance.this.prop_project_version == null ? "" : ProjectInstance.this.prop_project_version);
		}

		public String getPath() {
			return "version";
		}

		public int getType() {
			return ProjectInstance.this.versions_in_repository == null ? 0 : 2;
		}

		public void doChangeProperty(String newValue) {
			// Only stores the text; the loaded beans keep their version until the next loadProject
			// or reloadProject.
			ProjectInstance.this.setVersionProperty(newValue);
		}
	}

	class PropertyProject extends ResourceProperty {

		public String getKey() {
			return Static.proj_instance_prompt_project;
		}

		public String getValue() {
			return ProjectInstance.this.prop_project_name;
		}

		public String getPath() {
			return "project";
		}

		public void doChangeProperty(String newValue) {
			ProjectInstance.this.setProjectProperty(newValue);
		}

		protected boolean isHidden() {
			return true;
		}
		
	}
	
	class CommandStartStop extends ResourceCommand {

		public void doCommand() {
			// STOPPING escalates to an immediate stop; STARTED, READY or READYING stops;
			// NOT_LOADED, STOPPED and STOPPING_IMMEDIATELY try to start, though startProject does
			// nothing unless state ends up STOPPED.
			if(ProjectInstance.this.getStatus() == STATUS_STOPPING) {
				ProjectInstance.this.stopProjectImmediately();
			} else if(ProjectInstance.this.getStatus() == STATUS_STARTED || ProjectInstance.this.getStatus() == STATUS_READY || ProjectInstance.this.getStatus() == STATUS_READYING) {
				ProjectInstance.this.stopProject();
			} else {
				ProjectInstance.this.startProject();
			}
		}

		public String getName() {
			if(ProjectInstance.this.getStatus() == STATUS_STOPPING) {
				return Static.proj_instance_cmd_name_stop_immediately;
			} else if(ProjectInstance.this.getStatus() == STATUS_STARTED || ProjectInstance.this.getStatus() == STATUS_READY || ProjectInstance.this.getStatus() == STATUS_READYING) {
				return Static.proj_instance_cmd_name_stop;
			} else {
				return Static.proj_instance_cmd_name_start;
			}
		}

		public String getPath() {
			return "startstop";
		}

		public String getDescription() {
			if(ProjectInstance.this.getStatus() == STATUS_STOPPING) {
				return Static.proj_instance_cmd_desc_stop_immediately;
			} else if(ProjectInstance.this.getStatus() == STATUS_STARTED || ProjectInstance.this.getStatus() == STATUS_READY || ProjectInstance.this.getStatus() == STATUS_READYING) {
				return Static.proj_instance_cmd_desc_stop;
			} else {
				return Static.proj_instance_cmd_desc_start;
			}
		}
	}
	
	class CommandLoadUnload extends ResourceCommand {

		public void doCommand() {
			// NOT_LOADED loads; any other state unloads, which throws unless the project is
			// started or stopped.
			if(ProjectInstance.this.getStatus() == STATUS_NOT_LOADED) {
				ProjectInstance.this.loadProject();
			} else {
				ProjectInstance.this.unloadProject();
			}
		}

		public String getName() {
			if(ProjectInstance.this.getStatus() == STATUS_NOT_LOADED) {
				return Static.proj_instance_cmd_name_load;
			}
			return Static.proj_instance_cmd_name_unload;
		}

		public String getPath() {
			return "loadunload";
		}

		public String getDescription() {
			if(ProjectInstance.this.getStatus() == STATUS_NOT_LOADED) {
				return Static.proj_instance_cmd_desc_load;
			}
			return Static.proj_instance_cmd_desc_unload;
		}
	}
	
	class CommandReload extends ResourceCommand {

		public void doCommand() {
			// reloadProject leaves a started project stopped, so it is started again; in any other
			// state the project is only reloaded.
			if(ProjectInstance.this.getStatus() == STATUS_STARTED) {
				ProjectInstance.this.reloadProject();
				ProjectInstance.this.startProject();
			} else {
				ProjectInstance.this.reloadProject();
			}
		}

		public String getName() {
			if(ProjectInstance.this.getStatus() == STATUS_STARTED) {
				return "Restart project";
			}
			return "Reload project";
		}

		public String getPath() {
			return "reload-and-restart";
		}

		public String getDescription() {
			if(ProjectInstance.this.getStatus() == STATUS_STARTED) {
				return "Reload and start project";
			}
			return "Reload project";
		}
	}
	
	public synchronized void startProject() {
		// An unloaded project is loaded first; if loading fails, the error is logged and the
		// project stays not loaded.
		if(getStatus() == STATUS_NOT_LOADED) {
			try {
				loadProject();
			} catch (ResourceException e) {
				Tracker.error("ENGN015E", e);
				// don't start
				return;
			}
		}
		// Proceeds only from STOPPED, so calls while readying, ready, started or stopping have no
		// effect.
		if(getStatus() != STATUS_STOPPED) {
			return;
		}
		
		start_time = System.currentTimeMillis();
		
		Vector targets;
		synchronized(this) {
			targets = (Vector) service_controls.clone();
		}
		
		// Every service gets ready() before any gets start(), and state moves READYING, READY,
		// STARTED to match the phase.
		try {
			state = STATUS_READYING;
			for(int i = 0; i < targets.size(); i ++) {
				Service target = (Service) targets.elementAt(i);
				target.ready();
			}
			state = STATUS_READY;
			for(int i = 0; i < targets.size(); i ++) {
				Service target = (Service) targets.elementAt(i);
				target.start();
			}
			state = STATUS_STARTED;
			Tracker.info("ENGN011T", Static.engine_info_module, prop_project_name, "started project.");
		} catch (Exception e) {
			// Any failure calls stop() on every target, including ones never readied or started,
			// ignores their errors and leaves the project STOPPED.
			for(int k = 0; k < targets.size(); k ++) {
				try {
					Service target = (Service) targets.elementAt(k);
					target.stop();
				} catch(Exception ignore) {
				}
			}
			state = STATUS_STOPPED;
			Tracker.error("ENGN012E", e);
			Tracker.info("ENGN013T", Static.engine_info_module, prop_project_name, "stopped project.");
		}
	}
	
	/**
	 * Not synchronized as a whole: the lock covers only the state check and snapshot, so
	 * stopProjectImmediately can take over while the phases run.
	 */
	public void stopProject() {
		Vector targets;
		synchronized(this) {
			if(getStatus() != STATUS_STARTED && getStatus() != STATUS_READY && getStatus() != STATUS_READYING) {
				return;
			}
			
			state = STATUS_STOPPING;
			targets = (Vector) service_controls.clone();
		}
		
		// A target that is not a ProjectStopInterceptor throws ClassCastException, which is
		// ignored, so only interceptors receive stopNotify, stopBefore and stopAfter.
		for(int i = 0; i < targets.size(); i ++) {
			try {
				ProjectStopInterceptor target = (ProjectStopInterceptor) targets.elementAt(i);
				target.stopNotify();
			} catch (Exception ignore) {
			}
		}
		
		try {
			// Short pause after stopNotify before the next phase; an interrupt is ignored.
			Thread.sleep(100);
		} catch (Exception ignore) {
		}
		
		// If stopProjectImmediately ran in the meantime, state is no longer STOPPING and this call
		// returns, leaving the remaining work to that call.
		if(state != STATUS_STOPPING) return;
		
		for(int i = 0; i < targets.size(); i ++) {
			try {
				ProjectStopInterceptor target = (ProjectStopInterceptor) targets.elementAt(i);
				target.stopBefore();
			} catch (Exception ignore) {
			}
		}
		
		if(state != STATUS_STOPPING) return;

		// Each Service is stopped separately, and a failure in one does not keep the rest from
		// stopping.
		for(int i = 0; i < targets.size(); i ++) {
			try {
				Service target = (Service) targets.elementAt(i);
				target.stop();
			} catch (Exception ignore) {
			}
		}
		
		if(state != STATUS_STOPPING) return;
		
		for(int i = 0; i < targets.size(); i ++) {
			try {
				ProjectStopInterceptor target = (ProjectStopInterceptor) targets.elementAt(i);
				target.stopAfter();
			} catch (Exception ignore) {
			}
		}
		
		// Reached only when no other call changed state during the phases.
		state = STATUS_STOPPED;
		Tracker.info("ENGN014T", Static.engine_info_module, prop_project_name, "stopped project.");
	}
	
	public synchronized void stopProjectImmediately() {
		// Also runs while READY, READYING or STOPPING, which is how the start/stop command
		// escalates a slow stop.
		if(getStatus() == STATUS_NOT_LOADED || getStatus() == STATUS_STOPPING_IMMEDIATELY || getStatus() == STATUS_STOPPED) {
			return;
		}
		
		state = STATUS_STOPPING_IMMEDIATELY;
		Vector targets = (Vector) service_controls.clone();

		// Skips stopNotify and stopBefore: services are stopped at once and interceptors get only
		// stopAfter, with every error ignored.
		for(int i = 0; i < targets.size(); i ++) {
			try {
				Service target = (Service) targets.elementAt(i);
				target.stop();
			} catch (Exception ignore) {
			}
		}
		
		for(int i = 0; i < targets.size(); i ++) {
			try {
				ProjectStopInterceptor target = (ProjectStopInterceptor) targets.elementAt(i);
				target.stopAfter();
			} catch (Exception ignore) {
			}
		}
		
		state = STATUS_STOPPED;
		Tracker.info("ENGN014T", Static.engine_info_module, prop_project_name, "stopped project.");
	}
	
	public synchronized void loadProject() {
		if(prop_project_name == null) {
			throw new ResourceException(Static.msg_invalid_project_name, Static.msg_null_not_allowed);
		}
		try {
			// An already loaded project is unloaded first; unloadProject throws unless the project
			// is started or stopped, and the catch below then resets everything.
			if(getStatus() != STATUS_NOT_LOADED) {
				unloadProject();
			}
			
			// get version.
			getVersionInformation();
			
			// Resolves the version to load, e.g. the property "current" with a latest repository
			// number of 7 gives active_version "7"; a non-numeric value makes the Integer parse
			// throw.
			active_version = prop_project_version;
			if(active_version == null || active_version.equals("") || active_version.equals(value_current_version)) active_version = current_version_in_repository;

			Hashtable objects = new Hashtable();
			
			Node content = null;
			try {
				content = RepositoryManager.getProjectVersionContentAsDom(prop_project_name, new Integer(active_version));
			} catch (Exception e) {
				throw new ResourceException(e);
			}

			XmlToObj xmlToObj = new XmlToObj();
			Vector objInfoes = xmlToObj.getObjectInfoes(content);
			
			// -------------------- Bridge Functions Load --------------------
			// -------------------- FlowBox Functions Load --------------------
			
			if(!ProjectLoader.isClassLoaded) {
				new LoadJarFile("bridges");
				new LoadJarFile("flowboxes");
			}
			
			// -------------------- Instantiate --------------------
			for (int i = 0; i < objInfoes.size(); i++) {
				ObjectInfo objInfo = (ObjectInfo) objInfoes.get(i);
				if(objInfo.isGroup.equalsIgnoreCase("true") || objInfo.className.equals("com.quavotia.oneoone.workflow.flowbox.counter.Counter")) {
					// group is not supported   
					continue;
				} else {
					Object beanObj = InstantiateBean.getInstance(objInfo.className);  
					objects.put(objInfo.beanName, beanObj);
				}
			}
			
			// -------------------- Properties Setting & Lead Connecting --------------------
			for (int i = 0; i < objInfoes.size(); i++) {
				ObjectInfo objInfo = (ObjectInfo) objInfoes.get(i);
				// Counter beans were never created, so their lookup returns null and they are
				// skipped by the null check below.
				if(objInfo.isGroup.equalsIgnoreCase("true")) {
					// group is not supported
					continue;
				}

				Object beanObj = objects.get(objInfo.beanName);     
				if(beanObj != null) {
					InstantiateBean.setProperties(beanObj, objInfo.getAttrCol().getProperty());     
					InstantiateBean.setVariables(beanObj, objInfo.getAttrCol().getVariable());     
					InstantiateBean.setLeadInfo(beanObj, objInfo.getAttrCol().getOutLead(), objects);
					InstantiateBean.setEventListener (beanObj, objInfo.getAttrCol().getEvent(), objects);
					InstantiateBean.setInSchemaTable(beanObj, objInfo.getAttrCol().getInSchemaTable());
					InstantiateBean.setOutSchemaTable(beanObj, objInfo.getAttrCol().getOutSchemaTable());
					InstantiateBean.setMap(beanObj, objInfo.getAttrCol().getMap());
					InstantiateBean.setScript(beanObj, objInfo.getAttrCol().getScript());							
					
					// A bean already in service_controls is not added again, but it is still added
					// to controls.
					if(!service_controls.contains(beanObj)) {
						service_controls.addElement(beanObj);
					}
					// Each created bean must be a FlowControl; otherwise the cast throws and the
					// whole load is undone by the catch.
					controls.addElement((FlowControl) beanObj);
				}
			}
				
			// A successful load always leaves the project STOPPED, ready for startProject.
			state = STATUS_STOPPED;
			controls.addElement(GlobalVariables.getInstance());

			load_time = System.currentTimeMillis();
			
			Tracker.info("ENGN015T", Static.engine_info_module, prop_project_name, "loaded project.");
		} catch (Exception e) {
			((ResourceSupport) controls).removeAllElements();
			service_controls.clear();
			version_information = null;
			state = STATUS_NOT_LOADED;
			throw new ResourceException(e);
		}
	}
	
	public void unloadProject() {
		// Only a started project is stopped here; if stopProject returns early or state is READY,
		// READYING or STOPPING, the check below throws.
		if(getStatus() == STATUS_STARTED) {
			stopProject();
		}
		
		synchronized (this) {
			// Reading and clearing happen under the lock so a concurrent start cannot see
			// half-cleared lists.
			if(getStatus() != STATUS_STOPPED) {
				throw new ResourceException("Unload project error", "project status is not stopped! status=[" + status[getStatus()] + "]");
			}
			
			((ResourceSupport) controls).removeAllElements();
			service_controls.clear();
			version_information = null;
			state = STATUS_NOT_LOADED;
		}
		Tracker.info("ENGN016T", Static.engine_info_module, prop_project_name, "unloaded project.");
	}
	
	public void reloadProject() {
		if(prop_project_name == null) {
			throw new ResourceException(Static.msg_invalid_project_name, Static.msg_null_not_allowed);
		}
		
		// firstly stop corresponding project and then reload version and reconstruct the same
		if(getStatus() != STATUS_NOT_LOADED) {
			unloadProject();
		}
		
		// refresh cache
		try {
			// Refreshes the collection named by the text before the last '/', e.g. "sales/orders"
			// refreshes "sales"; a name without '/' skips the refresh.
			int index = prop_project_name.lastIndexOf('/');
			if(index > -1) {
				String collectionName = prop_project_name.substring(0, index);
				RepositoryManager.refreshCollection(collectionName);
			}
		} catch (Exception e) {
			throw new ResourceException(e);
		}

		// reload version
		loadProject();
	}
	
	
	public ResourceRecord getResourceRecord() {
		return new ProjectInstanceInfo();
	}
	
	/**
	 * Column titles matching ProjectInstanceInfo indices 0 to 3; other indices give "".
	 */
	public final static ResourceHeader header = new ResourceHeader() {
		public String get(int idx) {
			switch(idx) {
				case 0: return "Project";
				case 1: return "Version";
				case 2: return "Start mode";
				case 3: return "Status";
				default:
			}
			return "";
		}

		public int size() {
			return 4;
		}
	};
	
	/**
	 * One row for the header's four columns; an unknown index yields "".
	 */
	class ProjectInstanceInfo extends ResourceRecord {

		public String get(int idx) {
			switch(idx) {
				case 0: return ProjectInstance.this.prop_project_name;
				case 1: return (ProjectInstance.this.active_version == null ? "" : ProjectInstance.this.active_version);
				case 2: return modes[ProjectInstance.this.getStartMode()];
				case 3: return status[ProjectInstance.this.getStatus()];
				default:
			}
			return "";
		}

		public int size() {
			return 4;
		}
	}
	
	/**
	 * Must run before active_version is resolved, because it sets current_version_in_repository
	 * for "current"; it also throws if the project document lacks the requested version.
	 */
	protected void getVersionInformation() throws Exception {
		version_information = new Hashtable();

		DocumentType projDoc = RepositoryManager.getDocument(this.prop_project_name);
		List versionList = projDoc.getVersionList();
		
		// Any version text containing "current" resolves to the latest version number, e.g.
		// "current" becomes "7"; the version property keeps its text. A non-numeric
		// version throws NumberFormatException here.
		String version_number = prop_project_version;
		if(prop_project_version.indexOf(value_current_version) != -1) {
			version_number = (projDoc.getMetaInfo().getLastVersionNumber()) + "";
			current_version_in_repository = version_number;
		}
		int project_version = (new Integer(version_number)).intValue();
		
		boolean success = false;
		VersionType versionType = null;
		// Searches for the entry whose number equals the requested one; if there is none, success
		// stays false and the method throws instead of using the last entry.
		for(Iterator iter = versionList.iterator(); iter.hasNext();) {
			versionType = (VersionType) iter.next();
			if(versionType.getVersionNumber() == project_version) {
				success = true;
				break;
			}
		}
		if(!success) throw new ResourceException("Wrong Version Information", "Wrong Version Information");
		
		VersionInfoType versionInfo = versionType.getVersionInfo();
		String desc = (versionInfo.getDescription() == null ? "" : versionInfo.getDescription());
		
		Calendar calendar = versionInfo.getDate();
		String time = IOIDocumentUtils.serializeCalendar(calendar);
		
		// A missing editor or description is stored as "" so the map never holds a null value.
		String owner = (versionInfo.getEditor() == null ? "" : versionInfo.getEditor());
		
		// These four keys are what getAdditionInfo shows under "Version information".
		version_information.put("No", version_number);
		version_information.put("Time", time);
		version_information.put("Owner", owner);
		version_information.put("Desc", desc);
	}
	
	/**
	 * For flow-monitoring service.
	 */
	public Object getServiceCotrols(){
		// Returns the live Vector itself, so the caller sees later loads and unloads and any
		// change it makes alters the services the lifecycle methods drive.
		return service_controls;
	}
}
