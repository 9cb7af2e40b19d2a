/*
 * Exposes one non-persistent process of the process manager as a browsable resource, with
 * read-only info elements and one command that registers the process as persistent. The
 * constructor adds the elements in a fixed order. The live elements (status, start time, time
 * passed) read the current process through getProcess() each time they are asked. The registration
 * command takes its six parameters, describes them in XML with defaults from the process's parent,
 * and on execution queues a job on the owning manager.
 */
package com.quavotia.oneoone.taskman.pm.impl;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceInfoSupport;
import com.quavotia.oneoone.framework.resource.ResourceMapSupport;
import com.quavotia.oneoone.framework.resource.SelectStringParamSupport;
import com.quavotia.oneoone.taskman.pm.PMManager;
import com.quavotia.oneoone.taskman.pm.PMPersistentProcess;
import com.quavotia.oneoone.taskman.pm.PMProcess;
import com.quavotia.oneoone.taskman.pm.job.RegistryToPersistentProcessJob;
import com.quavotia.util.TimeSupport;

import java.util.Date;

/**
 * 表示进程管理器中一个非持久进程的资源，指定该非持久进程的信息和Command
 */
public class PMNonPersistentProcessResourceAdapter extends AbstractResource
{

	private PMProcess process;

	public PMNonPersistentProcessResourceAdapter(PMProcess process)
	{
		this.process = process;
		// The name is read once here, so a later setProcess does not change this element; the same
		// holds for the information map below.
		addElement(new ResourceInfoSupport("Name", process.getName()));
		addElement(new Status());
		addElement(new StartTime());
		addElement(new TimePassed());
		addElement(new UpdateTime());
		addElement(new ResourceMapSupport("Informations", process
				.getInformation()));
		addElement(new RegistryToPersistent());
	}

	/**
	 * @see com.quavotia.oneoone.framework.resource.Resource#getResourceName()
	 */
	public String getResourceName()
	{
		// The process name serves as both resource name and id, so names are expected to be unique
		// among sibling resources.
		return process.getName();
	}

	/**
	 * @see com.quavotia.oneoone.framework.resource.Resource#getResourceType()
	 */
	public String getResourceType()
	{
		return "process";
	}

	/**
	 * @see com.quavotia.oneoone.framework.resource.Resource#getResourceId()
	 */
	public String getResourceId()
	{
		return process.getName();
	}

	public boolean indexible()
	{
		// Always false, so these adapters are reported as not indexible.
		return false;
	}

	public PMProcess getProcess()
	{
		return process;
	}

	public void setProcess(PMProcess process)
	{
		// Replacing the process changes what the live info elements and the command report, but
		// not the name or information elements built in the constructor.
		this.process = process;
	}

	class Status extends ResourceInfo
	{
		/**
		 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getPrompt()
		 */
		public String getPrompt()
		{
			return "Status";
		}

		/**
		 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getValue()
		 */
		public String getValue()
		{
			// The process status code is used directly as an index into strStatus, so it must lie
			// within that array's bounds.
			return PMProcess.strStatus[PMNonPersistentProcessResourceAdapter.this.getProcess().getStatus()];
		}
	}

	class StartTime extends ResourceInfo
	{
		/**
		 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getPrompt()
		 */
		public String getPrompt()
		{
			return "Start time";
		}

		/**
		 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getValue()
		 */
		public String getValue()
		{
			// A start time of 0 means the process has no recorded start, and an empty string is
			// shown instead of a formatted time.
			return PMNonPersistentProcessResourceAdapter.this.getProcess().getStartTime() == 0 ? "" : TimeSupport
					.toString(PMNonPersistentProcessResourceAdapter.this.getProcess().getStartTime());
		}
	}

	class TimePassed extends ResourceInfo
	{
		/**
		 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getPrompt()
		 */
		public String getPrompt()
		{
			return "Time passed";
		}

		/**
		 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getValue()
		 */
		public String getValue()
		{
			// Elapsed time runs from the recorded start to the moment of this call; 0 again yields
			// an empty string.
			return PMNonPersistentProcessResourceAdapter.this.getProcess().getStartTime() == 0 ? "" : TimeSupport
					.timePassed(PMNonPersistentProcessResourceAdapter.this.getProcess().getStartTime(), System
							.currentTimeMillis());
		}
	}

	class UpdateTime extends ResourceInfo
	{
		/**
		 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getPrompt()
		 */
		public String getPrompt()
		{
			return "Update time";
		}

		/**
		 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getValue()
		 */
		public String getValue()
		{
			// Shows the current time at each call, not when the process last changed.
			return new Date(System.currentTimeMillis()).toString();
		}
	}

