/*
 * Holds one scheduled program run: a title, a program with its argument string, and a
 * minute/hour/day-of-month/month/day-of-week pattern in which -1 means any value. That pattern is
 * kept in a Schedule and driven by a TaskScheduleJob. Both the eight-string constructor and
 * load(Element) go through buildSchedule, which parses and range-checks the fields, creates the
 * job from the finished Schedule, calls put on it, and registers the editable properties and two
 * information entries. Each property's doChangeProperty follows the same order: cancel the job,
 * change the field, hand this object back to the job with setTaskSchedule so it re-reads the
 * schedule, then put it again. The inner classes share the outer fields, so they all see the
 * current schedule and job.
 */
package com.quavotia.oneoone.framework.task;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringProperty;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.util.TimeSupport;

import org.w3c.dom.Element;

/**
 * This is a representation of a task schedule.
 */
public class TaskSchedule extends AbstractPersistentResource {
	private Schedule schedule = null;				// Schedule of task
	private String program = null;					// Program to execute
	private String argument = null;					// Arguments for program
	private String title = null;					// Schedule title
	/**
	 * Created in buildSchedule and set back to null by cancelSchedule.
	 */
	private TaskScheduleJob scheduleJob = null;	// Corresponding scheduled job
	
	/**
	 * Instantiates a new task.
	 * @param title
	 * @param program
	 */
	public TaskSchedule(String title, String program, String arguments, String month, String dayofMonth, String dayOfWeek, String hour, String minute) throws TaskException {
		// All parsing and validation happens in buildSchedule; a bad value surfaces here as a
		// TaskException.
		buildSchedule(title, program, arguments, month, dayofMonth, dayOfWeek, hour, minute);
	}
	
	/**
	 * Default constructor for deserialization
	 */
	public TaskSchedule() {
	}
	
	/**
	 * Turns the eight strings into a validated Schedule and wires up the job and properties.
	 * Fields are only assigned once every range check passes, so a rejected input leaves them
	 * untouched.
	 */
	private void buildSchedule(String arg_title, String arg_program, String arg_argument, String arg_month, String arg_dayOfMonth, String arg_dayOfWeek, String arg_hour, String arg_minute) throws TaskException {
		try {
			// A null title or program makes equals throw a NullPointerException, which the generic
			// catch below traces and wraps in a TaskException.
			if(arg_program.equals("") || arg_title.equals(""))
				throw new TaskException("Argument program and title should have value");

			// Case-insensitive linear search of Scheduler.months starting at index 0. A match at
			// index 0 becomes -1 (any month), a match at index n keeps n, and no match leaves the
			// index equal to the array length.
			int month = -1;
			do { month++; } while(month < Scheduler.months.length && !arg_month.equalsIgnoreCase(Scheduler.months[month]));
			if(month==0) month = -1;
			// "*" means any day; any other text goes to Integer.parseInt, whose
			// NumberFormatException (an empty string included) lands in the generic catch.
			int dayOfMonth = arg_dayOfMonth.equals("*")? -1 : Integer.parseInt(arg_dayOfMonth);
			int dayOfWeek = -1; 
			// Same search over Scheduler.dayOfWeeks: index 0 becomes -1, and any other match keeps
			// its table index.
			do { dayOfWeek++; } while(dayOfWeek < Scheduler.dayOfWeeks.length && !arg_dayOfWeek.equalsIgnoreCase(Scheduler.dayOfWeeks[dayOfWeek]));
			if(dayOfWeek==0) dayOfWeek = -1;
			int hour = arg_hour.equals("*")? -1 : Integer.parseInt(arg_hour);
			int minute = arg_minute.equals("*")? -1 : Integer.parseInt(arg_minute);
			
			// -1 is the wildcard and skips the range check. Otherwise month must be 1 to 12, day
			// of month 1 to 31, day of week 1 to 7, hour 0 to 23 and minute 0 to 59. An unmatched
			// month or weekday name carries the table length here and fails only if that length
			// lies outside the range.
			if(month != -1 && (month < 1 || month > 12)) throw new TaskException("Month value " + month + " is invalid");
			if(dayOfMonth != -1 && (dayOfMonth < 1 || dayOfMonth > 31)) throw new TaskException("Day of month value " + dayOfMonth + " is invalid");
			if(dayOfWeek != -1 && (dayOfWeek < 1 || dayOfWeek > 7)) throw new TaskException("Day of week value " + dayOfWeek + " is invalid");
			if(hour != -1 && (hour < 0 || hour > 23)) throw new TaskException("Hour value " + hour + " is invalid");
			if(minute != -1 && (minute < 0 || minute > 59)) throw new TaskException("Minute value " + minute + " is invalid");
				
			// Schedule takes minute first and month fourth, the reverse of this method's parameter
			// order.
			this.schedule = new Schedule(minute, hour, dayOfMonth, month, dayOfWeek);
			this.title = arg_title;
			this.program = arg_program;
			this.argument = arg_argument;
			// The job must be created after schedule is assigned, because its constructor reads
			// getSchedule().getSchedule(). Null is passed as the job client.
			scheduleJob = new TaskScheduleJob(null, this);
			scheduleJob.put();
			
			// Registers eight editable properties followed by the two information entries. They
			// are inner classes reading this object's fields, so they reflect later edits.
			addElement(new PropertyTitle());
			addElement(new PropertyProgram());
			addElement(new PropertyArgument());
			addElement(new PropertyMonth());
			addElement(new PropertyDayOfMonth());
			addElement(new PropertyDayOfWeek());
			addElement(new PropertyHour());
			addElement(new PropertyMinute());
			addElement(new InformationNext());
			addElement(new InformationLeft());
		} catch(TaskException te) {
			Tracker.trace("TSCH103E", "TaskSchedule", "buildSchedule", te.getMessage());
			throw te;
		} catch(Exception e) {
			Tracker.trace("TSCH104E", "TaskSchedule", "buildSchedule", e.getMessage());
			throw new TaskException(e);
		}

	}

