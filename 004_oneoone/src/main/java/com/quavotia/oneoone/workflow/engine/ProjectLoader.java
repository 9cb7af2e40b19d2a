/*
 * Manages the workflow projects loaded from a document repository and exposes them as a resource
 * with properties and commands. The constructor registers status infos, repository connection
 * properties and commands. load() applies the saved properties, builds a list of project paths
 * from the repository through createProjectList and putProjectList, and recreates each saved
 * ProjectInstance as a child element. Repository settings live in static fields that every
 * instance shares, and each connect attempt retries with the configured count and interval. Bulk
 * start and stop hand each project to an executor, and the fault-tolerance callbacks hold one
 * shared fair lock while they reload, start or stop projects.
 */
package com.quavotia.oneoone.workflow.engine;

import com.quavotia.oneoone.db.DBConnect;
import com.quavotia.oneoone.framework.connectionpool.ConnectionPoolMain;
import com.quavotia.oneoone.framework.connectionpool.ConnectionPoolManager;
import com.quavotia.oneoone.framework.process.PMSupportException;
import com.quavotia.oneoone.framework.process.PMSupportHandler;
import com.quavotia.oneoone.framework.process.PMSupporter;
import com.quavotia.oneoone.framework.process.StreamManagement;
import com.quavotia.oneoone.framework.process.StreamMessageKey;
import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.oneoone.framework.resource.SelectStringParam;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.repository.ICollectionDescriptor;
import com.quavotia.oneoone.repository.IDocumentDescriptor;
import com.quavotia.oneoone.repository.IRootCollectionDescriptor;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.RepositoryNotConnectedException;
import com.quavotia.oneoone.workflow.engine.service.FTService;
import com.quavotia.oneoone.workflow.engine.service.FTStateChangeListener;
import com.quavotia.util.HelperEnumeration;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.beans.Beans;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parent resource of the ProjectInstance children; through FTStateChangeListener it also receives
 * the active and standby notifications handled below.
 */
public class ProjectLoader extends AbstractPersistentResource implements FTStateChangeListener {
    public static boolean isClassLoaded = false;

    /**
     * Fair lock shared through getLock; onBecomeActive and onBecomeStandby both take it, so a
     * switch to active and a switch to standby never run their project work at the same time.
     */
    private Lock lock = new ReentrantLock(true);

    static ResourceBundle gResources = null;
    /**
     * Returns the bundle value for key, or null when the key is absent, so the repository URI and
     * base fields can start out null.
     */
    static String getResourceString(String key) {
        String value;

        try {
            value = gResources.getString(key);
        }
        catch(MissingResourceException mre) {
            value = null;
        }

        return value;
    }

    static {
        // Runs during class initialization, before the static fields further down, which is why
        // prop_repo_uri and prop_repo_base can call getResourceString; if the bundle is missing
        // the JVM exits with status 1 and the class never finishes initializing.
        try {
            gResources = ResourceBundle.getBundle("resources.oneoone.workflow.workflow");
        }
        catch(MissingResourceException mre) {
            System.err.println("Cannot find resource property file for resources.oneoone.workflow.workflow");
            System.exit(1);
        }
    }

    /**
     * Repository paths of project documents. It is null before createProjectList first runs and
     * again after closeRepository. createProjectList replaces it with a new empty Vector before
     * connecting, so after a failed connection it is empty rather than null.
     */
    Vector project_info_list_in_repository = null;

    // base information
    protected static String prop_repo_uri  = getResourceString("repository.url");
    protected static String prop_repo_base = getResourceString("repository.base");
    protected static String prop_repo_username = "admin";
    protected static String prop_repo_password = "";

    /**
     * Retry settings are kept as text and parsed only when connecting, so non-numeric text set
     * through the properties shows up as a NumberFormatException at connect time.
     */
    protected static String prop_repo_retry_count = "3";
    protected static String prop_repo_retry_interval = "30000";
    /**
     * Pause in milliseconds between projects in loadAllProjects, which raises anything below 10 to
     * 10.
     */
    protected static String prop_repo_load_interval = "0";

    protected static int prop_repo_version = 0;

    /**
     * Only a value starting with the exact lowercase text true makes getProp_repo_password return
     * the common admin password instead of prop_repo_password.
     */
    protected static String prop_repo_usedefault_adminpass = "true";

    static Logger logger = LogManager.getLogger(ProjectLoader.class);

