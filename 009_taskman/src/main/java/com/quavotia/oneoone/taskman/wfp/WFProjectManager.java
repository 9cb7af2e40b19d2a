/*
 * Keeps a table of workflow projects reported per engine process and exposes it as an admin
 * resource. The resource offers two counts, three editable properties and an HTML project table.
 * addProjects parses comma-separated "name:version:startMode:status" lists into WFProject entries
 * keyed "engine:name". A MonitoringJob runs only while the monitor interval is positive. Each
 * cycle it sends a monitor action code to every persistent process socket and then requeues
 * itself. Entries older than the interval plus ten seconds are removed when the project count is
 * read. Changing the interval cancels the job before rescheduling it.
 */
package com.quavotia.oneoone.taskman.wfp;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.process.PMSupporter;
import com.quavotia.oneoone.framework.process.StreamManagement;
import com.quavotia.oneoone.framework.process.StreamMessageKey;
import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.Form;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceBrick;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.taskman.pm.PMManager;
import com.quavotia.oneoone.taskman.pm.PMPersistentProcess;
import com.quavotia.oneoone.taskman.pm.PMProcess;
import com.quavotia.util.StringFilterSupport;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

public class WFProjectManager extends AbstractPersistentResource implements JobHost {
	/**
	 * Grace period in milliseconds added to the monitor interval before a project counts as stale;
	 * with a 30-second interval the timeout is 40000 ms.
	 */
	private static final long SPARE_TIME = 10000;
	private PMManager pmManager = null;
	protected boolean indexible = false;
	/**
	 * Pattern handed to StringFilterSupport.Filter; starts as "*".
	 */
	protected String filterOption = "*";
	/**
	 * In seconds; 0 means no periodic job, and the count info then triggers a broadcast itself.
	 */
	protected long   monitorInterval = 0;
	/**
	 * Created once and reused across interval changes; it also serves as the lock shared by
	 * setMonitorInterval and serve.
	 */
	private MonitoringJob monitoringJob;

	private ProjectList projectList = new ProjectList();
	/**
	 * Keyed by WFProject.toString(), i.e. "engine:name", so a new report for the same engine and
	 * project replaces the old entry and its creation time.
	 */
	private Hashtable projects = new Hashtable();

	public WFProjectManager(PMManager pmManager) {
		this.pmManager = pmManager;
		// monitorInterval still holds its initial 0 here, so the job is built with a zero interval
		// and is not queued until a positive interval is set.
		monitoringJob = new MonitoringJob(this,monitorInterval * 1000);
		if(monitorInterval > 0)
			monitoringJob.put();
		this.addElements();
	}

	private void addElements() {
		this.addElement(new ResourceInfo(){
			public String getPrompt() {
				return "Number of projects";
			}

			public String getValue() {
				// Without periodic monitoring, reading this value broadcasts once and pauses 500
				// ms before the cleanup; an interrupted sleep is ignored. With interval 0 the
				// stale limit is just SPARE_TIME, 10 s.
				if(monitorInterval == 0){
					sendMonitorMsg();
					try{Thread.sleep(500);}catch(Exception e){}
				}
				cleanseProjects();
				return "" + projects.size();
			}
		});
		
		this.addElement(new ResourceInfo(){
			public String getPrompt() {
				return "Number of filter projects";
			}

			public String getValue() {
				// Counts filtered projects without cleansing first, so it can include entries the
				// other count has already dropped.
				return "" + filtering().length;
			}
		});
		this.addElement(new Indexible());
		this.addElement(new Filter());
		this.addElement(new MonitorInterval());
	}
	
	/**
	 * Boolean property at path "indexible"; edits go through setIndexible.
	 */
	class Indexible extends ResourceProperty{
		public String getKey() {
			return "Indexible";
		}

		public String getValue() {
			return "" + indexible;
		}

		public String getPath() {
			return "indexible";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}

		public void doChangeProperty(String value) {
			WFProjectManager.this.setIndexible(value);
		}

	}

	/**
	 * Property at path "filteroption"; edits go through setFilterOption.
	 */
	class Filter extends ResourceProperty{
		public String getPath() {
			return "filteroption";
		}

		public String getValue() {
			return filterOption;
		}

		public String getKey() {
			return "Filter option";
		}

		public void doChangeProperty(String newName) {
			WFProjectManager.this.setFilterOption(newName);
		}
	}

