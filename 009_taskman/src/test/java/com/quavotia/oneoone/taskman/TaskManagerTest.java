package com.quavotia.oneoone.taskman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.process.PMSupportHandler;
import com.quavotia.oneoone.framework.process.PMSupporter;
import com.quavotia.oneoone.framework.process.StreamManagement;
import com.quavotia.oneoone.framework.process.StreamMessage;
import com.quavotia.oneoone.framework.process.StreamMessageKey;
import com.quavotia.oneoone.framework.process.StreamSetSessionContext;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceManager;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.ResourceSupport;
import com.quavotia.oneoone.framework.task.Scheduler;
import com.quavotia.oneoone.framework.task.TaskSchedule;
import com.quavotia.oneoone.framework.task.TaskScheduleJob;
import com.quavotia.oneoone.taskman.pm.PMEventManager;
import com.quavotia.oneoone.taskman.pm.PMManager;
import com.quavotia.oneoone.taskman.pm.PMPersistentProcess;
import com.quavotia.oneoone.taskman.pm.PMProcess;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The task manager's jobs, behind its licence: home/properties/taskman.xml loaded by
 * new Framework("taskman") with the elements TaskManager adds, PMSupporter clients on 127.0.0.1.
 */
public class TaskManagerTest {
	/**
	 * Resource path prefix of the PM service: process commands live under processes/<name>/ and
	 * event commands under events/.
	 */
	private static final String PM = "resource/services/pmservice/";
	private static Scheduler scheduler;
	private static File dir;

	@BeforeClass
	public static void launch() throws Exception {
		// The Scheduler is kept in a field so runsScheduledTaskAtItsTime can add schedules to it
		// and enumerate them.
		Framework framework = new Framework("taskman");
		scheduler = new Scheduler();
		framework.addElement(scheduler);
		framework.addElement(new ResourceSupport("logview", "Log viewer", "logview"));
		framework.launch();
		// Set once for the whole class, before any client is created.
		PMSupporter.setDuplicateFlag(false);
		// Every file a test makes (markers, scripts, child output) goes in this directory, so
		// cleanUp can remove them together.
		dir = Files.createTempDirectory("taskman").toFile();
	}