    /**
     * Registers the status infos, the repository properties, the connect and close commands, the
     * retry and auto-load properties, the load and unload commands and the refresh, start-all and
     * stop-all commands as elements of this resource, in that order, then installs the monitor
     * handler.
     */
    public ProjectLoader() {
        // Tells java.beans that no GUI is available, for any bean code that checks
        // Beans.isGuiAvailable.
        Beans.setGuiAvailable(false);

        addElement(new ResourceInfo() {
            public String getPrompt() {
                return Static.proj_loader_prompt_repository_status;
            }

            public String getValue() {
                // Evaluated on every read, so it reflects the repository session at that moment.
                return RepositoryManager.isConnected() ? "Connected" : "Disconnected";
            }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() {
                return Static.proj_loader_prompt_no_of_projects;
            }

            public String getValue() {
                // Recomputed on every read, so it follows loads and unloads.
                return String.valueOf(getHowManyChildren());
            }
        });
        addElement(new PropertyRepositoryURI());
        addElement(new PropertyRepositoryBase());
        addElement(new PropertyRepositoryUsername());
        addElement(new PropertyRepositoryPassword());
        addElement(new PropertyRepositoryDefaultPassUse());
        addElement(new ResourceCommand() {
            public String getName() {
                return Static.proj_loader_cmd_name_repository_connect;
            }

            public String getPath() {
                return "repository-connect";
            }

            public String getDescription() {
                return Static.proj_loader_cmd_desc_repository_connect;
            }

            public void doCommand() {
                try {
                    // Connects with retries, then rebuilds the repository project list; any
                    // failure reaches the caller as a ResourceException.
                    connectRepository();
                }
                catch(Exception e) {
                    throw new ResourceException(e);
                }
            }

        });
        addElement(new ResourceCommand() {
            public String getName() {
                return Static.proj_loader_cmd_name_repository_close;
            }

            public String getPath() {
                return "repository-close";
            }

            public String getDescription() {
                return Static.proj_loader_cmd_desc_repository_close;
            }

            public void doCommand() {
                try {
                    // Closes the session, then stops and removes every loaded project.
                    closeRepository();
                }
                catch(Exception e) {
                    throw new ResourceException(e);
                }
            }
        });
        addElement(new PropertyRepositoryRetryCount());
        addElement(new PropertyRepositoryRetryInterval());
        addElement(new PropertyRepositoryAutoLoadInterval());
        addElement(new LoadProject());
        addElement(new UnloadProject());
        addElement(new ResourceCommand() {
            public String getName() {
                return Static.proj_loader_cmd_name_refresh_project_list;
            }

            public String getPath() {
                return "refresh-list";
            }

            public String getDescription() {
                return Static.proj_loader_cmd_desc_refresh_project_list;
            }

            public void doCommand() {
                try {
                    // Connects if no session exists, otherwise refreshes the repository index, and
                    // then rebuilds the path list that load-project offers.
                    createProjectList();
                }
                catch(Exception e) {
                    throw new ResourceException(e);
                }
            }
        });
        addElement(new ResourceCommand() {
            public String getName() {
                return Static.engine_cmd_name_refresh_cache;
            }

            public String getPath() {
                return "refresh-cache";
            }

            public String getDescription() {
                return Static.engine_cmd_desc_refresh_cache;
            }

            // Refresh errors are wrapped in ResourceException, like the other commands.
            public void doCommand() {
                try {
                    RepositoryManager.refresh();
                }
                catch(Exception e) {
                    throw new ResourceException(e);
                }
            }
        });
        addElement(new ResourceCommand() {
            public String getName() {
                return Static.proj_loader_cmd_name_start_all_projects;
            }

            public String getPath() {
                return "start-all-projects";
            }

            public String getDescription() {
                return Static.proj_loader_cmd_desc_start_all_projects;
            }

            public void doCommand() {
                try {
                    // Ignores start mode and waits up to 10 seconds per project.
                    startAllProjects();
                }
                catch(Exception e) {
                    throw new ResourceException(e);
                }
            }
        });
        addElement(new ResourceCommand() {
            public String getName() {
                return Static.proj_loader_cmd_name_stop_all_projects;
            }

            public String getPath() {
                return "stop-all-projects";
            }

            public String getDescription() {
                return Static.proj_loader_cmd_desc_stop_all_projects;
            }

            public void doCommand() {
                try {
                    // Returns without waiting for the stop tasks to finish.
                    stopAllProjects();
                }
                catch(Exception e) {
                    throw new ResourceException(e);
                }
            }
        });
        // Registered under the monitor action code, so monitor requests are answered from this
        // loader's child projects.
        PMSupporter.registerHandler(
                new Integer(PMSupporter.CODE_ACTION_MONITOR),
                new PMSupportEngineMonitorHandler());
        PMSupporter.setDuplicateFlag(false); // FOR ONE MONITOR PER ONE ENGINE
    }

    public String getResourceName() {
        return Static.proj_loader_name;
    }

    public String getResourceType() {
        return Static.proj_loader_type;
    }

    @Override
    public void load(Element source) throws PersistenceException {
        try {
            // loads properties
            super.loadProperties(source);

            // project list creation
            boolean isRepositoryConnected = true;
            try {
                // A connection that still fails after all retries is recorded here instead of
                // thrown; any other exception from the listing falls to the outer catch and
                // becomes a PersistenceException.
                createProjectList();
            } catch (RepositoryNotConnectedException e) {
                isRepositoryConnected = false;
            }

            // loads child element - projects
            NodeList projects = XPathAPI.selectNodeList(source, Static.proj_instance_type);
            // if exist one more start mode project, and repository not connected status
            if(existStartModeProject(projects) && !isRepositoryConnected) {
                Tracker.error("PRJL000E", "Fatal Error! There are one more auto-start mode project but Repository is not connected!");
                // Ends the whole JVM with status 1 instead of throwing, so callers of load never
                // see this case.
                System.exit(1);
            }

            // Each saved project element becomes a ProjectInstance child; one that fails to load
            // is logged and skipped, so the rest still load.
            for(int i = 0; i < projects.getLength(); i++) {
                try {
                    ProjectInstance project = new ProjectInstance();
                    project.load((Element)projects.item(i));
                    addElement(project);
                }
                catch(Exception e) {
                    Tracker.error("PRJL001E", "ProjectLoader", "load", e);
                }
            }
        }
        catch(Exception e) {
            // Anything not handled per project is logged and rethrown wrapped in
            // PersistenceException.
            Tracker.error("PRJL002E", "ProjectLoader", "load", e);
            throw new PersistenceException(e);
        }
    }