	/**
	 * Property at path "monitorinterval", shown and set in seconds.
	 */
	class MonitorInterval extends ResourceProperty{
		public String getPath() {
			return "monitorinterval";
		}

		public String getValue() {
			return String.valueOf(monitorInterval);
		}

		public String getKey() {
			return "Monitor interval(sec)";
		}

		public void doChangeProperty(String value) {
			WFProjectManager.this.setMonitorInterval(value);
		}
	}

	/**
	 * Null or blank input is ignored, so the filter can never be emptied; other text is stored
	 * untrimmed.
	 */
	public void setFilterOption(String option){
		if(option == null || option.trim().length() == 0)
			return;
		this.filterOption = option;
	}

	/**
	 * Non-numeric text throws NumberFormatException to the caller, and negatives are ignored.
	 * Otherwise the job is cancelled and, for a positive value, rescheduled. For example, "15"
	 * schedules the next run 15000 ms from now, while "0" leaves it cancelled.
	 */
	private void setMonitorInterval(String interval) {
		if(interval == null || interval.trim().length() == 0)
			return;
		long value = Long.parseLong(interval);
		if(value < 0)
			return;
		//terminate job
		synchronized(monitoringJob){
			// Locking the job makes this cancel wait for a serve call that is in progress.
			monitoringJob.cancel();
		}
		this.monitorInterval = value;
		if(monitorInterval > 0){
			// reset sets the schedule to now plus the interval, so it must come before put.
			monitoringJob.reset(this.monitorInterval * 1000);
			monitoringJob.put();
		}
	}

	/**
	 * Any non-blank value other than "true" (case-insensitive) means false. The parent is told of
	 * an index change only when the value actually flips.
	 */
	private void setIndexible(String indexible) {
		if(indexible == null || indexible.trim().equals(""))
			return;
		boolean value = indexible.equalsIgnoreCase("true");
		if(this.indexible != value){
			this.indexible = value;
			this.setIndexChanged();
		}
	}

	public String getResourceName() {
		return "Projects";
	}

	public String getResourceType() {
		return "projects";
	}
	public String getResourceId() {
		return "projects";
	}

	public boolean indexible() {
		return indexible;
	}

	/**
	 * Passes the change up the parent chain; without a parent nothing happens.
	 */
	public void setIndexChanged(){
		if(getParent() != null)
			getParent().setIndexChanged();
	}

	/**
	 * A null source leaves the current settings untouched.
	 */
	public void load(Element source) throws PersistenceException{
		if(source == null) return;
		super.load(source);
	}

	public void addProjects(String engineName, byte[] data) {
		// Bytes are decoded with the platform default charset. Empty entries between commas are
		// skipped by StringTokenizer. For example, "p1:1.0:auto:started,p2:2.0:manual:stopped"
		// yields two projects for engineName.
		StringTokenizer tokenBig = new StringTokenizer(new String(data),",",false);
		while (tokenBig.hasMoreTokens()) {
			StringTokenizer tokenSmall = new StringTokenizer(tokenBig.nextToken(),":",false);
			// Only an entry with no fields at all, such as ":::", is skipped; an entry with fewer
			// than four fields makes nextToken throw NoSuchElementException, which ends the parse.
			if(tokenSmall.hasMoreTokens()){
				String prjName = tokenSmall.nextToken().trim();
				String prjVersion = tokenSmall.nextToken().trim();
				String prjStartMode = tokenSmall.nextToken().trim();
				String prjStatus = tokenSmall.nextToken().trim();
				WFProject project = new WFProject(engineName,prjName,prjVersion,prjStartMode,prjStatus);
				addProject(project);
			}
		}
	}

	public void addProject(WFProject project) {
		// Locks the table the same way cleanseProjects does, so an add cannot interleave with a
		// cleanup pass.
		synchronized (projects) {
			projects.put(project.toString(), project);
		}
	}

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.framework.threadpool.JobHost#serve(com.quavotia.oneoone.framework.threadpool.Job)
	 */
	public void serve(Job job) {
		// Runs on the thread pool. The lock on the job pairs with setMonitorInterval's lock around
		// cancel.
		synchronized(job){
			try{
				if(job instanceof MonitoringJob){
					serveMonitoring();
				}
			}finally{
				// Rescheduling sits in finally, so the job is requeued even when sending throws.
				// The current monitorInterval is read here, so an interval change takes effect
				// from the next cycle.
				if(job instanceof MonitoringJob){
					((MonitoringJob)job).reset(monitorInterval * 1000);
					job.put();
				}
			}
		}
	}

