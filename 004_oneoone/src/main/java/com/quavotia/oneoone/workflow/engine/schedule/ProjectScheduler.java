/*
 * Keeps recurring project load and unload schedules as child resources and runs them when their
 * jobs fire. The constructor registers this host with JobEnvironment under JOB_SUBJECT and adds
 * the add and remove commands. load rebuilds one ScheduleTask for each persisted schedule element.
 * Each ScheduleTask queues its own ScheduleTaskJob. serve takes that job, loads and starts or
 * unloads the project through the shared ProjectLoader, then sets the next run time from the
 * task's Schedule and puts the job back. The commands create tasks from user input and remove them
 * by title, cancelling the task's job first.
 */
package com.quavotia.oneoone.workflow.engine.schedule;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.SelectStringParam;
import com.quavotia.oneoone.framework.resource.SelectStringParamSupport;
import com.quavotia.oneoone.framework.task.Schedule;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.framework.threadpool.JobException;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.workflow.engine.ProjectInstance;
import com.quavotia.oneoone.workflow.engine.ProjectLoader;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Enumeration;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProjectScheduler extends AbstractPersistentResource implements JobHost {
  public static final String RESOURCE_ID = "projectscheduler";
  public static final String JOB_SUBJECT = "/ProjectScheduleJob";
  
  /**
   * Index 0 is the wildcard and indexes 1 to 12 are the months, so ScheduleTask turns "March" into
   * 3 and "*" into -1.
   */
  public static String[] MONTHS = 
    { "*", "January", "February", "March", "April", "May", "June", "July", 
      "August", "September", "October", "November", "December" };
  /**
   * Index 0 is the wildcard and Sunday to Saturday sit at 1 to 7; ScheduleTask keeps these indexes
   * as its day-of-week values.
   */
  public static String[] DAYOFWEEKS = 
    { "*", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", 
      "Friday", "Saturday" };
  /**
   * serve compares a task with TASK[0] only, so any other value, not just "unload", makes it
   * unload the project.
   */
  public static String[] TASK = { "load", "unload" };
  
  private Logger mLogger;
  private ProjectLoader mLoader;
  
  public ProjectScheduler(ProjectLoader loader)
  {
    mLogger = LogManager.getLogger(ProjectScheduler.class);
    try {
      mLoader = loader;
      // If registration throws, the error is only logged and the two commands below are not added,
      // although the loader is already set.
      JobEnvironment.register(JOB_SUBJECT, this);
      addElement(new AddSchedule());
      addElement(new RemoveSchedule());
    } catch (JobException je) {mLogger.error(je.getMessage());}
  }
  
  public void finalize() {
    try {
      JobEnvironment.unregister(JOB_SUBJECT, this);
    } catch (JobException je) {mLogger.error(je.getMessage());}
  }
  
  /* (non-Javadoc)
   * @see com.quavotia.oneoone.framework.resource.PersistentResource#load(org.w3c.dom.Element)
   */
  public void load(Element source)
  throws PersistenceException {
    try {
      // Every direct child named schedule becomes a ScheduleTask, and each is built and its job
      // queued before the next one. If one fails, the tasks before it stay added and the failure
      // surfaces as a PersistenceException.
      NodeList schedules = XPathAPI.selectNodeList(source, "schedule");
      for (int i=0; i<schedules.getLength(); i++) {
        ScheduleTask schedule = new ScheduleTask(this);
        schedule.load((Element)schedules.item(i));
        addElement(schedule);
      }
    } catch (PersistenceException pe) {throw pe;}
    catch (Exception e) {throw new PersistenceException(e);};
  }
  
  /* (non-Javadoc)
   * @see com.quavotia.oneoone.framework.resource.Resource#getResourceId()
   */
  public String getResourceId() {
    return RESOURCE_ID;
  }
  
  /* (non-Javadoc)
   * @see com.quavotia.oneoone.framework.resource.Resource#getResourceName()
   */
  public String getResourceName() {
    return RESOURCE_ID;
  }
  
  public String getResourceType() {
    return RESOURCE_ID;
  }
  
  /**
   * The job is cast to ScheduleTaskJob, so only jobs of that type can arrive here. The version
   * goes to the loader as its decimal string, so 3 becomes "3".
   */
  public void serve(Job job) {
    ScheduleTaskJob tjob = (ScheduleTaskJob)job;
    ScheduleTask tschedule = tjob.getScheduleTask();
    try {
      if (tschedule.getTask().equals(TASK[0])) {
        ProjectInstance pinstance = mLoader.loadProject(
            tschedule.getProject(),
            "" + tschedule.getVersion());
        pinstance.startProject();
      } else
        mLoader.unloadProject(
          tschedule.getProject(),
          "" + tschedule.getVersion());
    } catch (Exception e) {
      mLogger.error(e.getMessage());
    };
    
    // The next run time comes from the task's Schedule and the same job object is queued again;
    // without this the task would run only once.
    Schedule schedule = tschedule.getSchedule();
    job.setJobSchedule(schedule.nextSchedule());
    
    // re-run the scheduled task
    job.put();
  }
  
  /**
   * Cancelling first keeps the queued job from firing for a task that is no longer in the tree.
   */
  protected void removeSchedule(ScheduleTask schedule) {
    // cancel the scheduled job to run
    schedule.cancelSchedule();
    // remove the schedule from the tree
    this.removeElement(schedule);
  }
  
  public boolean indexible() {return false;}
  
  public String[] getProjectList() {
    // With no loader the list holds a single empty string instead of being empty.
    if (mLoader == null) return new String[] {""};
    else return mLoader.getProjectList();
  }
  
  /**
   * Command that collects nine parameters and builds a ScheduleTask from them; the task, month and
   * day-of-week choices come from TASK, MONTHS and DAYOFWEEKS.
   */
  class AddSchedule extends ResourceCommand {
    CommandParam title         = new CommandParamSupport("title", CommandParam.TYPE_TEXT);
    CommandParam project       = new CommandParamSupport("project", CommandParam.TYPE_TEXT);
    CommandParam version       = new CommandParamSupport("version", CommandParam.TYPE_TEXT);
    CommandParam task          = new SelectStringParamSupport("task", TASK);
    CommandParam month         = new SelectStringParamSupport("month", MONTHS);
    CommandParam dayOfMonth    = new CommandParamSupport("day of month", CommandParam.TYPE_TEXT);
    CommandParam dayOfWeek     = new SelectStringParamSupport("day of week", DAYOFWEEKS);
    CommandParam hour          = new CommandParamSupport("hour", CommandParam.TYPE_TEXT);
    CommandParam minute        = new CommandParamSupport("minute", CommandParam.TYPE_TEXT);
    
    public AddSchedule() {
      addParameter(title);
      addParameter(project);
      addParameter(version);
      addParameter(task); 
      addParameter(month);
      addParameter(dayOfMonth);
      addParameter(dayOfWeek);
      addParameter(hour);
      addParameter(minute);
    }
    
    public void doCommand() {
      String arg_title        = title.getValue();
      String arg_project      = project.getValue();
      String arg_version      = version.getValue();
      String arg_task         = task.getValue();
      String arg_month        = month.getValue();
      String arg_dayOfMonth   = dayOfMonth.getValue();
      String arg_dayOfWeek    = dayOfWeek.getValue();
      String arg_hour         = hour.getValue();
      String arg_minute       = minute.getValue();
      try {
        // The ScheduleTask constructor checks every field and queues the job. Any failure is
        // rethrown as a ResourceException, and then the task is not added.
        ScheduleTask schedule = new ScheduleTask(ProjectScheduler.this, 
          arg_title, arg_project, arg_version, arg_task, arg_month, 
          arg_dayOfMonth, arg_dayOfWeek, arg_hour, arg_minute);
        ProjectScheduler.this.addElement(schedule);
      } catch (Exception e) {throw new ResourceException(e);}
    }
    public String getName() { return "Add new schedule"; }
    public String getPath() { return "addschedule"; }
    public String getDescription() { return "Add new scheduled job"; }
  }
  
  class RemoveSchedule extends ResourceCommand {
    /**
     * The options are the names of the children, and a ScheduleTask's name is its title.
     */
    CommandParam schedule = new SelectStringParam() {
      public String getPrompt() {return "Schedule";}
      protected int getOptionsSize() {
        return ProjectScheduler.this.getHowManyChildren();
      }
      protected String [] getStringArray() {
        // The array is sized by the child count before the enumeration is walked; a null
        // enumeration gives null instead of an array.
        String[] ret = new String[getOptionsSize()];
        Enumeration enumeration = ProjectScheduler.this.getChildren();
        if (enumeration == null)
          return null;
        int i=0;
        while (enumeration.hasMoreElements()) {
          ret[i] = ((Resource)enumeration.nextElement()).getResourceName();
          i++;
        }
        return ret;
      }
    };
    public RemoveSchedule() {
      addParameter(schedule);
    }
    public void doCommand() {
      String arg_schedule = schedule.getValue();
      if (arg_schedule == null || arg_schedule.equals(""))
        throw new ResourceException(
          "Invalid task",
          "Host argument is required");
      // Names are compared exactly and the first match is removed, so if two schedules share a
      // title one call removes only one of them. When nothing matches, the command ends in a
      // ResourceException.
      Enumeration enumeration = ProjectScheduler.this.getElements(ResourceElement.ELEMENT_RESOURCE);
      if (null != enumeration) {
        while (enumeration.hasMoreElements()) {
          Resource rc = (Resource)enumeration.nextElement();
          if (arg_schedule.equals(rc.getResourceName())) {
            ProjectScheduler.this.removeSchedule((ScheduleTask)rc);
            return;
          }
        }
      }
      throw new ResourceException(
        "Not found schedule",
        "Schedule : " + arg_schedule + " does not exist");
    }
    public String getName() { return "Remove schedule"; }
    public String getPath() { return "removeschedule"; }
    public String getDescription() { return "Remove a scheduled job from job list"; }
  }
}
