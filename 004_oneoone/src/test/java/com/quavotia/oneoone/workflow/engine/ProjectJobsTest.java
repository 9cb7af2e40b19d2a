/*
 * Compiles two flow beans from source during class setup and packs them into a plug-in jar. It
 * then launches an engine Framework with data-source, connection-pool, project-loader and
 * scheduler elements, and stores a two-bean project and a database-connection document in the
 * repository, falling back to an embedded eXist database when the configured repository does not
 * connect. Tests drive the loader, a project instance and the scheduler mostly through named
 * resource commands found by path, then read bean state reflectively by resource id and public
 * field. The framework, loader, scheduler and stored documents are shared; each test that loads
 * the project unloads it, so project() is null when the next one starts. tearDown deletes the
 * stored documents, the collection, the jar and the embedded database.
 */
package com.quavotia.oneoone.workflow.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.db.DBConnect;
import com.quavotia.oneoone.db.DataSourceFactory;
import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.oneoone.document.model.ConnectionPropertyType;
import com.quavotia.oneoone.document.model.ConnectionType;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.model.ObjectFactory;
import com.quavotia.oneoone.document.xml.DocumentWriter;
import com.quavotia.oneoone.framework.jdbc.pool.H101DataSource;
import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.connectionpool.ConnectionPoolMain;
import com.quavotia.oneoone.framework.datasource.DataSourceManager;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.repository.ICollectionDescriptor;
import com.quavotia.oneoone.repository.IDocumentDescriptor;
import com.quavotia.oneoone.repository.IRootCollectionDescriptor;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.engine.schedule.ProjectScheduler;
import com.quavotia.oneoone.workflow.engine.schedule.ScheduleTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Engine jobs behind the licence: the same home/properties/engine.xml launched through
 * new Framework("engine") with the engine's own elements. A project document made of two plug-in
 * flow beans (compiled here into home/beans/flowboxes/enginetest.jar) is stored in the XML:DB
 * repository of engine.xml (xmldb:exist://127.0.0.1:8081/xmlrpc), then loaded, run and stopped
 * through the ProjectLoader, ProjectInstance and ProjectScheduler commands. When that repository is
 * not running, the test uses an embedded eXist database instead.
 */
public class ProjectJobsTest {
	static final String COLLECTION = "enginetest";
	/**
	 * The project resource path is the collection, the document name and the $project type suffix.
	 */
	static final String PROJECT = COLLECTION + "/demo$project";
	/**
	 * Given without a type suffix, the form DataSourceFactory and DBConnect take; "$dbconnection"
	 * is appended only for existence checks and removal.
	 */
	static final String DB_CONNECTION = COLLECTION + "/h101db";

	static Framework framework;
	static ProjectLoader loader;
	static ProjectScheduler scheduler;
	static File jar;

	/**
	 * Ticker has one outbound lead, 0. On start it sends count flows through that lead with hint
	 * message+i, so message "tick" and count 3 give tick0, tick1 and tick2. Its public seen field
	 * counts the message-flow events it receives, and is public so that field() can read it.
	 */
	static final String TICKER = "package demo;\n"
			+ "import com.quavotia.oneoone.workflow.*;\n"
			+ "import com.quavotia.oneoone.workflow.event.*;\n"
			+ "public class Ticker extends AbstractFlowControl implements MessageFlowListener {\n"
			+ "  private String message = \"\"; private int count; public int seen;\n"
			+ "  private Lead out = new Lead(0, Lead.EAST, Lead.OUTBOUND, this);\n"
			+ "  public Ticker() { super(\"ticker\"); }\n"
			+ "  public String getMessage() { return message; } public void setMessage(String m) { message = m; }\n"
			+ "  public int getCount() { return count; } public void setCount(int c) { count = c; }\n"
			+ "  public Lead getLead(int id) { return id == 0 ? out : null; }\n"
			+ "  public Lead[] getOutboundLeads() { return new Lead[] { out }; }\n"
			+ "  public String getResourceType() { return \"flowbox\"; }\n"
			+ "  public void doIntrovert(int lead, FlowContext fc) { }\n"
			+ "  public void messageReceived(MessageFlowEvent evt) { seen++; }\n"
			+ "  public void start() throws ServiceException {\n"
			+ "    super.start();\n"
			+ "    for (int i = 0; i < count; i++) extravert(0, new DefaultFlowContext(null, message + i));\n"
			+ "  }\n"
			+ "}\n";
	/**
	 * Collector has one inbound lead, 0, and appends each arriving flow's hint to its public
	 * received vector.
	 */
	static final String COLLECTOR = "package demo;\n"
			+ "import com.quavotia.oneoone.workflow.*;\n"
			+ "public class Collector extends AbstractFlowControl {\n"
			+ "  public java.util.Vector received = new java.util.Vector();\n"
			+ "  private Lead in = new Lead(0, Lead.WEST, Lead.INBOUND, this);\n"
			+ "  public Collector() { super(\"collector\"); }\n"
			+ "  public Lead getLead(int id) { return id == 0 ? in : null; }\n"
			+ "  public Lead[] getInboundLeads() { return new Lead[] { in }; }\n"
			+ "  public String getResourceType() { return \"flowbox\"; }\n"
			+ "  public void doIntrovert(int lead, FlowContext fc) { received.add(fc.getHint()); }\n"
			+ "}\n";

	/**
	 * Builds one Object element with zeroed geometry and placement attributes around the given
	 * children.
	 */
	static String object(String id, String className, String children) {
		return "<Object ObjectID=\"" + id + "\" IsGroup=\"false\" Classname=\"" + className + "\" LocX=\"0\" LocY=\"0\""
				+ " Width=\"10\" Height=\"10\" IniWidth=\"0\" IniHeight=\"0\" IniRX=\"0\" IniRY=\"0\" DefaultImageW=\"0\""
				+ " DefaultImageH=\"0\" ImageW=\"0\" ImageH=\"0\" OldX=\"0.0\" OldY=\"0.0\" OldW=\"0.0\" OldH=\"0.0\""
				+ " ParentName=\"\">" + children + "</Object>";
	}

	/** A project document as the designer saves it (ObjToXml). */
	static String projectDocument() {
		// The same timestamp is used for the metadata and for version 0's info.
		String date = IOIDocumentUtils.serializeCalendar(Calendar.getInstance());
		// Version 0 sets Ticker's message to "tick" and count to 3 through the named accessors. It
		// links Ticker's lead 0 to lead 0 of collector, and registers ticker as a listener through
		// collector's addMessageFlowListener, which is what raises seen to 3.
		return "<IOIDocument name=\"demo\" schemaVersion=\"1.0\" contentType=\"project\" useHistory=\"true\">"
				+ "<metaInfo><author>test</author><date>" + date + "</date><lastVersionNumber>0</lastVersionNumber>"
				+ "<description>engine test</description></metaInfo>"
				+ "<version contentSchemaVersion=\"1.0\" versionNumber=\"0\"><versionInfo><editor>test</editor><date>"
				+ date + "</date><description>engine test</description></versionInfo><content><Project><GlobalProperties/>"
				+ object("ticker", "demo.Ticker", "<Properties>"
						+ "<Property Name=\"message\" Value=\"tick\" Read=\"getMessage\" Write=\"setMessage\" ParaClassName=\"java.lang.String\"/>"
						+ "<Property Name=\"count\" Value=\"3\" Read=\"getCount\" Write=\"setCount\" ParaClassName=\"int\"/>"
						+ "</Properties><Variables/><Events/>"
						+ "<Leads><Lead LeadID=\"0\" TargetLeadID=\"0\" TargetObjectID=\"collector\" UniqueID=\"0\" TargetUniqueID=\"0\"/></Leads>")
				+ object("collector", "demo.Collector", "<Properties/><Variables/>"
						+ "<Events><Event Name=\"messageFlow\" MethodName=\"addMessageFlowListener\""
						+ " ParaClassName=\"com.quavotia.oneoone.workflow.event.MessageFlowListener\">"
						+ "<Target ListenerObjectID=\"ticker\"/></Event></Events><Leads/>")
				+ "</Project></content></version></IOIDocument>";
	}

	/** Compiles the two flow beans into a plug-in jar in home/beans/flowboxes, as ControlDev does. */
	static File buildPlugIn() throws Exception {
		// Sources go into a demo directory so their location matches the package.
		File src = new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_TEMP), "enginetest-src");
		File demo = new File(src, "demo");
		demo.mkdirs();
		FileWriter w = new FileWriter(new File(demo, "Ticker.java"));
		w.write(TICKER);
		w.close();
		w = new FileWriter(new File(demo, "Collector.java"));
		w.write(COLLECTOR);
		w.close();
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// Compiled against the test's own class path so the workflow classes resolve; -d writes
		// the class files into demo beside the sources. A result of 0 means success.
		int rc = javac.run(null, null, null, "-nowarn", "-cp", System.getProperty("java.class.path"), "-d",
				src.getPath(), new File(demo, "Ticker.java").getPath(), new File(demo, "Collector.java").getPath());
		assertEquals("plug-in beans compile", 0, rc);
		File dir = new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_BEANS), "flowboxes");
		dir.mkdirs();
		File out = new File(dir, "enginetest.jar");
		JarOutputStream jos = new JarOutputStream(new FileOutputStream(out));
		// Only class files, including any nested classes, are added, each under demo/ so the entry
		// path matches the package.
		for (File f : demo.listFiles()) {
			if (!f.getName().endsWith(".class"))
				continue;
			jos.putNextEntry(new JarEntry("demo/" + f.getName()));
			jos.write(java.nio.file.Files.readAllBytes(f.toPath()));
			jos.closeEntry();
		}
		jos.close();
		// The directories are deleted only once they are empty, and the delete results are
		// ignored.
		for (File f : demo.listFiles())
			f.delete();
		demo.delete();
		src.delete();
		return out;
	}

	/**
	 * Runs the first command whose path matches exactly, assigning the values to parameters 0, 1
	 * and so on in order; parameters beyond the given values keep their current settings. An
	 * unknown path fails the test.
	 */
	static void command(Resource rc, String path, String... values) {
		Enumeration e = rc.getElements(ResourceElement.ELEMENT_COMMAND);
		while (e.hasMoreElements()) {
			ResourceCommand cmd = (ResourceCommand) e.nextElement();
			if (cmd.getPath().equals(path)) {
				for (int i = 0; i < values.length; i++)
					cmd.getParameter(i).setValue(values[i]);
				cmd.doCommand();
				return;
			}
		}
		throw new AssertionError("no command " + path);
	}

	/**
	 * Returns the loader's ProjectInstance named PROJECT, or null when there is none or the loader
	 * has no children.
	 */
	static ProjectInstance project() {
		Enumeration e = loader.getChildren();
		while (e != null && e.hasMoreElements()) {
			Object child = e.nextElement();
			if (child instanceof ProjectInstance && PROJECT.equals(((ProjectInstance) child).getResourceName()))
				return (ProjectInstance) child;
		}
		return null;
	}

	/**
	 * Finds a loaded bean by resource id; every element of the list is cast to Resource.
	 */
	static Object bean(ProjectInstance pi, String id) {
		for (Object bean : (List) pi.getServiceCotrols())
			if (id.equals(((Resource) bean).getResourceId()))
				return bean;
		return null;
	}

	/**
	 * getField sees only public fields, which is why the beans declare received and seen as
	 * public.
	 */
	static Object field(Object bean, String name) throws Exception {
		return bean.getClass().getField(name).get(bean);
	}

	@BeforeClass
	public static void setUp() throws Exception {
		// The plug-in jar is written before the framework is created and launched.
		jar = buildPlugIn();
		framework = new Framework("engine");
		framework.addElement(new DataSourceManager());
		framework.addElement(new ConnectionPoolMain());
		loader = new ProjectLoader();
		framework.addElement(loader);
		scheduler = new ProjectScheduler(loader);
		framework.addElement(scheduler);
		framework.launch();
		// launch() may already have connected to the repository named in engine.xml. If not,
		// repository-connect runs with the embedded URI and base set just above.
		if (!RepositoryManager.isConnected()) {
			// the repository server of engine.xml is not running: use an embedded eXist database
			startEmbeddedRepository();
			ProjectLoader.setRepositoryURI("xmldb:exist:///");
			ProjectLoader.setRepositoryBase("db");
			command(loader, "repository-connect");
		}
		assertTrue(RepositoryManager.isConnected());

		IRootCollectionDescriptor root = RepositoryManager.getIndex().getRootCollection();
		// The collection is created only when missing, and the project is deleted before being
		// inserted, so every run starts from this document's version 0.
		if (!RepositoryManager.isExist(COLLECTION))
			root.createCollection(COLLECTION);
		if (RepositoryManager.isExist(PROJECT))
			RepositoryManager.deleteResource(PROJECT);
		RepositoryManager.insertResource(PROJECT, projectDocument());
		// connection documents are written by the designer's connection editor, not through RepositoryManager
		removeConnectionDocument();
		((ICollectionDescriptor) root.getElement(COLLECTION)).createDocumentResourceAndStore("h101db", "dbconnection",
				connectionDocument());
	}

	/**
	 * Looks the document up by path with its $dbconnection suffix and removes it from the
	 * collection; nothing happens when it is absent.
	 */
	static void removeConnectionDocument() throws Exception {
		IRootCollectionDescriptor root = RepositoryManager.getIndex().getRootCollection();
		if (RepositoryManager.isExist(DB_CONNECTION + "$dbconnection"))
			((ICollectionDescriptor) root.getElement(COLLECTION))
					.removeDocumentResource((IDocumentDescriptor) root.getElement(DB_CONNECTION + "$dbconnection"));
	}

	/** A "dbconnection" document for the local MariaDB (password stored as Base64). */
	public static String connectionDocument() throws Exception {
		// The new document's first version holds the ConnectionType that is filled in below.
		DocumentType document = IOIDocumentUtils.createIOIDocument(ContentTypeEnum.CONNECTION, "h101db");
		ConnectionType connection = (ConnectionType) document.getVersionList().get(0).getContent()
				.getProjectOrGroupOrType();
		connection.setConnectionResource("DB");
		String[][] properties = { { "URL", "jdbc:mysql://127.0.0.1:3306/h101test?useSSL=false" },
				{ "JDBCDriverClass", "com.mysql.jdbc.Driver" }, { "User", "h101" }, { "Password", "aDEwMXBhc3M=" },
				{ "PoolMax", "2" }, { "SupportDTS", "false" } };
		ObjectFactory factory = new ObjectFactory();
		for (String[] p : properties) {
			ConnectionPropertyType property = factory.createConnectionPropertyType();
			property.setName(p[0]);
			property.setValue(p[1]);
			connection.getConnectionProperties().getConnectionPropertyList().add(property);
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DocumentWriter.write(document, os);
		// Serialized to bytes and decoded as UTF-8 into the string the repository stores.
		return os.toString("UTF-8");
	}

	static File embedded;
	static org.xmldb.api.base.Database database;

	/** Starts eXist in this JVM on a fresh database in home/temp (configuration as the repository's). */
	static void startEmbeddedRepository() throws Exception {
		// Everything lives under the temp path in enginetest-exist, with the same minimal
		// configuration layout: conf.xml plus a data directory used for both files and journal.
		embedded = new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_TEMP), "enginetest-exist");
		File data = new File(embedded, "data");
		data.mkdirs();
		String conf = "<exist><db-connection cacheSize=\"32M\" collectionCache=\"16M\" database=\"native\" files=\""
				+ data.getAbsolutePath() + "\" pageSize=\"4096\" minDiskSpace=\"16M\"><pool max=\"5\" min=\"1\""
				+ " sync-period=\"120000\" wait-before-shutdown=\"10000\"/><recovery enabled=\"no\" journal-dir=\""
				+ data.getAbsolutePath() + "\"/></db-connection><indexer caseSensitive=\"yes\" index-depth=\"5\">"
				+ "<modules/><index/></indexer><serializer enable-xsl=\"no\" indent=\"no\"/><validation mode=\"no\"/>"
				+ "<xquery enable-java-binding=\"no\"><builtin-modules/></xquery></exist>";
		File confFile = new File(embedded, "conf.xml");
		java.nio.file.Files.write(confFile.toPath(), conf.getBytes("UTF-8"));
		System.setProperty("exist.home", embedded.getAbsolutePath());
		// Created reflectively through its no-argument constructor and not registered with
		// DatabaseManager here. The root collection is opened and closed once so the database
		// exists before repository-connect runs.
		database = (org.xmldb.api.base.Database) Class.forName("org.exist.xmldb.DatabaseImpl")
				.getDeclaredConstructor().newInstance();
		database.setProperty("create-database", "true");
		database.setProperty("configuration", confFile.getAbsolutePath());
		database.getCollection("exist:///db", "admin", "").close();
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// The finally block removes the jar and the embedded database even when the repository
		// cleanup throws.
		try {
			if (RepositoryManager.isConnected() && RepositoryManager.isExist(PROJECT))
				RepositoryManager.deleteResource(PROJECT);
			if (RepositoryManager.isConnected()) {
				removeConnectionDocument();
				IRootCollectionDescriptor root = RepositoryManager.getIndex().getRootCollection();
				// Removing the collection also drops anything else the tests stored in it.
				root.removeCollection((ICollectionDescriptor) root.getElement(COLLECTION));
			}
		} finally {
			if (jar != null)
				jar.delete();
			if (embedded != null) {
				// The shutdown is reached through the same Database object that started the
				// instance, before its files are deleted.
				org.xmldb.api.base.Collection db = database.getCollection("exist:///db", "admin", "");
				((org.exist.xmldb.DatabaseInstanceManager) db.getService("DatabaseInstanceManager", "1.0")).shutdown();
				delete(embedded);
			}
		}
	}

	/**
	 * Covers the loader command cycle: close and reconnect, refresh the project list, load with an
	 * empty version, start all, stop all, refresh the cache and unload. In these tests status 3
	 * follows a start, and 4 follows a load or a stop.
	 */
	@Test
	public void projectLoaderCommandsLoadRunAndUnloadAProject() throws Exception {
		command(loader, "repository-close");
		assertFalse(RepositoryManager.isConnected());
		command(loader, "repository-connect");
		assertTrue(RepositoryManager.isConnected());
		command(loader, "refresh-list");
		assertTrue(Arrays.asList(loader.getProjectList()).contains(PROJECT));

		command(loader, "load-project", PROJECT, "");
		ProjectInstance pi = project();
		assertNotNull(pi);
		// The status labels are compared rather than the raw number, so a failure shows readable
		// names.
		assertEquals(ProjectInstance.status[4], ProjectInstance.status[pi.getStatus()]);
		Object ticker = bean(pi, "ticker");
		Object collector = bean(pi, "collector");
		// The bean's class must come from the framework's plug-in class loader, not the test class
		// path.
		assertEquals("the bean came from the plug-in jar", "com.quavotia.oneoone.framework.loader.SimpleClassLoader",
				ticker.getClass().getClassLoader().getClass().getName());
		assertEquals("saved property", "tick", ticker.getClass().getMethod("getMessage").invoke(ticker));

		command(loader, "start-all-projects");
		assertEquals(3, pi.getStatus());
		// Traced from the document: count 3 and message "tick" send hints tick0, tick1 and tick2
		// along lead 0 into Collector.
		assertEquals("flows went along the lead", Arrays.asList("tick0", "tick1", "tick2"), field(collector, "received"));
		assertEquals("the event listener was wired", 3, field(ticker, "seen"));

		command(loader, "stop-all-projects");
		// The stop can finish after the command returns, so the status is polled every 50 ms for
		// up to 5 seconds.
		long end = System.currentTimeMillis() + 5000;
		while (pi.getStatus() != 4 && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertEquals(4, pi.getStatus());

		command(loader, "refresh-cache");
		command(loader, "unload-project", PROJECT);
		assertNull(project());
	}

	/**
	 * Extends the projects element read from engine.xml with one auto-start project at version
	 * "current", then follows the startup sequence: load the configuration, load all projects and
	 * auto-start them, which ends in status 3.
	 */
	@Test
	public void engineStartupLoadsTheConfiguredProjectsAndStartsTheAutoOnes() throws Exception {
		// the <projects> element of engine.xml with one auto-start project added
		org.w3c.dom.Document config = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PROPERTIES), "engine.xml"));
		org.w3c.dom.Element projects = (org.w3c.dom.Element) config.getElementsByTagName("projects").item(0);
		// The loader's current URI and base are copied in, so startup uses the same repository as
		// setup, including the embedded one.
		projects.setAttribute("repository-uri", ProjectLoader.getRepositoryURI());
		projects.setAttribute("repository-base", ProjectLoader.getRepositoryBase());
		org.w3c.dom.Element project = config.createElement(Static.proj_instance_type);
		project.setAttribute("project", PROJECT);
		project.setAttribute("version", "current");
		project.setAttribute("start-mode", Static.proj_instance_start_mode_auto);
		projects.appendChild(project);
		// Loading the configuration alone already registers the instance with auto start mode, as
		// asserted before the projects are loaded.
		loader.load(projects);
		ProjectInstance pi = project();
		assertEquals(ProjectInstance.START_MODE_AUTO, pi.getStartMode());
		// as Engine.main does after launch()
		loader.loadAllProjects();
		loader.autoStartProjects();
		assertEquals(3, pi.getStatus());
		assertEquals("current", pi.getVersionProperty());
		loader.unloadProject(PROJECT, "current");
		assertNull(project());
	}

	/**
	 * Needs a reachable database at the document's JDBC URL. The data source built from the
	 * document must carry its resource name, the password value asserted here and a maximum of 2,
	 * and a SELECT 1 through DBConnect must return 1.
	 */
	@Test
	public void dbConnectionDocumentBuildsThePoolThatDbConnectUses() throws Exception {
		H101DataSource ds = DataSourceFactory.createDataSource(DB_CONNECTION);
		assertEquals(DB_CONNECTION, ds.getResourceName());
		assertEquals("h101pass", ds.getPassword());
		assertEquals(2, ds.getMaxLimit());
		DBConnect db = new DBConnect(DB_CONNECTION);
		try {
			ResultSet rs = DBConnect.executeStatementAndRetrieveResultSet(db.getConnection().createStatement(), "SELECT 1");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		} finally {
			// The connection, cached data sources and pool are all released and the data source
			// unregistered, so later lookups build a fresh one.
			db.close();
			DBConnect.resetDataSources();
			ds.stop();
			DataSourceManager.removeDataSource(ds);
		}
	}

	/**
	 * startstop goes to 3. reload-and-restart stays at 3, and Collector holds exactly 3 hints
	 * rather than 6, showing the beans are new instances. startstop then gives 4, loadunload gives
	 * 0 and then 4 again, and an immediate stop after a start ends at 4.
	 */
	@Test
	public void projectInstanceCommandsStartStopLoadAndReload() throws Exception {
		ProjectInstance pi = loader.loadProject(PROJECT, "");
		try {
			command(pi, "startstop");
			assertEquals(3, pi.getStatus());
			command(pi, "reload-and-restart");
			assertEquals(3, pi.getStatus());
			assertEquals("the reloaded beans ran again", 3, ((List) field(bean(pi, "collector"), "received")).size());
			command(pi, "startstop");
			assertEquals(4, pi.getStatus());
			command(pi, "loadunload");
			assertEquals(0, pi.getStatus());
			command(pi, "loadunload");
			assertEquals(4, pi.getStatus());
			pi.startProject();
			pi.stopProjectImmediately();
			assertEquals(4, pi.getStatus());
		} finally {
			// Unloaded with the instance's own version property, even when an assertion fails.
			loader.unloadProject(PROJECT, pi.getVersionProperty());
		}
	}

	@Test
	public void schedulerLoadsAndStartsTheProjectAtItsTimeAndRemovesTheSchedule() throws Exception {
		// The values are passed to the command's parameters in order; the last two set hour 3 and
		// minute 30, as the next-run calendar asserts.
		command(scheduler, "addschedule", "nightly", PROJECT, "0", "load", "*", "*", "*", "3", "30");
		// The first child is taken as the new task, which assumes the scheduler held no other
		// schedule.
		ScheduleTask task = (ScheduleTask) scheduler.getChildren().nextElement();
		assertEquals("nightly", task.getResourceName());
		Calendar next = task.getSchedule().getCalendarOfNext();
		assertEquals(3, next.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, next.get(Calendar.MINUTE));

		// the time has come: the job queue takes the job off and hands it to the scheduler
		task.getTaskScheduleJob().cancel();
		scheduler.serve(task.getTaskScheduleJob());
		ProjectInstance pi = project();
		assertNotNull(pi);
		assertEquals(3, pi.getStatus());
		// After being served, the job's scheduled time has been moved to a later instant rather
		// than left at the past run.
		assertTrue("the job was put again for the next day", task.getTaskScheduleJob().getJobSchedule() > System.currentTimeMillis());

		// Removing the schedule leaves the scheduler with no children but leaves the loaded
		// project running, so it is unloaded explicitly.
		command(scheduler, "removeschedule", "nightly");
		assertEquals(0, scheduler.getHowManyChildren());
		loader.unloadProject(PROJECT, pi.getVersionProperty());
		assertNull(project());
	}
}