	private void serveMonitoring() {
		sendMonitorMsg();
	}

	private void sendMonitorMsg() {
		// Covers only persistent processes and skips two named ones (case-insensitive). Each
		// remaining process gets a message carrying just CODE_ACTION_MONITOR.
		Object[] processes = pmManager.getProcesses();
		for (int i = 0; i < processes.length; i++) {
			PMProcess process = (PMProcess)processes[i];
			
			if(!(process instanceof PMPersistentProcess))
				continue;
			if("repository".equalsIgnoreCase(process.getName()) || "stationx".equalsIgnoreCase(process.getName()))
				continue;
			StreamManagement sm = new StreamManagement(new StreamMessageKey());
			sm.setCode(PMSupporter.CODE_ACTION_MONITOR);
			try {
				// A failure on one socket is printed and the loop moves on to the next process.
				sm.flush(process.getSocket().getOutputStream());
			} catch (Exception e) {	e.printStackTrace(); }
		}
			
	}

	private void cleanseProjects() {
		synchronized (projects){
			// Iterates a snapshot array, so removing from the table inside the loop is allowed.
			Object[] projectList = projects.values().toArray();
			for( int i = 0; i < projectList.length; i++ ){
				WFProject project = (WFProject) projectList[i];
				// Timeout is interval times 1000 plus SPARE_TIME; with a 60-second interval,
				// entries created more than 70000 ms ago are removed.
				if(project.isTimeout(monitorInterval * 1000 + SPARE_TIME))
					projects.remove(project.toString());
			}
		}
	}
	
	public Object[] filtering(){
		// Filters a snapshot of every entry, stale ones included, by filterOption. Callers cast
		// the elements back to WFProject.
		return StringFilterSupport.Filter(projects.values().toArray(new WFProject[projects.size()]), filterOption);
	}