	@AfterClass
	public static void cleanUp() {
		// listFiles returns null if the directory cannot be listed, and the loop condition then
		// deletes nothing; only the files directly inside are deleted, and dir.delete() succeeds
		// only once the directory is empty.
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	private static PMManager manager() {
		// Looked up on each call instead of cached, so it always returns the resource registered
		// under that path at the moment of the call.
		return (PMManager) ResourceManager.getResource(PM + "processes");
	}

	private static void await(String what, Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms for at most 10 seconds; once the deadline passes with the condition
		// still false, the assertion fails with the description, and a condition that throws ends
		// the wait with that exception.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static void awaitStatus(final String name, final int status) throws Exception {
		// The description joins the process name and its status name from PMProcess.strStatus, so
		// a timeout tells which state was expected.
		await(name + " " + PMProcess.strStatus[status], new Callable<Boolean>() {
			public Boolean call() {
				return manager().getProcessStatus(name) == status;
			}
		});
	}

	/** The code of the exit or duplicate order each client got. */
	private static final Map<PMSupporter, Integer> told = new ConcurrentHashMap<PMSupporter, Integer>();

	/**
	 * A PMSupporter as a process's configuration gives it, connecting to the PMService. An exit or
	 * duplicate order is noted and closes its connection, as the process's exit would; the test
	 * process itself does not exit.
	 */
	private static PMSupporter client(String name) throws Exception {
		// Final so the anonymous handler can record the order against this client and stop it.
		final PMSupporter supporter = new PMSupporter();
		PMSupportHandler exit = new PMSupportHandler() {
			public StreamManagement handleRequest(StreamManagement request) {
				told.put(supporter, request.getCode());
				try {
					// Stopping closes the client's connection, which the manager sees as the
					// process going away.
					supporter.stop();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				return null;
			}
		};
		// Handlers are registered on the class by action code, once for exit and once for
		// duplicate, each time a client is made.
		PMSupporter.registerHandler(Integer.valueOf(PMSupporter.CODE_ACTION_EXIT), exit);
		PMSupporter.registerHandler(Integer.valueOf(PMSupporter.CODE_ACTION_DUPLICATE), exit);
		// process-name is the name the manager registers the process under, and ip and port point
		// the client at the PMService.
		String xml = "<service name=\"PMSupporter\" process-name=\"" + name
				+ "\" ip=\"127.0.0.1\" port=\"10104\" term=\"1\"/>";
		supporter.load(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement());
		// Registration on the manager side follows asynchronously, so callers wait with
		// awaitStatus rather than assume it.
		supporter.start();
		return supporter;
	}

	/** Runs a command as the admin page does: each parameter gets the form value named by its prompt. */
	private static void command(String path, Map<String, String> form) {
		// Resolved by full resource path; assertNotNull reports that path if no such command
		// exists.
		ResourceCommand command = (ResourceCommand) ResourceManager.getResourceElement(path);
		assertNotNull(path, command);
		for (int i = 0; i < command.getParamsSize(); i++) {
			CommandParam param = command.getParameter(i);
			// A prompt absent from the form gives its parameter a null value.
			param.setValue(form.get(param.getPrompt()));
		}
		command.doCommand();
	}

	/**
	 * Arguments alternate key and value, e.g. form("name", "Reload", "id", "21") maps name to
	 * Reload and id to 21; an odd count throws ArrayIndexOutOfBoundsException when reading the
	 * value for the last key.
	 */
	private static Map<String, String> form(String... pairs) {
		Map<String, String> form = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			form.put(pairs[i], pairs[i + 1]);
		return form;
	}

	private static String info(String path, String prompt) {
		// Returns the value of the first information element whose prompt matches, or null when
		// none matches.
		Enumeration infos = ResourceManager.getResource(path).getElements(ResourceElement.ELEMENT_INFORMATION);
		while (infos.hasMoreElements()) {
			ResourceInfo info = (ResourceInfo) infos.nextElement();
			if (prompt.equals(info.getPrompt()))
				return info.getValue();
		}
		return null;
	}

	/** A connected process registered as persistent through its Registration command (page prompts). */
	private static PMSupporter persistent(final String name, String file) throws Exception {
		PMSupporter supporter = client(name);
		// Waits for the running state first so that the process and its registration command are
		// present.
		awaitStatus(name, PMProcess.STATUS_RUNNING);
		// With touch as the path and the file as its argument, each start of the process leaves a
		// marker file; auto start None keeps the monitor from starting it until a test changes the
		// option.
		command(PM + "processes/" + name + "/registration", form("path", "touch", "argument", file,
				"auto start option", "None", "group", "test", "log path", dir.getPath(), "description", "a test process"));
		// Registration replaces the manager's entry with a PMPersistentProcess, and that type
		// change is what is awaited.
		await(name + " registered", new Callable<Boolean>() {
			public Boolean call() {
				return manager().getProcess(name) instanceof PMPersistentProcess;
			}
		});
		return supporter;
	}

	private static void awaitTold(final PMSupporter supporter, final int code) throws Exception {
		await("order " + code, new Callable<Boolean>() {
			public Boolean call() {
				// Compared through Integer.equals, so a client that has had no order yet (null in
				// the map) keeps the wait going.
				return Integer.valueOf(code).equals(told.get(supporter));
			}
		});
	}

	private static void awaitFile(final File file) throws Exception {
		await(file + " made", new Callable<Boolean>() {
			public Boolean call() {
				return file.exists();
			}
		});
	}

	@Test
	public void registersClientsByNameAndStopsThemOnClose() throws Exception {
		// A client under a new name appears as running, with its name in the process information
		// under "process".
		PMSupporter first = client("alpha");
		awaitStatus("alpha", PMProcess.STATUS_RUNNING);
		assertEquals("alpha", manager().getProcess("alpha").getInformation().get("process"));

		// A second connection under a name that is already running is sent the duplicate order,
		// and the first one stays running.
		PMSupporter second = client("alpha");
		awaitTold(second, PMSupporter.CODE_ACTION_DUPLICATE);
		assertEquals(PMProcess.STATUS_RUNNING, manager().getProcessStatus("alpha"));

		// A raw connection sending a session context whose process name is blank; the code of the
		// answer is checked as the manager returns it.
		Socket socket = new Socket("127.0.0.1", 10104);
		try {
			StreamSetSessionContext context = new StreamSetSessionContext(new StreamMessageKey());
			Hashtable information = new Hashtable();
			information.put("process", " ");
			context.setInformation(information);
			context.flush(socket.getOutputStream());
			StreamMessage answer = StreamMessage.createMessage(socket.getInputStream());
			assertEquals(7, ((StreamManagement) answer).getCode());
		} finally {
			socket.close();
		}

		// Closing the first client's connection turns its status to stopped.
		first.stop();
		awaitStatus("alpha", PMProcess.STATUS_STOPPED);
	}

	@Test
	public void startsStopsAndMonitorsPersistentProcess() throws Exception {
		File started = new File(dir, "worker.started");
		// Registered with auto start None, so only the explicit start command runs touch and makes
		// the marker.
		PMSupporter worker = persistent("worker", started.getPath());

		command(PM + "processes/worker/startprocess", form());
		awaitFile(started);

		// The stop command sends the connected client an exit order; its handler closes the
		// connection, after which the status becomes stopped.
		command(PM + "processes/worker/stopprocess", form());
		awaitTold(worker, PMSupporter.CODE_ACTION_EXIT);
		awaitStatus("worker", PMProcess.STATUS_STOPPED);

		// The marker is deleted so that a new one can only come from the monitor starting the
		// process once the option becomes Always; with no client connecting for it, the status is
		// then expected to be unknown.
		started.delete();
		((ResourceProperty) ResourceManager.getResourceElement(PM + "processes/worker/option")).doChangeProperty("Always");
		awaitFile(started);
		assertEquals(PMProcess.STATUS_UNKNOWN, manager().getProcessStatus("worker"));
	}

	@Test
	public void startedProcessRunsPastItsOutput() throws Exception {
		File script = new File(dir, "noisy.sh");
		File started = new File(dir, "noisy.started");
		// The script writes a 70000-character line to standard error before touching the marker,
		// so the marker shows that the started process ran on past that much output.
		Files.write(script.toPath(), ("printf '%70000s\\n' '' >&2\ntouch " + started.getPath() + "\n").getBytes());
		// Registered with the script as the argument; the path is then changed to sh, so the start
		// command runs sh on the script.
		PMSupporter noisy = persistent("noisy", script.getPath());
		((ResourceProperty) ResourceManager.getResourceElement(PM + "processes/noisy/path")).doChangeProperty("sh");
		command(PM + "processes/noisy/startprocess", form());
		awaitFile(started);
		noisy.stop();
	}

	@Test
	public void registrationMakesProcessPersistent() throws Exception {
		// Registration must keep the path and log path given in the form, leave the connected
		// process running and show it as a process element in the processes XML.
		PMSupporter supporter = persistent("single", new File(dir, "single").getPath());
		PMPersistentProcess process = (PMPersistentProcess) manager().getProcess("single");
		assertEquals("touch", process.getPath());
		assertEquals(dir.getPath(), process.getLogpath());
		assertEquals(PMProcess.STATUS_RUNNING, process.getStatus());
		assertTrue(ResourceManager.getResource(PM + "processes").getXMLString(true).contains("name=\"single\" rctype=\"process\""));
		supporter.stop();
	}

	@Test
	public void restartsProcessByName() throws Exception {
		File started = new File(dir, "again.started");
		PMSupporter again = persistent("again", started.getPath());
		// The client asks the manager to restart it by its own name: it gets an exit order first,
		// and the start from its configuration runs touch and makes the marker.
		again.requestRestartProcess();
		awaitTold(again, PMSupporter.CODE_ACTION_EXIT);
		awaitFile(started);
	}

	@Test
	public void addsAndRemovesEvents() throws Exception {
		// The id is stored as the string given and looked up again by event name.
		command(PM + "events/addevent", form("name", "Reload", "id", "21"));
		assertEquals("21", PMEventManager.getEvent("Reload"));
		// The remove form names the event under the prompt "Process".
		command(PM + "events/removeevent", form("Process", "Reload"));
		assertEquals(null, PMEventManager.getEvent("Reload"));
	}

	@Test
	public void listsProjectsOfRunningEngine() throws Exception {
		// Every client answers the monitor action with one colon-separated project record for
		// engine1; the handler is removed in finally so that clients in later tests do not answer
		// it.
		PMSupporter.registerHandler(Integer.valueOf(PMSupporter.CODE_ACTION_MONITOR), new PMSupportHandler() {
			public StreamManagement handleRequest(StreamManagement request) {
				StreamManagement response = new StreamManagement(new StreamMessageKey());
				response.setCode(PMSupporter.CODE_ACTION_MONITOR);
				Hashtable arguments = new Hashtable();
				arguments.put("ENGINE_NAME", "engine1");
				response.setArguments(arguments);
				response.setData("Orders:1.0:Auto start:Started".getBytes());
				return response;
			}
		});
		PMSupporter engine = persistent("engine1", new File(dir, "engine1").getPath());
		try {
			assertEquals("1", info(PM + "projects", "Number of projects"));
			String list = ResourceManager.getResource(PM + "projects").getXMLString(true);
			// The first field of the record, Orders, is expected in the cell next to the engine
			// name.
			assertTrue(list, list.contains("<td class=\"plist3\">engine1</td><td class=\"plist3\">Orders</td>"));
		} finally {
			PMSupporter.unregisterHandler(Integer.valueOf(PMSupporter.CODE_ACTION_MONITOR));
			engine.stop();
		}
	}

	@Test
	public void listsSortsFiltersAddsAndRemovesEqs() throws Exception {
		String eqs = "resource/services/eqsservice";
		// Two entries exist before this add, since the count is then three; the entry added as
		// "EQS  03" with two spaces is later listed and removed as "EQS 03".
		command(eqs + "/addeqs", form("name", "EQS  03", "host", "127.0.0.1", "bay", "A2"));
		assertEquals("3", info(eqs, "Number of eqs"));
		((ResourceProperty) ResourceManager.getResourceElement(eqs + "/sortoption")).doChangeProperty("bay");
		((ResourceProperty) ResourceManager.getResourceElement(eqs + "/filteroption")).doChangeProperty("A*");
		// Sorting by bay and filtering bays matching A* leaves two entries, EQS-02 listed before
		// EQS 03, and hides EQS-01.
		String list = ResourceManager.getResource(eqs).getXMLString(true);
		assertEquals("2", info(eqs, "Number of filter eqs"));
		assertTrue(list, list.indexOf(">EQS-02</a>") < list.indexOf(">EQS 03</a>"));
		assertTrue(list, !list.contains(">EQS-01</a>"));
		command(eqs + "/removeeqs", form("Eqs", "EQS 03"));
		// The count is back to two; the following lines reset sort and filter to name and * for
		// the shared service.
		assertEquals("2", info(eqs, "Number of eqs"));
		((ResourceProperty) ResourceManager.getResourceElement(eqs + "/sortoption")).doChangeProperty("name");
		((ResourceProperty) ResourceManager.getResourceElement(eqs + "/filteroption")).doChangeProperty("*");
	}

	@Test
	public void runsScheduledTaskAtItsTime() throws Exception {
		File done = new File(dir, "scheduled");
		Enumeration before = scheduler.getElements(ResourceElement.ELEMENT_RESOURCE);
		int count = 0;
		while (before != null && before.hasMoreElements()) {
			before.nextElement();
			count++;
		}
		ResourceCommand add = (ResourceCommand) ResourceManager.getResourceElement("resource/" + scheduler.getResourceId() + "/addschedule");
		// The values fill the add command's parameters in order: a name, the command touch, its
		// argument, then five asterisks, which the check below shows put the next run within one
		// minute.
		String[] values = { "touch-task", "touch", done.getPath(), "*", "*", "*", "*", "*" };
		for (int i = 0; i < add.getParamsSize(); i++)
			add.getParameter(i).setValue(values[i]);
		add.doCommand();
		Enumeration schedules = scheduler.getElements(ResourceElement.ELEMENT_RESOURCE);
		TaskSchedule schedule = null;
		// The schedule just added is taken to be the last one enumerated.
		while (schedules.hasMoreElements())
			schedule = (TaskSchedule) schedules.nextElement();
		assertNotNull(schedule);
		TaskScheduleJob job = schedule.getTaskScheduleJob();
		long wait = job.getJobSchedule() - System.currentTimeMillis();
		// The next run must be in the future and no more than 60000 ms away.
		assertTrue("next run in " + wait + " ms", wait > 0 && wait <= 60000);
		// its time comes: the job is due now
		job.cancel();
		// The cancelled job gets the current time as its schedule and is put back, so it runs now
		// instead of at the next minute.
		job.setJobSchedule(System.currentTimeMillis());
		job.put();
		awaitFile(done);
		// Cancelled and removed so that no later run touches the file again.
		schedule.cancelSchedule();
		scheduler.removeElement(schedule);
	}

	@Test
	public void refusesToStartWithoutLicence() throws Exception {
		// The child JVM runs TaskManager's main with the same home directory and class path; the
		// exports open the JDK's internal XPath and serializer packages to the unnamed module.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder builder = new ProcessBuilder(java, "-Djava.awt.headless=true",
				"--add-exports", "java.xml/com.sun.org.apache.xpath.internal=ALL-UNNAMED",
				"--add-exports", "java.xml/com.sun.org.apache.xml.internal.serialize=ALL-UNNAMED",
				"-Dh101.home=" + System.getProperty("h101.home"), "-cp", System.getProperty("java.class.path"),
				TaskManager.class.getName());
		// Standard error is merged into the one output file that the assertions read.
		builder.redirectErrorStream(true);
		builder.redirectOutput(new File(dir, "taskman.out"));
		Process process = builder.start();
		// waitFor returns false if the child is still running after 30 seconds, which fails the
		// test: a TaskManager that refuses to start must exit on its own.
		assertTrue("TaskManager still runs", process.waitFor(30, TimeUnit.SECONDS));
		String out = new String(Files.readAllBytes(new File(dir, "taskman.out").toPath()));
		// The output must mention the licence file or a licence, and it must not contain the
		// "Taskman configured by" line.
		assertTrue(out, out.contains("taskman.lic") || out.toLowerCase().contains("licen"));
		assertTrue(out, !out.contains("Taskman configured by"));
	}
}
