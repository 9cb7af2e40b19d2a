/*
 * Starts the taskman application. main picks a configuration name from the command line and builds
 * this Framework subclass. The constructor first loads and checks the license file, then registers
 * a license resource, a scheduler and a log viewer resource; main then launches the instance.
 * Afterwards the main thread waits forever on the instance's monitor. A static block loads the
 * shared resource bundle before any of this and ends the process if the bundle cannot be found.
 */
package com.quavotia.oneoone.taskman;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.resource.ResourceSupport;
import com.quavotia.oneoone.framework.task.Scheduler;
import com.quavotia.oneoone.license.LicenseProperty;
import com.quavotia.oneoone.license.LicensePropertyLoader;
import com.quavotia.oneoone.license.misc.LicenseResource;

import java.io.File;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * taskman 시스템 프레임워크
 * 
 */
public class TaskManager extends Framework
{
	private static final String LICENSE_FILE_NAME = "taskman.lic";
	private static final String LICENSE_PRODUCT_TITLE = "taskman";
	/**
	 * The license of system
	 */
	protected LicenseProperty license = null;
	/**
	 * 리소스 번들(resources.oneoone.taskman.taskman.properties)
	 */
	static ResourceBundle gResources = null;
	static
	{
		try
		{
			gResources = ResourceBundle.getBundle("resources.oneoone.taskman.taskman");
		}
		catch (MissingResourceException mre)
		{
			System.err.println("Cannot find resource property file for resources.oneoone.taskman.taskman");
			System.exit(1);
		}
	}

	/**
	 * 키에 해당하는 리소스 번들 값 리턴
	 * @param key  키
	 * @return 리소스 번들 값
	 */
	public static String getResourceString(String key)
	{
		String str;
		try
		{
			// A key the bundle lacks yields null instead of an exception.
			str = gResources.getString(key);
		}
		catch (MissingResourceException mre)
		{
			str = null;
		}

		return str;
	}

	/**
	 * taskman 시스템 프레임워크 생성자
	 * @param config 환경 설정 파일
	 */
	public TaskManager(String config)
	{
		super(config);
		try
		{
			// The license is read from taskman.lic under a directory supplied by IOIEnvironment;
			// any failure here, including a rejected license, shows a dialog and ends the process.
			String licensePath = IOIEnvironment.getSystemPath(8) + File.separator + LICENSE_FILE_NAME;
			license = LicensePropertyLoader.load(new File(licensePath), LICENSE_PRODUCT_TITLE, "6");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error("invalid license", e);
			JOptionPane.showMessageDialog(null, "License file 'taskman.lic' error", "Confirm", JOptionPane.PLAIN_MESSAGE);
			System.exit(0);
		}
		// Elements are registered only once a license has loaded, and the license resource wraps
		// that loaded license.
		addElement(new LicenseResource(license));
		addElement(new Scheduler());
		addElement(new ResourceSupport("logview", "Log viewer", "logview"));
		System.out.println("Taskman configured by " + config + " started.");
	}

	/**
	 * 시작 함수
	 * @param args 설정 파일 이름[taskman] ('-' 또는 '/'로 시작하는 인자는 무시)
	 */
	public static void main(String[] args) {
		String config = "taskman";

		// The last argument not starting with '-' or '/' wins; for example, args -v prod site give
		// the config site.
		for (int i = 0; i < args.length; ++i)
		{
			if (!args[i].startsWith("-") && !args[i].startsWith("/"))
			{
				config = args[i];
			}
		}
		TaskManager taskman = new TaskManager(config);
		taskman.launch();
		
		// Keeps the main thread alive; a wake-up or an interrupt just loops back into wait.
		while (true)
		{
			try
			{
				synchronized (taskman)
				{
					taskman.wait();
				}
			}
			catch (Exception ignore)
			{
			}
		}
	}
}