	/**
	 * Replaces the five markup characters with entities, so "a<b" becomes "a&lt;b". Null is
	 * returned as null.
	 */
	private static String escapeMarkup(String text) {
		if (text == null)
			return null;
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	
	////////////////////////////////////////////////////////////////////////
	//자식 리소스 검색을 위한 메소드들
	//루트 working resource 부터 실행해 나가기 때문에 
	//여기서는 자신의 path비교만 해주면된다... 하위 path는 자기의 하위 리소스들이 이 리소스를 request하여 실행
	////////////////////////////////////////////////////////////////////////
	public Resource getResource(String path) {
		// The path must start with "projects". An exact match returns this resource. After
		// "projects/", a command path, a property path or the project-list path also returns this
		// resource as the owner of that element. Any other tail, e.g. "x" from "projects/x", goes
		// to each child in turn, and the first non-null answer wins.
		String ppath = this.getResourceId();//자신으로 시작하지 않는 path는 break;
		// "projectsX" passes this prefix test but is rejected by the slash check below.
		if(!path.startsWith(ppath)) return null;
		String tail = path.substring(ppath.length());
		//자신을 요청했다면
		if(tail.length() == 0) return this;
		//child를 찾아대야한다
		if(!tail.startsWith("/")) return null;
		//tail에서 "/" 제거
		tail = tail.substring(1);
		//1. 커맨드를 열거하면서 찾는다.
		ResourceCommand child = null;
		Enumeration cmdenum = getElements(ResourceElement.ELEMENT_COMMAND);
		if (cmdenum != null) {
			while (cmdenum.hasMoreElements()) {
				child = (ResourceCommand) cmdenum.nextElement();
				if(0 == tail.compareTo(child.getPath())){
					return this;
				}
			}
		}

		//2. 프로퍼티를 열거하면서 찾는다.
		ResourceProperty prop_child = null;
		Enumeration propenum = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (propenum != null) {
			while (propenum.hasMoreElements()) {
				prop_child = (ResourceProperty) propenum.nextElement();
				if(0 == tail.compareTo(prop_child.getPath())){
					return this;
				}
			}
		}

		//3. 폼을 열거하면서 찾는다.
		if(0 == tail.compareTo(projectList.getPath()))
			return this;

		//하위 리소스에게 재요청한다.
		Enumeration enumeration = getChildren();
		if (enumeration == null) return null;

		while (enumeration.hasMoreElements()) {
			Resource child0 = (Resource) enumeration.nextElement();
			Resource ret = null;
			if(null != (ret = child0.getResource(tail)))
				return ret;
		}
		return null;
	}

	/**
	 * Same walk as getResource, but returns the matching element itself. For example,
	 * "projects/monitorinterval" gives the MonitorInterval property and "projects/projects" gives
	 * projectList.
	 */
	public ResourceElement getResourceElement(String path) {
		String ppath = this.getResourceId();//자신으로 시작하지 않는 path는 break;
		if(!path.startsWith(ppath)) return null;
		String tail = path.substring(ppath.length());
		//자신을 요청했다면
		if(tail.length() == 0) return this;
		//child를 찾아대야한다
		if(!tail.startsWith("/")) return null;
		//tail에서 "/" 제거
		tail = tail.substring(1);
		//1. 커맨드를 열거하면서 찾는다.
		ResourceCommand child = null;
		Enumeration cmdenum = getElements(ResourceElement.ELEMENT_COMMAND);
		if (cmdenum != null) {
			while (cmdenum.hasMoreElements()) {
				child = (ResourceCommand) cmdenum.nextElement();
				if(0 == tail.compareTo(child.getPath()))
					return child;
			}
		}

		//2. 프로퍼티를 열거하면서 찾는다.
		ResourceProperty prop_child = null;
		Enumeration propenum = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (propenum != null) {
			while (propenum.hasMoreElements()) {
				prop_child = (ResourceProperty) propenum.nextElement();
				if(0 == tail.compareTo(prop_child.getPath()))
					return prop_child;
			}
		}

		//3. 폼을 열거하면서 찾는다.
		if(0 == tail.compareTo(projectList.getPath()))
			return projectList;

		//하위 리소스에게 재요청한다.
		Enumeration enumeration = getChildren();
		if (enumeration == null) return null;

		while (enumeration.hasMoreElements()) {
			Resource child0 = (Resource) enumeration.nextElement();
			ResourceElement ret = null;
			if(null != (ret = child0.getResourceElement(tail)))
				return ret;
		}
		return null;
	}
	
	/**
	 * The short form is one self-closing tag. The full form adds ancestry, commands, infos and
	 * properties, in that order, then the project list.
	 */
	public String getXMLString(boolean includeSub){
		if(!includeSub)
			return "<Resource id=\"" + getResourceId()+ "\" name=\""+ getResourceName()+ "\" rctype=\""+ getResourceType() +"\"/>";
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<Resource id=\""+ getResourceId() + "\" name=\""+ getResourceName()+ "\" rctype=\""+ getResourceType() +"\">");

		//1. Ancestry
		buffer.append("<Ancestry>");
		getAncestersString(buffer,"");
		buffer.append("</Ancestry>");

		Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
		if(enumcmd != null){
			while(enumcmd.hasMoreElements()){
				ResourceCommand cmd = ((ResourceCommand)enumcmd.nextElement());
				buffer.append(cmd.getXMLString(true));
			}
		}

		Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
		if(enuminfo != null){
			while(enuminfo.hasMoreElements()){
				ResourceInfo info = ((ResourceInfo)enuminfo.nextElement());
				buffer.append(info.getXMLString(true));
			}
		}

		Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
		if(enumprop != null){
			while(enumprop.hasMoreElements()){
				ResourceProperty prop = ((ResourceProperty)enumprop.nextElement());
				buffer.append(prop.getXMLString(true));
			}
		}

		//3. 폼들을 append한다.
		if(projectList != null && projectList.size() > 0){
			// Reached only when size(), which filters once, finds at least one project; rendering
			// filters again.
			buffer.append(projectList.getXMLString(true));
		}
		
		buffer.append("</Resource>");
		return buffer.toString();

	}

	/**
	 * Renders the filtered projects as an HTML table inside a Brick element; get returns null, and
	 * getType returns null, which renders as type="null".
	 */
	class ProjectList extends ResourceBrick{
		public ResourceElement get(int idx) {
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
			return "Project List";
		}

		public String getPath() {
			return "projects";
		}

		public String getType() {
			return null;
		}