    @Override
    public void onBecomeActive() {
        // reload all projects
        lock.lock();
        try {
            // Each step has its own FTService flag, so reload and auto-start can be enabled
            // separately; with both on, projects are reloaded before auto-start runs.
            if (FTService.getInstance().isReloadProjectOnActive()) {
                // The stop uses await, so every running project has finished stopping before
                // reloadAllProjects unloads and reloads them.
                stopAllProjects(true);
                reloadAllProjects();
            }

            if (FTService.getInstance().isStartProjectOnActive()) {
                autoStartProjects();
            }
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public void onBecomeStandby() {
        // stop all projects
        lock.lock();
        try {
            // Both steps are skipped unless the flag is set; the stop waits for completion, so
            // pools are removed only after every stop task has ended.
            if (FTService.getInstance().isStopProjectOnStandby()) {
                // stops all projects
                stopAllProjects(true);

                // stops all connection pools
                removeAllConnectionPools();
            }
        }
        finally {
            lock.unlock();
        }
    }

    private void removeAllConnectionPools() {
        // Removes every pool, by name, from every manager of the shared pool main, then resets the
        // DBConnect data sources.
        ConnectionPoolMain poolMain = ConnectionPoolMain.getPoolMain();
        List<ConnectionPoolManager> poolManagers = poolMain.getPoolManagers();
        for (ConnectionPoolManager poolManager : poolManagers) {
            String[] poolNames = poolManager.getPoolNames();
            for (String poolName : poolNames) {
                poolManager.removePool(poolName);
            }
        }

        // clear data source cache
        DBConnect.resetDataSources();
    }

    public void reloadAllProjects() {
        // Runs unload, repository refresh and load in that order. The two loops log per-project
        // failures themselves; anything else, such as a refresh failure or a non-numeric auto-load
        // interval, is logged here and not rethrown, and projects stay unloaded if it happens
        // after the first step.
        try {
            // unload all loaded projects
            unloadAllProjects();

            RepositoryManager.refresh();

            // load all projects from repository
            loadAllProjects();
        } catch(Exception e) {
            Tracker.error("PRJL100E", "ProjectLoader", "reloadAllProjects", e);
        }
    }

    public void loadAllProjects() {
        // Parsed on every call. The default text 0 is raised to 10, so projects load 10 ms apart,
        // while 500 gives 500 ms.
        long loadInterval = Long.parseLong(ProjectLoader.getAutoLoadInterval());
        if (loadInterval < 10) loadInterval = 10;

        // Works on a snapshot of the children; projects load one at a time on the calling thread,
        // with a sleep after each one, including the last.
        List<ProjectInstance> list = getProjectInstanceList();
        for(ProjectInstance projectInstance : list) {
            try {
                projectInstance.loadProject();
            } catch(Exception e) {
                Tracker.error("PRJL004E", "ProjectLoader", "loadAllProjects", e);
            }
            try {
                // even if there exists error, keep going
                Thread.sleep(loadInterval);
            } catch (InterruptedException ignore) {
            }
        }
    }

    public void unloadAllProjects() {
        // Unloads in sequence with a fixed 10 ms pause, independent of the auto-load interval.
        List<ProjectInstance> list = getProjectInstanceList();
        for(ProjectInstance projectInstance : list) {
            try {
                projectInstance.unloadProject();
            } catch(Exception e) {
                Tracker.error("PRJL004E", "ProjectLoader", "unloadAllProjects", e);
            }
            try {
                // even if there exists error, keep going
                Thread.sleep(10);
            } catch (InterruptedException ignore) {
            }
        }
    }

    /**
     * Variant used by the stop-all-projects command; it returns as soon as the tasks are queued.
     */
    public void stopAllProjects() {
        stopAllProjects(false);
    }

    private void stopAllProjects(boolean await) {
        // A fresh cached pool per call gives each project its own thread, so all stops run in
        // parallel.
        ExecutorService executorService = Executors.newCachedThreadPool();
        try {
            List<ProjectInstance> list = getProjectInstanceList();
            for (ProjectInstance projectInstance : list) {
                executorService.execute(new StopTask(projectInstance));
            }
        } finally {
            // shutdown lets StopTasks already queued run to completion but accepts no new ones; it
            // sits in finally so the pool winds down even if listing the children throws.
            executorService.shutdown();
        }

        if (await) {
            try {
                // With await set, the caller blocks until every stop task ends; an interrupt ends
                // the wait early and is ignored.
                executorService.awaitTermination(999L, TimeUnit.DAYS);
            } catch (InterruptedException ignore) {
            }
        }
    }

    /**
     * Starts only projects whose start mode is auto; onBecomeActive calls it.
     */
    public void autoStartProjects() {
        startAllProjects(true);
    }

    public void startAllProjects() {
        startAllProjects(false);
    }

    /**
     * Unlike stopping, starts are submitted one at a time, and each is waited on for at most 10
     * seconds before the next one. A start that times out keeps running in the pool while the loop
     * moves on, so three projects that each need 15 seconds are submitted at about 0, 10 and 20
     * seconds and overlap. Exceptions thrown by a start are logged; interrupts and timeouts are
     * ignored.
     */
    private void startAllProjects(boolean autoStart) {
        ExecutorService executorService = Executors.newCachedThreadPool();
        try {
            List<ProjectInstance> list = getProjectInstanceList();
            for (ProjectInstance projectInstance : list) {
                // only auto-start mode projects when auto starting
                if (autoStart && projectInstance.getStartMode() != ProjectInstance.START_MODE_AUTO) {
                    continue;
                }

                Future<?> task = executorService.submit(new StartTask(projectInstance));
                try {
                    task.get(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                } catch (ExecutionException e) {
                    logger.error("Failed to start project", e);
                } catch (TimeoutException ignored) {
                }
            }
        } finally {
            // shutdown does not cancel a start still running after its timeout; it only blocks new
            // submissions.
            executorService.shutdown();
        }
    }

    /**
     * Exposes the same lock that the fault-tolerance callbacks hold, so other code can serialize
     * with them.
     */
    public Lock getLock() {
        return lock;
    }

    /**
     * Copies the ProjectInstance children into a new list and skips other element types; with no
     * children enumeration the list is empty, and the bulk operations then do nothing.
     */
    private List<ProjectInstance> getProjectInstanceList() {
        List<ProjectInstance> list = new ArrayList<ProjectInstance>();
        Enumeration children = getChildren();
        if (children == null)
            return list;

        while (children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof ProjectInstance)
                list.add((ProjectInstance)child);
        }

        return list;
    }

    /**
     * Returns true as soon as one start-mode attribute equals the auto start-mode label, ignoring
     * case. Any
     * exception, for example a node that is not an Element, makes the whole result false, even
     * when a later entry is auto-start.
     */
    private boolean existStartModeProject(NodeList projects){
        for(int i = 0; i < projects.getLength(); i++) {
            try {
                Element projectElement = (Element) projects.item(i);
                String startMode = projectElement.getAttribute("start-mode");
                if(!startMode.equalsIgnoreCase(Static.proj_instance_start_mode_auto))  continue;
                else                                     return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Creates a manual-start instance and loads it before adding it, so if loadProject throws,
     * nothing is added and the exception reaches the caller.
     */
    public ProjectInstance loadProject(String project, String version) {
        ProjectInstance pi = new ProjectInstance(project, version, ProjectInstance.START_MODE_MANUAL);
        pi.loadProject();
        addElement(pi);
        return pi;
    }

    /**
     * Looks for a child whose name equals project and whose version property equals version once
     * both are trimmed; a stored " 1.0" matches "1.0 ". The first such project is stopped and
     * removed. A name match with a different version is passed over, and no match at all raises a
     * not-found ResourceException.
     */
    public void unloadProject(String project, String version) throws ResourceException {
        ProjectInstance pi = null;
        Enumeration enumeration = getElements(ResourceElement.ELEMENT_RESOURCE);
        if(null == enumeration) {
            // do nothing
        }
        else {
            Resource rc = null;
            while(enumeration.hasMoreElements()) {
                rc = (Resource)enumeration.nextElement();
                if(project.equals(rc.getResourceName())) {
                    pi = (ProjectInstance)rc;
                    if(pi.getVersionProperty().trim().equals(version.trim())) {
                        pi.stopProject();
                        removeElement(pi);
                        return;
                    }
                }
            }
        }
        throw new ResourceException(Static.msg_not_found, "Project '" + project + "' " + Static.msg_not_found);
    }

    protected static String getRepositoryURI(){
        return prop_repo_uri;
    }

    /**
     * Only the static field changes; it takes effect at the next connect, when connectRepository
     * or createProjectList reads it.
     */
    protected static void setRepositoryURI(String repo_uri) throws Exception {
        prop_repo_uri = repo_uri;
    }

    protected static String getRepositoryBase(){
        return prop_repo_base;
    }

    protected static void setRepositoryBase(String base) throws Exception {
        prop_repo_base = base;
    }

    protected static String getUsername(){
        return prop_repo_username;
    }

    /**
     * Instance accessor for a static field, so every ProjectLoader shares one password.
     */
    public String getPassword() {
        return prop_repo_password;
    }

    protected static void setUsername(String user) {
        prop_repo_username = user;
    }

    public void setPassword(String passwd) {
        prop_repo_password = passwd;
    }

    public static String getRetryCount() {
        return prop_repo_retry_count;
    }

    public static String getRetryInterval(){
        return prop_repo_retry_interval;
    }

    public static String getAutoLoadInterval(){
        return prop_repo_load_interval;
    }

    public static String getProp_repo_usedefault_adminpass() {
        return prop_repo_usedefault_adminpass;
    }

    public static void setRetryCount(String string) {
        prop_repo_retry_count = string;
    }

    public static void setRetryInterval(String string) {
        prop_repo_retry_interval = string;
    }

    public static void setAutoLoadInterval(String string) {
        prop_repo_load_interval = string;
    }

    public static void setProp_repo_usedefault_adminpass(String string) {
        prop_repo_usedefault_adminpass = string;
    }

    protected void connectRepository() throws Exception {
        // With the defaults 3 and 30000, the session is tried up to three times, with a 30 s sleep
        // after the first and second failures. It gives up after about 60 s and rethrows the last
        // exception unchanged. A count of zero or less skips the loop and leaves the connection to
        // createProjectList.
        int retrycount = Integer.parseInt(prop_repo_retry_count);
        long retryinterval = Long.parseLong(prop_repo_retry_interval);

        for(int i=0; i<retrycount; i++){
             try {
                 RepositoryManager.setRepositorySession
                 (
                 prop_repo_uri,
                 prop_repo_base,
                 prop_repo_username,
                 getProp_repo_password()
                 );
             }
             catch(Exception e) {
                 if (i>=(retrycount-1)){
                     throw e;
                 }
                 Tracker.error
                 (
                 "PRJL002E",
                 "Repository Server is not ready. Retry Count is "+(i+1)+" , Retry Interval is "+retryinterval+"ms"
                 );
                 Thread.sleep(retryinterval);
                 continue;
             }
             // Reached only when setRepositorySession returned without throwing.
             break;
         }

        // Runs after a successful connect, so it takes the refresh branch and rebuilds the project
        // path list.
        createProjectList();
    }

    protected void closeRepository() {
        RepositoryManager.close();
        // Cleared right after closing, so getProjectList offers only an empty entry until the next
        // listing.
        project_info_list_in_repository = null;

        Enumeration enumeration = super.getElements(ResourceElement.ELEMENT_RESOURCE);
        if(null == enumeration) return;
        Resource rc = null;
        while(enumeration.hasMoreElements()) {
            rc = (Resource)enumeration.nextElement();
            if(!(rc instanceof ProjectInstance)) continue;
            ProjectInstance pi = (ProjectInstance)rc;
            try {
                // Stop errors are ignored, so one failing project does not keep the others loaded.
                pi.stopProject();
            }
            catch(Exception ignore) {}
            super.removeElement(pi);
        }
    }

    public String[] getProjectList() {
        // While no listing exists it returns a one-element array holding an empty string;
        // otherwise it returns the toString of each stored path in listing order.
        if(project_info_list_in_repository == null) return new String[] { "" };
        String project_name_list[] = new String[project_info_list_in_repository.size()];
        for(int i=0; i<project_info_list_in_repository.size(); i++){
            project_name_list[i] = project_info_list_in_repository.get(i).toString();
        }
        return project_name_list;
    }
    
    class PropertyRepositoryURI extends ResourceProperty {
        public String getKey() { return Static.proj_loader_prompt_repo_uri; }
        public String getValue() { return ProjectLoader.getRepositoryURI(); }        
        public String getPath() { return "repository-uri"; }
        public void doChangeProperty(String newValue) {
            // Refused while any child is present; projects must be unloaded first.
            if(ProjectLoader.this.getHowManyChildren() > 0) {
                throw new ResourceException(Static.msg_change_not_allowed, "If there's any project loaded, changing repository URI not allowed ");
            }
            try {
                // A null or empty value reassigns the current URI, leaving it unchanged.
                if(newValue != null && !(newValue.equals(""))){
                    ProjectLoader.setRepositoryURI(newValue);
                }
                else {
                    ProjectLoader.setRepositoryURI(prop_repo_uri);
                }
            }
            catch(Exception e) {
                throw new ResourceException(e);
            }
        }
    }

    class PropertyRepositoryBase extends ResourceProperty {
        public String getKey() { return Static.proj_loader_prompt_repo_base; }
        public String getValue() { return String.valueOf(ProjectLoader.getRepositoryBase()); }        
        public String getPath() { return "repository-base"; }
        public void doChangeProperty(String newValue) {
            if(ProjectLoader.this.getHowManyChildren() > 0) {
                throw new ResourceException(Static.msg_change_not_allowed, "If there's any project loaded, changing repository base not allowed ");
            }
            try {
                // Unlike the URI property, a null or empty value is stored as given.
                ProjectLoader.setRepositoryBase(newValue);
            }
            catch(Exception e) {
                throw new ResourceException(e);
            }
        }
    }

    class PropertyRepositoryUsername extends ResourceProperty {
        public String getKey() { return Static.proj_loader_prompt_repo_username; }
        public String getValue() { return String.valueOf(ProjectLoader.getUsername()); }        
        public String getPath() { return "repository-username"; }
        public void doChangeProperty(String newValue) {
            if(ProjectLoader.this.getHowManyChildren() > 0) {
                throw new ResourceException(Static.msg_change_not_allowed, "If there's any project loaded, changing repository username not allowed ");
            }
            try {
                ProjectLoader.setUsername(newValue);
            }
            catch(Exception e) {
                throw new ResourceException(e);
            }
        }
    }

    class PropertyRepositoryPassword extends ResourceProperty {
        public String getKey() { return Static.proj_loader_prompt_repo_password; }
        public int getType() { return ResourceProperty.TYPE_PASSWORD; }
        /**
         * Shown through String.valueOf, so an unset password reads as the text null.
         */
        public String getValue() { return String.valueOf(ProjectLoader.this.getPassword()); }        
        public String getPath() { return "repository-password"; }
        public void doChangeProperty(String newValue) {
            if(ProjectLoader.this.getHowManyChildren() > 0) {
                throw new ResourceException(Static.msg_change_not_allowed, "If there's any project loaded, changing repository password not allowed ");
            }
            try {
                ProjectLoader.this.setPassword(newValue);
            }
            catch(Exception e) {
                throw new ResourceException(e);
            }
        }
    }

    class PropertyRepositoryRetryCount extends ResourceProperty {
        public String getKey() { return Static.proj_loader_cmd_desc_repository_retry_count; }
        public String getValue() { 
        	String _retryCount = ProjectLoader.getRetryCount();
        	// Null or blank reads as the default 3; the stored field itself is not changed.
        	if (_retryCount == null || _retryCount.trim().equals("")) {_retryCount = "3";}
        	return _retryCount;
        }
        public String getPath() { return "repository-connect-retry-count"; }
        public void doChangeProperty(String newValue) { 
            try {
            	// Blank input restores the default; other text is stored without any check that it
            	// is a number.
            	newValue = (newValue != null && !newValue.trim().equals(""))?newValue:"3";
                ProjectLoader.setRetryCount(newValue);
            }
            catch(Exception e) {
                throw new ResourceException(e);
            }
        }        
    }

    class PropertyRepositoryRetryInterval extends ResourceProperty {
        public String getKey() { return Static.proj_loader_cmd_desc_repository_retry_interval; }
        public String getValue() {
        	String _retryInterval = ProjectLoader.getRetryInterval();
        	// Null or blank reads as the default 30000 without changing the field.
        	if (_retryInterval == null || _retryInterval.trim().equals("")) {_retryInterval = "30000";}
        	return _retryInterval;
        }
        public String getPath() { return "repository-connect-retry-interval"; }
        public void doChangeProperty(String newValue) { 
            try {
            	// Blank input restores 30000; other text is stored unchecked until
            	// connectRepository parses it.
            	newValue = (newValue != null && !newValue.trim().equals(""))?newValue:"30000";
                ProjectLoader.setRetryInterval(newValue); 
            }
            catch(Exception e) {
                throw new ResourceException(e);
            }
        }        
    }

    class PropertyRepositoryAutoLoadInterval extends ResourceProperty {
        public String getKey() { return Static.proj_loader_cmd_name_repository_autoload_interval; }
        public String getValue() {
        	String _interval = ProjectLoader.getAutoLoadInterval();
        	// Null or blank reads as 0, which loadAllProjects raises to 10 ms.
        	if (_interval == null || _interval.trim().equals("")) {_interval = "0";}
            return _interval;
        }
        public String getPath() { return "repository-auto-load-interval"; }
        public void doChangeProperty(String newValue) {
            try {
				// Blank input restores 0; non-numeric text fails later in Long.parseLong inside
				// loadAllProjects.
				newValue = (newValue != null && !newValue.trim().equals(""))?newValue:"0";
                ProjectLoader.setAutoLoadInterval(newValue);
            }
            catch(Exception e) {
                throw new ResourceException(e);
            }
        }        
    }

    class PropertyRepositoryDefaultPassUse extends ResourceProperty {
        public String getKey() { return Static.proj_loader_cmd_name_repository_default_adminpass; }
        public String getValue() {
        	String _usecheck = ProjectLoader.getProp_repo_usedefault_adminpass();
        	// Null or blank reads as true, which selects the common admin password.
        	if (_usecheck == null || _usecheck.trim().equals("")) {_usecheck = "true";}
            return _usecheck;
        }
        public String getPath() { return "repository-defult-adminpass-use"; }
        public void doChangeProperty(String newValue) {
            try {
				newValue =
					(newValue != null && !newValue.trim().equals(""))
						? newValue
						: "true";
                ProjectLoader.setProp_repo_usedefault_adminpass(newValue);
            }
            catch(Exception e) {
                throw new ResourceException(e);
            }
        }        
		public int getType() {
			return 1;
		}
    }

    protected void createProjectList() throws RepositoryNotConnectedException, Exception {

        // Replaced before connecting, so after a failure the list is empty and the previous
        // listing is gone.
        project_info_list_in_repository = new Vector();
        int retrycount = Integer.parseInt(prop_repo_retry_count);
        long retryinterval = Long.parseLong(prop_repo_retry_interval);
        
        // When no session exists this retries like connectRepository, but the last failure is
        // wrapped in RepositoryNotConnectedException, which load uses to tell a connection failure
        // from other errors. With a session open it refreshes the index from its root collection
        // before reading it.
        if(!RepositoryManager.isConnected()){
            for(int i=0; i<retrycount; i++){
                 try {
                     RepositoryManager.setRepositorySession
                     (
                     prop_repo_uri,
                     prop_repo_base,
                     prop_repo_username,
                     getProp_repo_password()
                     );
                 }
                 catch(Exception e) {
                     if (i>=(retrycount-1)){
                         throw new RepositoryNotConnectedException(e);
                     }
                     Tracker.error
                     (
                     "PRJL002E",
                     "Repository Server is not ready. Retry Count is "+(i+1)+" , Retry Interval is "+retryinterval+"ms"
                     );
                     Thread.sleep(retryinterval);
                     continue;
                 }
                 break;
             }
        }
        else {
            RepositoryManager.getIndex().refresh(RepositoryManager.getIndex().getRootCollection());
        }
        
        // Walks the whole collection tree from the root into the new list.
        IRootCollectionDescriptor rootColDesc = RepositoryManager.getIndex().getRootCollection();
        putProjectList(project_info_list_in_repository, rootColDesc);
    }

    /**
     * Depth-first: a collection's project documents are added before those of its subcollections.
     * A document counts as a project when its extension equals RepositoryManager.PROJECT, ignoring
     * case. Null document or subcollection arrays are treated as empty.
     */
    private void putProjectList(Vector list, ICollectionDescriptor colDesc) throws Exception {

        IDocumentDescriptor[] docDescs = colDesc.getDocumentResources();                 
        if (docDescs != null) {
            for(int i=0; i < docDescs.length; i++){
                String extension = docDescs[i].getExtension();
                if(extension.equalsIgnoreCase(RepositoryManager.PROJECT)){
                    list.add(docDescs[i].getPath());
                }                    
            }
        }
        
        
        ICollectionDescriptor[] subColDescs = colDesc.getSubCollections();
        if (subColDescs != null) {
            for(int i=0; i < subColDescs.length; i++){
                putProjectList(list, subColDescs[i]);
            }
        }
    }

    /**
     * Command that loads a chosen project path and version as a new manual-start child.
     */
    class LoadProject extends ResourceCommand {
        CommandParam project;
        CommandParam version = new CommandParamSupport("version", CommandParam.TYPE_TEXT);
        public LoadProject() {
            // Options come from the repository listing; with no listing the size is 0, even though
            // getProjectList returns one empty entry.
            project = new SelectStringParam() {
                public String getPrompt() { return Static.proj_loader_cmd_param_project; }
                protected int getOptionsSize() {
                    return project_info_list_in_repository == null ? 0 : project_info_list_in_repository.size();
                }
                protected String[] getStringArray() {
                    return getProjectList();
                }
            };
            addParameter(project);
            addParameter(version);
        }
        public void doCommand() {
            String arg_project = project.getValue();
            String arg_version = version.getValue();
            // Rejects a missing or empty project and any name containing a space before anything
            // is created; the version is passed on unchecked.
            if(null == arg_project || arg_project.equals("")) {
                throw new ResourceException(Static.msg_invalid_argument, Static.msg_empty_value_not_allowed);
            }
            if(-1 != arg_project.indexOf(" ")) {
                throw new ResourceException(Static.msg_invalid_argument, Static.msg_white_space_not_allowed + " : '" + arg_project + "'");
            }
            try {
                // A load failure is wrapped in ResourceException, and the instance is not added.
                ProjectInstance pi = new ProjectInstance(arg_project, arg_version, ProjectInstance.START_MODE_MANUAL);
                pi.loadProject();
                addElement(pi);
            }
            catch(Exception e) {
                throw new ResourceException(e);
            }
        }
        public String getName() {
            return Static.proj_loader_cmd_name_load_project;
        }

        public String getPath() {
            return "load-project";
        }

        public String getDescription() {
            return Static.proj_loader_cmd_desc_load_project;
        }
    }

    /**
     * Command that stops and removes a loaded project chosen by name.
     */
    class UnloadProject extends ResourceCommand {
        CommandParam project;
        public UnloadProject() {
            project = new SelectStringParam() {
                public String getPrompt() { return Static.proj_loader_cmd_param_project; }
                protected int getOptionsSize() {
                    return getHowManyChildren();
                }
                protected String[] getStringArray() {
                    // Sized by the child count at the time of the call; a null enumeration gives
                    // null instead of an empty array.
                    String ret[] = new String[getOptionsSize()];
                    Enumeration enumeration = getChildren();
                    if(null == enumeration) return null;
                    int i = 0;
                    while(enumeration.hasMoreElements()) {
                        ret[i] = ((Resource)enumeration.nextElement()).getResourceName();
                        i++;
                    }
                    return ret;
                }
            };
            addParameter(project);
        }
        public void doCommand() {
            String arg_project = project.getValue();
            if(null == arg_project || arg_project.equals("")) {
                throw new ResourceException(Static.msg_invalid_argument, Static.msg_empty_value_not_allowed);
            }
            if(-1 != arg_project.indexOf(" ")) {
                throw new ResourceException(Static.msg_invalid_argument, Static.msg_white_space_not_allowed + " : '" + arg_project + "'");
            }
            ProjectInstance pi = null;
            Enumeration enumeration = getElements(ResourceElement.ELEMENT_RESOURCE);
            if(null == enumeration) {
                // do nothing
            }
            else {
                Resource rc = null;
                while(enumeration.hasMoreElements()) {
                    rc = (Resource)enumeration.nextElement();
                    // Matches by name alone, so with several versions of one project loaded, the
                    // first one found is removed; unloadProject(String, String) also compares
                    // versions.
                    if(arg_project.equals(rc.getResourceName())) {
                        pi = (ProjectInstance)rc;
                        pi.stopProject();
                        removeElement(pi);
                        return;
                    }
                }
            }
            throw new ResourceException(Static.msg_not_found, "Project '" + arg_project + "' " + Static.msg_not_found);
        }
        public String getName() {
            return Static.proj_loader_cmd_name_unload_project;
        }

        public String getPath() {
            return "unload-project";
        }

        public String getDescription() {
            return Static.proj_loader_cmd_desc_unload_project;
        }
    }

    /**
     * Each call builds a new table, so it shows the children present at that moment.
     */
    public Enumeration getAdditionInfo()                 { return new HelperEnumeration(new ProjectInstanceInfoSupport()); }
    class ProjectInstanceInfoSupport extends ResourceInfotable {
        /**
         * Snapshot of the children taken in the constructor; get casts each entry to
         * ProjectInstance for its record.
         */
        Vector v = new Vector();
        public ProjectInstanceInfoSupport() {
            Enumeration enumeration = getChildren();
            if(enumeration == null) return;
            while(enumeration.hasMoreElements()) {
                v.add(enumeration.nextElement());
            }
        }
        public String getPrompt() { return "Projects"; }
        public String getValue() { return ""; }
        public ResourceRecord get(int i) {
            return ((ProjectInstance)v.get(i)).getResourceRecord();
        }
        public ResourceHeader getHeader() {
            return ProjectInstance.header;
        }
        public int size() {
            return v.size();
        }
    }


    class PMSupportEngineMonitorHandler implements PMSupportHandler {
        public StreamManagement handleRequest(StreamManagement request) throws PMSupportException {
            // Returns null when there is no children enumeration; otherwise the response carries
            // the engine name from parent and one data entry per child.
            Enumeration enumeration = getChildren();
            if(enumeration == null) return null;
            StreamManagement response = new StreamManagement(new StreamMessageKey());
            response.setCode(PMSupporter.CODE_ACTION_MONITOR);
            Hashtable info = new Hashtable();

            info.put("ENGINE_NAME", parent.getResourceName());
            response.setArguments(info);

            StringBuffer buf = new StringBuffer();
            ProjectInstance project = null;
            String projectName = null;
            String projectVersion = null;
            String projectStartMode = null;
            String projectStatus = null;
            while(enumeration.hasMoreElements()) {
                project = (ProjectInstance)enumeration.nextElement();
                projectName = project.getResourceName();
                projectVersion = project.getVersionProperty();
                projectStartMode = ProjectInstance.modes[project.getStartMode()];
                projectStatus = ProjectInstance.status[project.getStatus()];
                // Each entry is name:version:mode:status with a leading comma, where mode and
                // status come from the ProjectInstance arrays indexed by the project's values. For
                // projects A and B the buffer ",A:…,B:…" is sent as "A:…,B:…".
                buf.append("," + projectName + ":" + projectVersion + ":" + projectStartMode + ":" + projectStatus);
            }

            // With no children the data stays unset rather than an empty byte array; getBytes uses
            // the platform default charset.
            if(0 < buf.length()) {
                response.setData(buf.toString().substring(1).getBytes());
            }
            return response;
        }
    }

    public String getProp_repo_password() {
        // startsWith is case-sensitive, so true or truex selects the common admin password, while
        // TRUE or false use the stored password.
        boolean defaultPassUse = prop_repo_usedefault_adminpass.startsWith("true");
        if( defaultPassUse ) {
            return CommonPropertiesLoader.getRepositoryAdminPassword();
        }
        else {
            return getPassword();
        }
    }

    /**
     * Runs on its own pool thread for stopAllProjects; projects in any other status are left as
     * they are, so a repeated stop-all skips the ones already stopped.
     */
    class StopTask implements Runnable {
        protected ProjectInstance project;

        public StopTask(ProjectInstance project) {
            this.project = project;
        }

        @Override
        public void run() {
            // status 3: started
            if (project.getStatus() == 3)
                project.stopProject();
        }
    }

    /**
     * Run by startAllProjects, which waits up to 10 seconds for each task; projects in any other
     * status are left as they are.
     */
    class StartTask implements Runnable {
        protected ProjectInstance project;

        public StartTask(ProjectInstance project) {
            this.project = project;
        }

        @Override
        public void run() {
            // status 4: stopped
            if (project.getStatus() == 4)
                project.startProject();
        }
    }
}