	class RegistryToPersistent extends ResourceCommand
	{
		/**
		 * The six parameters are added in the constructor in the same order as they are passed to
		 * the job in doCommand.
		 */
		CommandParam arg_path = new CommandParamSupport("path", CommandParam.TYPE_TEXT);

		CommandParam arg_argument = new CommandParamSupport("argument", CommandParam.TYPE_TEXT);

		/**
		 * The auto start option is limited to the entries of strAutoStartOptions.
		 */
		CommandParam arg_option = new SelectStringParamSupport("auto start option",
				PMPersistentProcess.strAutoStartOptions);

		CommandParam arg_group = new CommandParamSupport("group", CommandParam.TYPE_TEXT);

		CommandParam arg_logpath = new CommandParamSupport("log path", CommandParam.TYPE_TEXT);

		CommandParam arg_description = new CommandParamSupport("description", CommandParam.TYPE_TEXT);

		public RegistryToPersistent()
		{
			addParameter(arg_path);
			addParameter(arg_argument);
			addParameter(arg_option);
			addParameter(arg_group);
			addParameter(arg_logpath);
			addParameter(arg_description);
		}

		public void doCommand()
		{
			// The parent resource must be a PMManager or the cast throws ClassCastException; the
			// job is only built and queued with put(), so the registration completes later and not
			// inside this call.
			new RegistryToPersistentProcessJob(((PMManager) PMNonPersistentProcessResourceAdapter.this.getParent()),
					PMNonPersistentProcessResourceAdapter.this.process.getName(), arg_path.getValue(), arg_argument
							.getValue(), arg_option.getValue(), arg_group
							.getValue(), arg_logpath.getValue(), arg_description
							.getValue()).put();
		}

		/**
		 * @see com.quavotia.oneoone.framework.resource.ResourceCommand#getName()
		 */
		public String getName()
		{
			return "Registration";
		}

		/**
		 * @see com.quavotia.oneoone.framework.resource.ResourceCommand#getPath()
		 */
		@Override
		public String getPath()
		{
			return "registration";
		}

		/**
		 * @see com.quavotia.oneoone.framework.resource.ResourceCommand#getDescription()
		 */
		public String getDescription()
		{
			return "Registration to persistent process";
		}

		/**
		 * @see com.quavotia.oneoone.framework.resource.ResourceCommand#getXMLString(boolean)
		 */
		@Override
		public String getXMLString(boolean includeSub)
		{
			// Without sub-elements, or when no parameters were added, the command is written as a
			// single self-closing element.
			if (!includeSub || getParamsSize() == 0)
				return "<Command name=\"" + getName() + "\" path=\""
						+ getPath() + "\" desc=\"" + getDescription()
						+ "\"/>";
			StringBuffer buffer = new StringBuffer();
			buffer.append("<Command name=\"" + getName() + "\" path=\""
					+ getPath() + "\" desc=\"" + getDescription() + "\">");
			// Parameter values here come from the defaults of the process's parent, not from the
			// arg_ fields, so clients see suggested defaults. Only the first three auto start
			// options are listed, so that array needs at least three entries.
			buffer.append("<Param prompt=\"path\" type=\"text\" value=\""
					+ PMNonPersistentProcessResourceAdapter.this.process.getParent().getDefaultPath()+"\"/>"
					+ "<Param prompt=\"argument\" type=\"text\" value=\""
					+ PMNonPersistentProcessResourceAdapter.this.process.getParent().getDefaultArgument()+"\"/>"
					+ "<Param prompt=\"auto start option\" type=\"select\">"
					+ "<Option value=\"" + PMPersistentProcess.strAutoStartOptions[0] + "\"/>"
					+ "<Option value=\"" + PMPersistentProcess.strAutoStartOptions[1] + "\"/>"
					+ "<Option value=\"" + PMPersistentProcess.strAutoStartOptions[2] + "\"/>" + "</Param>"
					+ "<Param prompt=\"group\" type=\"text\" value=\""
					+ PMNonPersistentProcessResourceAdapter.this.process.getParent().getDefaultGroup()+"\"/>"
					+ "<Param prompt=\"log path\" type=\"text\" value=\""
					+ PMNonPersistentProcessResourceAdapter.this.process.getParent().getDefaultLogPath()+"\"/>"
					+ "<Param prompt=\"description\" type=\"text\" value=\""
					+ PMNonPersistentProcessResourceAdapter.this.process.getParent().getDefaultDescription()+"\"/>");
			buffer.append("</Command>");
			return buffer.toString();
		}

	}

}