		public String getXMLString(boolean includeSub) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("<Brick name=\""+ getPath()+ "\" type=\""+ getType()
				+"\" path=\"" + getPath() + "\">");
			if(this instanceof Form )
				buffer.append("<form name=\""+getFormName()+"\" method=\"" + getFormMethod() + "\" action=\""+ getPath()+"\">");
			buffer.append("<table width=\"640\" cellspacing=\"1\" border=\"0\" align=\"center\">");
			buffer.append("<tr align=\"center\">");
			buffer.append("<td class=\"plistheader\">Status</td>");
			buffer.append("<td class=\"plistheader\">Process</td>");
			buffer.append("<td class=\"plistheader\">Project</td>");
			buffer.append("<td class=\"plistheader\">Version</td>");
			buffer.append("<td class=\"plistheader\">Start mode</td>");
			buffer.append("</tr>");
			
			// This local array shadows the outer table; it holds the filtered snapshot.
			Object[] projects = filtering();
			String status = "plist3";
			for ( int i = 0 ; i < projects.length ; i++){
				WFProject project = (WFProject) projects[i];
				if( null != project){
					// A project gets a row only if its engine name resolves to a process with a
					// resource adapter; other projects are left out silently.
					PMProcess process = pmManager.getProcess(project.getEngineName());
					if(null != process){
						Resource adapter = (Resource) Framework.getAdapterManager().getAdapter(process, PMProcess.class);
						if(adapter != null){
							// The row uses class plist3 when the status equals the started-service
							// text (case-insensitive), otherwise plist2.
							status = ( Service.serviceStatus[Service.STATUS_STARTED].equalsIgnoreCase(project.getStatus()) )? "plist3":"plist2"; 
							buffer.append("<tr align=\"center\" valign=\"middle\" onmouseover=\"this.style.backgroundColor='#021F4F'\" onmouseout=\"this.style.backgroundColor=''\">");
							// Project values are escaped before they go into the markup.
							buffer.append("<td class=\"" + status + "\">"+escapeMarkup(project.getStatus())+"</td>");
							buffer.append("<td class=\"" + status + "\">"+escapeMarkup(project.getEngineName())+"</td>");
							buffer.append("<td class=\"" + status + "\">"+escapeMarkup(project.getName())+"</td>");
							buffer.append("<td class=\"" + status + "\">"+escapeMarkup(project.getVersion())+"</td>");
							buffer.append("<td class=\"" + status + "\">"+escapeMarkup(project.getStartMode())+"</td>");
							buffer.append("</tr>");
							buffer.append("<tr align=\"center\" valign=\"top\">");
							buffer.append("<td colspan=\"8\" height=\"2\" background=\"/admin/images/bar2.gif\"></td>");
							buffer.append("</tr>");
						}
					}
				}
			}
			
			buffer.append("</table>");
			if(this instanceof Form)
				buffer.append("</form>");
			buffer.append("<table height=\"40\" align=\"center\">");
			buffer.append("<tr height=\"40\">");
			buffer.append("<td height=\"40\">");
			buffer.append("</td>");
			buffer.append("</tr>");
			buffer.append("</table>");
			buffer.append("</Brick>");
			return buffer.toString();
		}

		public void onSubmit() {}
		public void onSubmit(HttpRequest req) {}
		/**
		 * Counts filtered projects, so a filter that matches nothing hides the whole list in
		 * getXMLString.
		 */
		public int size() {
			return filtering().length;
		}
	}
	
	/**
	 * Periodic job whose interval is in milliseconds; it fires when its schedule time is reached
	 * and is requeued by serve.
	 */
	class MonitoringJob extends Job{
		/**
		 * The default is always replaced by the constructor argument.
		 */
		private long interval = 60000;

		public MonitoringJob(JobHost host, long interval) {
			super(null,interval);
			addJobHost(host);
			this.interval = interval;
		}

		/**
		 * Schedules the next run at the current time plus the interval.
		 */
		public void reset(){
				this.setJobSchedule(System.currentTimeMillis() + interval);
		}

		/**
		 * Replaces the interval before scheduling, so the new value applies to this run.
		 */
		public void reset(long interval){
			this.interval = interval;
			this.reset();
		}

		public String getJobSubject() {
			return "/WFProjectManager.MonitoringJob";
		}
	}
}