	/**
	 * Cancel schedule. No future executions.
	 */
	public void cancelSchedule() {
		// Stops future runs. Because scheduleJob is nulled, getTaskScheduleJob returns null
		// afterwards.
		scheduleJob.cancel();
		scheduleJob = null;		// kill job
	}
	
	@Override
	public void load(Element source) throws PersistenceException {
		// Attribute names are lowercase. Each value is turned into a non-null string before taking
		// the same buildSchedule path as the constructor.
		String title = source.getAttribute("title");
		String program = source.getAttribute("program");
		String argument = source.getAttribute("argument");
		String month = source.getAttribute("month");
		String dayOfMonth = source.getAttribute("dayofmonth");
		String dayOfWeek = source.getAttribute("dayofweek");
		String hour = source.getAttribute("hour");
		String minute = source.getAttribute("minute");
		
		if(null == title) title = "";
		if(null == program)	program = "";
		if(null == argument) argument = "";
		if(null == month) month = "";
		if(null == dayOfMonth) dayOfMonth = "";
		if(null == dayOfWeek) dayOfWeek = "";
		if(null == hour) hour = "";
		if(null == minute) minute = "";
		try {
		buildSchedule(title, program, argument, month, dayOfMonth, dayOfWeek, hour, minute);
		} catch(TaskException e) {
			// A TaskException from validation is wrapped, so callers of load only see
			// PersistenceException.
			throw new PersistenceException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.framework.resource.Resource#getResourceName()
	 */
	@Override
	public String getResourceName() {
		// The title doubles as the resource name, so PropertyTitle edits change it.
		return title;
	}

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.framework.resource.Resource#getResourceType()
	 */
	@Override
	public String getResourceType() {
		return "schedule";
	}
	
	/**
	 * @return Returns the argument.
	 */
	public String getArgument() {
		return argument;
	}

	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return Returns the program.
	 */
	public String getProgram() {
		return program;
	}

	/**
	 * @return Returns the schedule.
	 */
	public Schedule getSchedule() {
		return schedule;
	}

	/**
	 * @return Returns the taskScheduleJob.
	 */
	public TaskScheduleJob getTaskScheduleJob() {
		return scheduleJob;
	}

	/**
	 * @param newArgument The argument to set.
	 */
	public void setArgument(String newArgument) {
		this.argument = newArgument;
	}

	/**
	 * @param newTitle The title to set.
	 */
	public void setTitle(String newTitle) {
		this.title = newTitle;
	}

	/**
	 * @param newProgram The program to set.
	 */
	public void setProgram(String newProgram) {
		this.program = newProgram;
	}

	/**
	 * @param newSchedule The schedule to set.
	 */
	public void setSchedule(Schedule newSchedule) {
		this.schedule = newSchedule;
	}

	/**
	 * @param taskScheduleJob The taskScheduleJob to set.
	 */
	public void setTaskScheduleJob(TaskScheduleJob taskScheduleJob) {
		this.scheduleJob = taskScheduleJob;
	}
	
	// Inner classes to represent internal properties of a task
	class PropertyTitle extends ResourceProperty {
		@Override
		public void doChangeProperty(String newVal) {
			if(newVal.equals(""))
				throw new ResourceException("Invalid value", "Empty value not allowed");
			else {
				// An empty title is rejected before the job is cancelled. setTaskSchedule makes
				// the job re-read the schedule before put resubmits it.
				scheduleJob.cancel();
				title = newVal;
				scheduleJob.setTaskSchedule(TaskSchedule.this);
				scheduleJob.put();
			}
		}
		@Override
		public String getKey() {
			return "Title";
		}
		@Override
		public String getPath() {
			return "title";
		}
		@Override
		public String getValue() {
			return title;
		}
	}
	
	class PropertyProgram extends ResourceProperty {
		@Override
		public void doChangeProperty(String newVal) {
			if(newVal.equals(""))
				throw new ResourceException("Invalid value", "Empty value not allowed");
			else {
				scheduleJob.cancel();
				program = newVal;
				scheduleJob.setTaskSchedule(TaskSchedule.this);
				scheduleJob.put();
			}
		}
		@Override
		public String getKey() {
			return "Program";
		}
		@Override
		public String getPath() {
			return "program";
		}
		@Override
		public String getValue() {
			return program;
		}
	}
	
	/**
	 * Unlike title and program, an empty argument is accepted.
	 */
	class PropertyArgument extends ResourceProperty {
		@Override
		public void doChangeProperty(String newVal) {
			scheduleJob.cancel();
			argument = newVal;
			scheduleJob.setTaskSchedule(TaskSchedule.this);
			scheduleJob.put();
		}
		@Override
		public String getKey() {
			return "Argument";
		}
		@Override
		public String getPath() {
			return "argument";
		}
		@Override
		public String getValue() {
			return argument;
		}
	}
	
	/**
	 * Offered as a select list over Scheduler.months; the stored month is the table index minus
	 * one.
	 */
	class PropertyMonth extends SelectStringProperty {
		@Override
		protected String[] getStringArray() {
			return Scheduler.months;
		}
		@Override
		public void doChangeProperty(String newVal) {
			int setValue;
			setValue = -1;
			// Exact, case-sensitive match, unlike the case-insensitive lookup in buildSchedule. No
			// match raises a ResourceException before the job is cancelled.
			do { setValue++; } while(setValue < Scheduler.months.length && !Scheduler.months[setValue].equals(newVal));
			if(setValue >= Scheduler.months.length) throw new ResourceException("Invalid value", newVal + " is not a valid value for month");
			if(setValue == 0) setValue=-1;
			scheduleJob.cancel();
			// Index 0 stores -1; any other index n stores n-1. Example: a value matching months[3]
			// stores 2, and getValue maps it back through months[2+1].
			schedule.setMonth(setValue==-1? setValue : --setValue);
			scheduleJob.setTaskSchedule(TaskSchedule.this);
			scheduleJob.put();
		}
		@Override
		public String getKey() {
			return "Month";
		}
		@Override
		public String getPath() {
			return "month";
		}
		@Override
		public int getType() {
			return ResourceProperty.TYPE_SELECT;
		}
		@Override
		public String getValue() {
			if(schedule.getMonth() == -1)
				return "*";
			else
				return Scheduler.months[ schedule.getMonth()+1 ];
		}
	}
	
	/**
	 * Accepts "*" for any day or an integer from 1 to 31. A value of 31 is accepted whatever month
	 * is set.
	 */
	class PropertyDayOfMonth extends ResourceProperty {
		@Override
		public void doChangeProperty(String newVal) {
			int setValue;
			if(newVal.equals(""))
				throw new ResourceException("Invalid value", "Empty value not allowed");
			try {
				if(newVal.equals("*"))
					setValue = -1;
				else
					setValue = Integer.parseInt(newVal);
			} catch(NumberFormatException ne) {
				throw new ResourceException("Invalid value", newVal + " is not valid number");
			}
			// The check happens before cancel, so an invalid entry leaves the running job
			// untouched.
			if(setValue != -1 && (setValue < 1 || setValue > 31)) {
				throw new ResourceException("Invalid value", "Value for day of month should be in 1 to 31");
			}
			else {
				scheduleJob.cancel();
				schedule.setDayOfMonth(setValue);
				scheduleJob.setTaskSchedule(TaskSchedule.this);
				scheduleJob.put();
			}
		}
		@Override
		public String getKey() {
			return "Day of month";
		}
		@Override
		public String getPath() {
			return "dayofmonth";
		}
		@Override
		public String getValue() {
			return schedule.getDayOfMonth() == -1 ? "*" : Integer.toString(schedule.getDayOfMonth());
		}
	}
	
	class PropertyDayOfWeek extends SelectStringProperty {
		@Override
		protected String[] getStringArray() {
			return Scheduler.dayOfWeeks;
		}
		@Override
		public void doChangeProperty(String newVal) {
			int setValue;
			setValue=-1;
			// Exact match over Scheduler.dayOfWeeks. Unlike months, the matched index is stored
			// unchanged; for example, index 2 stores 2 and getValue reads dayOfWeeks[2].
			do { setValue++; } while(setValue < Scheduler.dayOfWeeks.length && !Scheduler.dayOfWeeks[setValue].equals(newVal));
			if(setValue >= Scheduler.dayOfWeeks.length) throw new ResourceException("Invalid value", newVal + " is not valid day of week");
			if(setValue == 0) setValue = -1;
			scheduleJob.cancel();
			schedule.setDayOfWeek(setValue);
			scheduleJob.setTaskSchedule(TaskSchedule.this);
			scheduleJob.put();
		}
		@Override
		public String getKey() {
			return "Day of week";
		}
		@Override
		public String getPath() {
			return "dayofweek";			
		}
		@Override
		public int getType() {
			return ResourceProperty.TYPE_SELECT;
		}
		@Override
		public String getValue() {
			if(schedule.getDayOfWeek() == -1)
				return "*";
			else
				return Scheduler.dayOfWeeks[schedule.getDayOfWeek()];
		}
	}
	
	/**
	 * Same parse-and-check flow as day of month, with the range 0 to 23.
	 */
	class PropertyHour extends ResourceProperty {
		@Override
		public void doChangeProperty(String newVal) {
			int setValue;
			if(newVal.equals("")) 
				throw new ResourceException("Invalid value", "Empty value not allowed");
			try {
				if(newVal.equals("*"))
					setValue = -1;
				else
					setValue = Integer.parseInt(newVal);
			} catch(NumberFormatException ne) {
				throw new ResourceException("Invalid value", newVal + " is not valid number");
			}
			if(setValue != -1 && (setValue < 0 || setValue > 23)) {
				throw new ResourceException("Invalid value", "Value for hour should be in 0 to 23");
			}
			else {
				scheduleJob.cancel();
				schedule.setHour(setValue);
				scheduleJob.setTaskSchedule(TaskSchedule.this);
				scheduleJob.put();
			}
		}
		@Override
		public String getKey() {
			return "Hour";
		}
		@Override
		public String getPath() {
			return "hour";
		}
		@Override
		public String getValue() {
			return schedule.getHour() == -1 ? "*" : Integer.toString(schedule.getHour());
		}
	}
	
	/**
	 * Same flow again, with the range 0 to 59.
	 */
	class PropertyMinute extends ResourceProperty {
		@Override
		public void doChangeProperty(String newVal) {
			int setValue;
			if(newVal.equals(""))
				throw new ResourceException("Invalid value", "Empty value not allowed");
			try {
				if(newVal.equals("*"))
					setValue = -1;
				else
					setValue = Integer.parseInt(newVal);
			} catch(NumberFormatException ne) {
				throw new ResourceException("Invalid value", newVal + " is not valid number");
			}
			if(setValue != -1 && (setValue < 0 || setValue > 59)) {
				throw new ResourceException("Invalid value", "Value for hour should be in 0 to 59");
			}
			else {
				scheduleJob.cancel();
				schedule.setMinute(setValue);
				scheduleJob.setTaskSchedule(TaskSchedule.this);
				scheduleJob.put();
			}
		}
		@Override
		public String getKey() {
			return "Minute";
		}
		@Override
		public String getPath() {
			return "minute";
		}
		@Override
		public String getValue() {
			return schedule.getMinute() == -1 ? "*" : Integer.toString(schedule.getMinute());
		}		
	}
	
	class InformationNext extends ResourceInfo {

		@Override
		public String getPrompt() {
			return "Upcoming schedule";
		}

		@Override
		public String getValue() {
			// Shows an empty string when Schedule reports no next run.
			if(schedule.getCalendarOfNext() != null)
				return schedule.getCalendarOfNext().getTime().toString();
			else
				return "";
		}
	}
	
	class InformationLeft extends ResourceInfo {

		@Override
		public String getPrompt() {
			return "Time left";
		}

		@Override
		public String getValue() {
			// Measures from the current clock against the Schedule's inner schedule, the same
			// value the job copies.
			return TimeSupport.timeLeft(System.currentTimeMillis(), schedule.getSchedule());
		}
	}
}
