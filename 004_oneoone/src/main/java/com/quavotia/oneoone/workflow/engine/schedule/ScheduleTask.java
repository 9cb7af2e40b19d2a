/*
 * Describes one recurring load or unload of a project version as a persistent resource and keeps a
 * ScheduleTaskJob queued for it. The nine-argument constructor and load both end in buildSchedule.
 * It checks the text fields, turns them into a Schedule and stores them, queues the job, and then
 * adds the editable properties and two read-only information entries. Each property change cancels
 * the job, updates this task or its Schedule, binds the job to the task again and puts it back, so
 * the queue follows the edited values. ProjectScheduler reads the getters when the job fires and
 * calls cancelSchedule before it removes the task.
 */
package com.quavotia.oneoone.workflow.engine.schedule;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringProperty;
import com.quavotia.oneoone.framework.task.Schedule;
import com.quavotia.oneoone.framework.task.TaskException;
import com.quavotia.util.TimeSupport;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class ScheduleTask extends AbstractPersistentResource {
  private Logger mLogger = LogManager.getLogger(ScheduleTask.class);
  
  /**
   * The queued job for this task; buildSchedule sets it and cancelSchedule clears it.
   */
  private ScheduleTaskJob   scheduleJob = null;
  private Schedule schedule       = null;
  /**
   * The owner, used only for the project list that PropertyProject offers.
   */
  private ProjectScheduler pScheduler = null;
  
  private String project        = null;
  private String task           = null;
  /**
   * Stays 0 until buildSchedule parses a version.
   */
  private int version           = 0;
  private String title          = null;
  
  /**
   * Sets only the owner; the schedule, the job and the properties appear once load runs
   * buildSchedule.
   */
  public ScheduleTask(ProjectScheduler pScheduler)
  {
    this.pScheduler = pScheduler;
  }
  public ScheduleTask(
    ProjectScheduler pScheduler, String title, String project, 
    String version, String task, String month, 
    String dayOfMonth, String dayOfWeek, String hour, String minute)
    throws TaskException
  {
    this (pScheduler);
    buildSchedule (title, project, version, task, 
      month, dayOfMonth, dayOfWeek, hour, minute);
  }
  
  private void buildSchedule (
    String title, String project, String version, String task,
    String arg_month, String arg_dayOfMonth, String arg_dayOfWeek,
    String arg_hour, String arg_minute)
  throws TaskException
  {
    try {
      // An empty project or title is rejected first. A null argument raises a NullPointerException
      // here instead, which the outer catch wraps as a TaskException.
      if (project.equals("") || title.equals(""))
        throw new TaskException(
          "Task project and title should have value");
      
      // Walks MONTHS until a case-insensitive match. "*" stops at 0, "march" at 3, and an unknown
      // name runs on to 13, which the range check below rejects.
      int month = -1;
      do {
        month++;
      } while (month < ProjectScheduler.MONTHS.length
        && !arg_month.equalsIgnoreCase(
          ProjectScheduler.MONTHS[month]));
      // Index 0 is the wildcard and becomes -1, the value each field uses for "any".
      if (month == 0) month = -1;
      // The numeric fields take "*" as -1 and parse anything else with parseInt. A non-number such
      // as "x" throws NumberFormatException, which is wrapped as a TaskException.
      int dayOfMonth = arg_dayOfMonth.equals("*") ? -1 
        : Integer.parseInt(arg_dayOfMonth);
      // The same walk over DAYOFWEEKS: "sunday" gives 1, "saturday" gives 7 and an unknown name
      // gives 8.
      int dayOfWeek = -1;
      do{
        dayOfWeek++;
      } while (dayOfWeek < ProjectScheduler.DAYOFWEEKS.length
        && !arg_dayOfWeek.equalsIgnoreCase(
          ProjectScheduler.DAYOFWEEKS[dayOfWeek]));
      if (dayOfWeek == 0) dayOfWeek = -1;
      int hour = arg_hour.equals("*") ? -1 
        : Integer.parseInt(arg_hour);
      int minute = arg_minute.equals("*") ? -1 
        : Integer.parseInt(arg_minute);
      
      // exception handling
      if (month != -1 && (month < 1 || month > 12))
        throw new TaskException("Month value " + month + " is invalid");
      if (dayOfMonth != -1 && (dayOfMonth < 1 || dayOfMonth > 31))
        throw new TaskException("Day of month value " + dayOfMonth
                                + " is invalid");
      if (dayOfWeek != -1 && (dayOfWeek < 1 || dayOfWeek > 7))
        throw new TaskException("Day of week value " + dayOfWeek + " is invalid");
      if (hour != -1 && (hour < 0 || hour > 23))
        throw new TaskException("Hour value " + hour + " is invalid");
      if (minute != -1 && (minute < 0 || minute > 59))
        throw new TaskException("Minute value " + minute + " is invalid");
      
      // Schedule takes the fields in the order minute, hour, day of month, month, day of week, and
      // the month here is 1 to 12.
      this.schedule = new Schedule(
        minute, hour, dayOfMonth, month, dayOfWeek);
      this.title = title;
      this.project = project;
      this.task = task;
      try {
        // The version is trimmed before parsing, so " 2 " is accepted. If parsing fails, the
        // schedule, title, project and task above have already been replaced.
        this.version = new Integer(version.trim()).intValue();
      } catch (NumberFormatException nfe) {throw new TaskException(
        "Version value " + version + " is invalid");}
      
      // The job is queued only after every check has passed and the fields are set, so rejected
      // input never queues a job.
      this.scheduleJob = new ScheduleTaskJob(null, this);
      scheduleJob.put();
      
      // The properties are added after the job exists because their change handlers cancel and
      // requeue it.
      addElement(new PropertyTitle());
      addElement(new PropertyProject());
      addElement(new PropertyVersion());
      addElement(new PropertyTask());
      addElement(new PropertyMonth());
      addElement(new PropertyDayOfMonth());
      addElement(new PropertyDayOfWeek());
      addElement(new PropertyHour());
      addElement(new PropertyMinute());
      addElement(new InformationNext());
      addElement(new InformationLeft());
    } catch (TaskException te) {
      mLogger.error("Error At buildSchedule", te);
      throw te;
    } catch (Exception e) {
      mLogger.error("Error At buildSchedule", e);
      throw new TaskException(e);
    }
  }
  
  /**
   * ProjectScheduler calls this just before it removes the task from its tree; scheduleJob is null
   * afterwards.
   */
  public void cancelSchedule() {
    scheduleJob.cancel();
    scheduleJob = null;
  }
  
  /* (non-Javadoc)
   * @see com.quavotia.oneoone.framework.resource.PersistentResource#load(org.w3c.dom.Element)
   */
  public void load(Element source)
    throws PersistenceException {
    // The attributes map one to one onto buildSchedule's arguments. A missing version becomes "0"
    // and a missing task becomes TASK[0], so by default the task loads the project.
    String title = source.getAttribute("title");
    String project = source.getAttribute("project");
    String version = source.getAttribute("version");
    String task = source.getAttribute("task");
    String month = source.getAttribute("month");
    String dayOfMonth = source.getAttribute("dayofmonth");
    String dayOfWeek = source.getAttribute("dayofweek");
    String hour = source.getAttribute("hour");
    String minute = source.getAttribute("minute");
    if (null == title) title = "";
    if (null == project) project = "";
    if (null == version || version.equals("")) version = "0";
    if (null == task || task.equals("")) task = ProjectScheduler.TASK[0];
    
    // The schedule fields fall back to empty strings, which buildSchedule rejects (an empty month
    // finds no match and an empty number fails parseInt), so these attributes are required in
    // practice.
    if (null == month) month = "";
    if (null == dayOfMonth) dayOfMonth = "";
    if (null == dayOfWeek) dayOfWeek = "";
    if (null == hour) hour = "";
    if (null == minute) minute = "";
    try {
      buildSchedule(title, project, version, task, 
        month, dayOfMonth, dayOfWeek, hour, minute);
    } catch (TaskException e) {throw new PersistenceException(e);}
  }
  
  /* (non-Javadoc)
   * @see com.quavotia.oneoone.framework.resource.Resource#getResourceName()
   */
  public String getResourceName() {
    // The title is the name that ProjectScheduler's remove command matches against.
    return title;
  }

  public String getResourceType() {
    return "schedule";
  }

  /**
   * @return the version
   */
  public int getVersion() {
    return version;
  }
  public String getTask() {
    return task;
  }
  public String getTitle() {
    return title;
  }
  public String getProject() {
    return project;
  }
  public Schedule getSchedule() {
    return schedule;
  }
  public ScheduleTaskJob getTaskScheduleJob() {
    return scheduleJob;
  }
  /**
   * These setters change fields without cancelling or requeuing the job, unlike the property
   * handlers below.
   */
  public void setTask(String newTask) {
    task = newTask;
  }
  public void setTitle(String newTitle) {
    title = newTitle;
  }
  public void setProgram(String newProject) {
    project = newProject;
  }
  public void setSchedule(Schedule newSchedule) {
    schedule = newSchedule;
  }
  public void setTaskScheduleJob(ScheduleTaskJob scheduleJob) {
    this.scheduleJob = scheduleJob;
  }
  
  
  //property
  class PropertyTitle extends ResourceProperty {
    public PropertyTitle() {
      super();
    }
    /**
     * Empty titles are rejected. The job is cancelled before the change and put back after it, the
     * same order every property handler here follows.
     */
    public void doChangeProperty(String newVal) {
      if (newVal.equals("")) throw new ResourceException(
        "Invalid value",
        "Empty value not allowed");
      ScheduleTask.this.scheduleJob.cancel();
      ScheduleTask.this.title = newVal;
      ScheduleTask.this.scheduleJob.setScheduleTask(
        ScheduleTask.this);
      ScheduleTask.this.scheduleJob.put();
    }
    public String getKey() {return "Title";}
    public String getPath() {return "title";}
    public String getValue() {return ScheduleTask.this.title;}
  }
  /**
   * Offers the owner's project list, but the chosen name is stored without checking that it is in
   * that list.
   */
  class PropertyProject extends SelectStringProperty {
    protected String[] getStringArray() {
      return ScheduleTask.this.pScheduler.getProjectList();
    }
    public void doChangeProperty(String newVal) {
      if (newVal.equals("")) throw new ResourceException(
        "Invalid value",
        "Empty value not allowed");
      ScheduleTask.this.scheduleJob.cancel();
      ScheduleTask.this.project = newVal;
      ScheduleTask.this.scheduleJob.setScheduleTask(
        ScheduleTask.this);
      ScheduleTask.this.scheduleJob.put();
    }
    public String getKey() {return "Project";}
    public String getPath() {return "project";}
    public String getValue() { return ScheduleTask.this.project;}
  }
  class PropertyVersion extends ResourceProperty {
    public PropertyVersion() {
      super();
    }
    /**
     * Non-integers are rejected before the job is touched, so a bad value leaves the queue as it
     * was.
     */
    public void doChangeProperty(String newVal) {
      int newVersion;
      try {
        newVersion = new Integer(newVal.trim()).intValue();
      } catch (NumberFormatException nfe) {throw new ResourceException(
        "Invalid value",
        "It's not Integer type");}
      ScheduleTask.this.scheduleJob.cancel();
      ScheduleTask.this.version = newVersion;
      ScheduleTask.this.scheduleJob.setScheduleTask(
        ScheduleTask.this);
      ScheduleTask.this.scheduleJob.put();
    }
    public String getKey() {return "Version";}
    public String getPath() {return "version";}
    public String getValue() { return "" + ScheduleTask.this.version;}
  }
  class PropertyTask extends SelectStringProperty {
    protected String[] getStringArray() {
      return ProjectScheduler.TASK;
    }
    /**
     * Stores any value it is given; serve loads only for TASK[0] and unloads otherwise.
     */
    public void doChangeProperty(String newVal) {
      ScheduleTask.this.scheduleJob.cancel();
      ScheduleTask.this.task = newVal;
      ScheduleTask.this.scheduleJob.setScheduleTask(
        ScheduleTask.this);
      ScheduleTask.this.scheduleJob.put();
    }
    public String getKey() {return "Task";}
    public String getPath() {return "task";}
    public String getValue() { return ScheduleTask.this.task;}
  }
  
  class PropertyMonth extends SelectStringProperty {
    protected String[] getStringArray() {
      return ProjectScheduler.MONTHS;
    }
    /**
     * Looks newVal up in MONTHS with exact case, unlike buildSchedule. "*" becomes -1, and a month
     * is stored as its index minus one, so "March" (index 3) is saved as 2.
     */
    public void doChangeProperty(String newVal) {
      int setValue = -1;
      do {
        setValue++;
      } while ((setValue < ProjectScheduler.MONTHS.length) 
        && !ProjectScheduler.MONTHS[setValue].equals(newVal));
      if (setValue >= ProjectScheduler.MONTHS.length) 
        throw new ResourceException(
          "Invalid value", newVal + " is not a valid value for month");
      if (setValue == 0) setValue = -1;
      
      ScheduleTask.this.scheduleJob.cancel();
      ScheduleTask.this.schedule.setMonth(setValue == -1 ? setValue : setValue - 1);
      ScheduleTask.this.scheduleJob.setScheduleTask(
        ScheduleTask.this);
      ScheduleTask.this.scheduleJob.put();
    }
    
    public int getType() {
      return 2;
    }
    
    public String getKey() {return "Month";}
    public String getPath() {return "month";}
    /**
     * Reverses the stored offset, so a stored 2 shows as MONTHS[3], "March".
     */
    public String getValue() {
      if (ScheduleTask.this.schedule.getMonth() == -1)
        return "*";
      return ProjectScheduler.MONTHS[ScheduleTask.this.schedule.getMonth() + 1];
    }
  }
  
  class PropertyDayOfMonth extends ResourceProperty {
    public PropertyDayOfMonth() {super();}
    
    /**
     * Accepts "*" for any day, or 1 to 31. Every check throws before the job is cancelled, so a
     * rejected value leaves the job queued.
     */
    public void doChangeProperty(String newVal) {
      int setValue = -1;
      if (newVal.equals("")) throw new ResourceException(
        "Invalid value",
        "Empty value not allowed");
      try{
        if (newVal.equals("*")) 
          setValue = -1;
        else 
          setValue = Integer.parseInt(newVal);
      } catch (NumberFormatException ne) {
        throw new ResourceException(
          "Invalid value", newVal + " is not valid number");
      } 
      if ((setValue != -1) && (setValue < 1 || setValue > 31)) 
        throw new ResourceException(
          "Invalid value", 
          "Value for day of month should be in 1 to 31");
      
      ScheduleTask.this.scheduleJob.cancel();;
      ScheduleTask.this.schedule.setDayOfMonth(setValue);
      ScheduleTask.this.scheduleJob.setScheduleTask(
        ScheduleTask.this);
      ScheduleTask.this.scheduleJob.put();
    }
    public String getKey() {return "Day of month";}
    public String getPath() {return "dayofmonth";}
    public String getValue() {
      if (ScheduleTask.this.schedule.getDayOfMonth() == -1) return "*";
      return Integer.toString(ScheduleTask.this.schedule.getDayOfMonth());
    }
  }
  
  class PropertyDayOfWeek extends SelectStringProperty {
    protected String[] getStringArray() {
      return ProjectScheduler.DAYOFWEEKS;
    }
    
    /**
     * Looks the value up in DAYOFWEEKS with exact case and stores the index unchanged, so "Monday"
     * is 2 and "*" is -1.
     */
    public void doChangeProperty(String newVal) {
      int setValue = -1;
      do {
        setValue++;
      } while (setValue < ProjectScheduler.DAYOFWEEKS.length && !ProjectScheduler.DAYOFWEEKS[setValue].equals(newVal));
      if (setValue >= ProjectScheduler.DAYOFWEEKS.length)
        throw new ResourceException("Invalid value", newVal + " is not valid day of week");
      if (setValue == 0) setValue = -1;
      
      ScheduleTask.this.scheduleJob.cancel();
      ScheduleTask.this.schedule.setDayOfWeek(setValue);
      ScheduleTask.this.scheduleJob.setScheduleTask(
        ScheduleTask.this);
      ScheduleTask.this.scheduleJob.put();
    }
    public int getType() {return ResourceProperty.TYPE_SELECT;}
    public String getKey() {return "Day of week";}
    public String getPath() {return "dayofweek";}
    /**
     * The stored value indexes DAYOFWEEKS directly, which matches what doChangeProperty and
     * buildSchedule store.
     */
    public String getValue() {
      if (ScheduleTask.this.schedule.getDayOfWeek() == -1)
        return "*";
      return ProjectScheduler.DAYOFWEEKS[ScheduleTask.this.schedule.getDayOfWeek()];
    }
  }
  
  class PropertyHour extends ResourceProperty {
    public PropertyHour() {super();}
    /**
     * Accepts "*" or 0 to 23, so "7" is stored as 7 and "24" is rejected before the job is
     * cancelled.
     */
    public void doChangeProperty(String newVal) {
      int setValue = -1;
      if (newVal.equals("")) throw new ResourceException(
        "Invalid value",
        "Empty value not allowed");
      try{
        if (newVal.equals("*"))
          setValue = -1;
        else
          setValue = Integer.parseInt(newVal);
      } catch (NumberFormatException ne) {
        throw new ResourceException("Invalid value", 
          newVal + " is not valid number");
      }
      if ((setValue != -1) && (setValue < 0 || setValue > 23)) 
        throw new ResourceException(
          "Invalid value", "Value for hour should be in 0 to 23");
      
      ScheduleTask.this.scheduleJob.cancel();;
      ScheduleTask.this.schedule.setHour(setValue);
      ScheduleTask.this.scheduleJob.setScheduleTask(
        ScheduleTask.this);
      ScheduleTask.this.scheduleJob.put();
    }
    public String getKey() {return "Hour";}
    public String getPath() {return "hour";}
    public String getValue() {
      if (ScheduleTask.this.schedule.getHour() == -1) return "*";
      return Integer.toString(ScheduleTask.this.schedule.getHour());
    }
  }
  
  class PropertyMinute extends ResourceProperty {
    public PropertyMinute() { super();}
    /**
     * Accepts "*" or 0 to 59; a blank is rejected before parsing is tried.
     */
    public void doChangeProperty(String newVal) {
      int setValue = -1;
      if (newVal.equals("")) throw new ResourceException(
        "Invalid value",
        "Empty value not allowed");
      try{
        if (newVal.equals("*")) 
          setValue = -1;
        else 
          setValue = Integer.parseInt(newVal);
      } catch (NumberFormatException ne) {
        throw new ResourceException(
          "Invalid value",
          newVal + " is not valid number");
      }
      if ((setValue != -1) && (setValue < 0 || setValue > 59)) 
        throw new ResourceException(
          "Invalid value",
          "Value for minute should be in 0 to 59");
      
      ScheduleTask.this.scheduleJob.cancel();;
      ScheduleTask.this.schedule.setMinute(setValue);
      ScheduleTask.this.scheduleJob.setScheduleTask(
        ScheduleTask.this);
      ScheduleTask.this.scheduleJob.put();
    }
    public String getKey() {return "Minute";}
    public String getPath() {return "minute";}
    public String getValue() {
      if (ScheduleTask.this.schedule.getMinute() == -1) return "*";
      return Integer.toString(ScheduleTask.this.schedule.getMinute());
    }
  }
  
  class InformationNext extends ResourceInfo {
    public String getPrompt() {return "Upcoming schedule";}
    /**
     * Shows the time of the schedule's next calendar as text, or an empty string when the Schedule
     * reports none.
     */
    public String getValue() {
      if (ScheduleTask.this.schedule.getCalendarOfNext() != null)
        return ScheduleTask.this.schedule.getCalendarOfNext().getTime().toString();
      else
        return "";
    }
  }
  
  class InformationLeft extends ResourceInfo {
    public String getPrompt() {return "Time left";}
    /**
     * Passes the current time in milliseconds and the value of schedule.getSchedule() to
     * TimeSupport.timeLeft, which formats the remaining span.
     */
    public String getValue() {
      return TimeSupport.timeLeft(System.currentTimeMillis(), 
        ScheduleTask.this.schedule.getSchedule());
    }
  }
}
