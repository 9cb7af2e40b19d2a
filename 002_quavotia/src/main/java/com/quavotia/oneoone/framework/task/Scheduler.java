/*
 * Keeps task schedules as child resource elements and runs them through the job environment. load
 * reads each schedule child of the stored element and may start the service. start registers the
 * scheduler as host of the TaskScheduleJob subject and puts each schedule's job again. serve
 * launches the scheduled program when a job is handed over, then puts the job back for its next
 * time. The AddSchedule and RemoveSchedule commands add and drop schedules at run time.
 */
package com.quavotia.oneoone.framework.task;

import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.SelectStringParam;
import com.quavotia.oneoone.framework.resource.SelectStringParamSupport;
import com.quavotia.oneoone.framework.service.AbstractService;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The task scheduler service: it holds the task schedules (its "schedule" elements) and, while
 * started, serves their TaskScheduleJobs (subject /TaskScheduleJob) by running the program of the
 * schedule with its arguments, then puts the job again for the next time.
 */
public class Scheduler extends AbstractService implements JobHost {
	/**
	 * Subject under which this scheduler registers as job host; start and stop use the same value.
	 */
	public static final String JOB_SUBJECT = "/TaskScheduleJob";

	/**
	 * Month names; index 0 ("*") is any month, then 1 is January through 12 December.
	 */
	public static String[] months = { "*", "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };
	/**
	 * Day names; index 0 ("*") is any day, then 1 is Sunday through 7 Saturday (as Calendar).
	 */
	public static String[] dayOfWeeks = { "*", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
			"Friday", "Saturday" };

	public Scheduler() {
		addElement(new AddSchedule());
		addElement(new RemoveSchedule());
	}

	public void load(Element source) throws PersistenceException {
		super.load(source);
		try {
			// Each schedule child element becomes a TaskSchedule that loads itself from that
			// element and is added as a resource element, which start and RemoveSchedule later
			// enumerate.
			NodeList schedules = XPathAPI.selectNodeList(source, "schedule");
			for (int i = 0; i < schedules.getLength(); i++) {
				TaskSchedule schedule = new TaskSchedule();
				schedule.load((Element) schedules.item(i));
				addElement(schedule);
			}
			// Added to a program as an element (TaskManager), nothing else starts it.
			if (getStartMode() == Service.MODE_AUTO_START)
				start();
		} catch (PersistenceException pe) {
			// A PersistenceException passes through as it is; any other failure, from the XPath
			// query or from start, is wrapped in one.
			throw pe;
		} catch (Exception e) {
			throw new PersistenceException(e);
		}
	}

	public String getResourceType() {
		return "scheduler";
	}

	public void start() throws ServiceException {
		// A second start while already started returns at once, so the jobs are not put twice.
		if (getStatus() == Service.STATUS_STARTED)
			return;
		try {
			// Registration comes before any job is put; if it fails, the status stays unchanged
			// and no job is queued.
			JobEnvironment.register(JOB_SUBJECT, this);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
		// Jobs that came due while stopped were dropped: queue every schedule again.
		Enumeration e = getElements(ResourceElement.ELEMENT_RESOURCE);
		while (e != null && e.hasMoreElements()) {
			TaskSchedule schedule = (TaskSchedule) e.nextElement();
			TaskScheduleJob job = schedule.getTaskScheduleJob();
			if (job == null)
				continue;
			// Each job is cancelled before it is bound again to its schedule and put; a schedule
			// whose job is null is left out.
			job.cancel();
			job.setTaskSchedule(schedule);
			job.put();
		}
		setStatus(Service.STATUS_STARTED);
	}

	public void stop() throws ServiceException {
		try {
			// Stopping unregisters the host but cancels no job; a later start cancels and puts
			// them all again.
			JobEnvironment.unregister(JOB_SUBJECT, this);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
		setStatus(Service.STATUS_STOPPED);
	}

	/**
	 * Runs the program of the schedule (the program and the arguments split at white space) without
	 * waiting for it, and queues the job for its next time.
	 */
	public void serve(Job job) {
		// Jobs of other types are ignored and are not put again.
		if (!(job instanceof TaskScheduleJob))
			return;
		TaskScheduleJob tjob = (TaskScheduleJob) job;
		TaskSchedule schedule = tjob.getTaskSchedule();
		List<String> command = new ArrayList<String>();
		// Example: program /bin/backup with argument "-v  /data" gives the command [/bin/backup,
		// -v, /data]; runs of white space split the argument, and quotes get no special treatment.
		command.add(schedule.getProgram());
		if (schedule.getArgument() != null) {
			StringTokenizer st = new StringTokenizer(schedule.getArgument());
			while (st.hasMoreTokens())
				command.add(st.nextToken());
		}
		try {
			Tracker.trace("TSCH101I", "Scheduler", "serve", "Run scheduled task " + schedule.getTitle() + ": " + command);
			// The process is started and not waited for; it shares the scheduler process's
			// standard input, output and error.
			new ProcessBuilder(command).inheritIO().start();
		} catch (Exception e) {
			// A launch failure is only logged; the job is still put again below, so later runs go
			// ahead.
			Tracker.error("TSCH102E", "Scheduler", "serve", e);
		}
		// The next time is searched from the minute after the current clock time, so a run that is
		// late by some minutes is not repeated for the times it missed.
		job.setJobSchedule(schedule.getSchedule().nextSchedule());
		job.put();
	}

	class AddSchedule extends ResourceCommand {
		CommandParam title = new CommandParamSupport("title", 0);
		CommandParam program = new CommandParamSupport("program", 0);
		CommandParam argument = new CommandParamSupport("argument", 0);
		/**
		 * Month and day of week are select parameters whose options are the months and dayOfWeeks
		 * lists.
		 */
		CommandParam month = new SelectStringParamSupport("month", months);
		CommandParam dayOfMonth = new CommandParamSupport("day of month", 0);
		CommandParam dayOfWeek = new SelectStringParamSupport("day of week", dayOfWeeks);
		CommandParam hour = new CommandParamSupport("hour", 0);
		CommandParam minute = new CommandParamSupport("minute", 0);

		AddSchedule() {
			addParameter(title);
			addParameter(program);
			addParameter(argument);
			addParameter(month);
			addParameter(dayOfMonth);
			addParameter(dayOfWeek);
			addParameter(hour);
			addParameter(minute);
		}

		public void doCommand() {
			try {
				// A missing argument becomes an empty string and the other values go to
				// TaskSchedule as entered; any exception while building or adding the schedule is
				// rethrown as the unchecked ResourceException, since doCommand declares none.
				TaskSchedule schedule = new TaskSchedule(title.getValue(), program.getValue(),
						argument.getValue() == null ? "" : argument.getValue(), month.getValue(), dayOfMonth.getValue(),
						dayOfWeek.getValue(), hour.getValue(), minute.getValue());
				Scheduler.this.addElement(schedule);
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}

		public String getName() {
			return "Add new schedule";
		}

		public String getPath() {
			return "addschedule";
		}

		public String getDescription() {
			return "Add new scheduled task";
		}
	}

	class RemoveSchedule extends ResourceCommand {
		CommandParam schedule = new SelectStringParam() {
			public String getPrompt() {
				return "Schedule";
			}

			// The options are rebuilt from the current resource elements on each call, so they
			// follow schedules added or removed since.
			protected String[] getStringArray() {
				List<String> names = new ArrayList<String>();
				Enumeration e = Scheduler.this.getElements(ResourceElement.ELEMENT_RESOURCE);
				while (e != null && e.hasMoreElements())
					names.add(((Resource) e.nextElement()).getResourceName());
				return names.toArray(new String[names.size()]);
			}
		};

		RemoveSchedule() {
			addParameter(schedule);
		}

		public void doCommand() {
			String arg_schedule = schedule.getValue();
			if (arg_schedule == null || arg_schedule.equals(""))
				throw new ResourceException("Invalid schedule", "Schedule argument is required");
			Enumeration e = Scheduler.this.getElements(ResourceElement.ELEMENT_RESOURCE);
			while (e != null && e.hasMoreElements()) {
				Resource rc = (Resource) e.nextElement();
				// The first TaskSchedule whose resource name matches is cancelled and removed;
				// with duplicate names only that one goes, and no match ends in a "Not found
				// schedule" error.
				if (rc instanceof TaskSchedule && arg_schedule.equals(rc.getResourceName())) {
					((TaskSchedule) rc).cancelSchedule();
					Scheduler.this.removeElement(rc);
					return;
				}
			}
			throw new ResourceException("Not found schedule", "Schedule : " + arg_schedule + " does not exist");
		}

		public String getName() {
			return "Remove schedule";
		}

		public String getPath() {
			return "removeschedule";
		}

		public String getDescription() {
			return "Remove a scheduled task";
		}
	}
}
