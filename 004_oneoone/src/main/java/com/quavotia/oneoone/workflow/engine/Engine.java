/*
 * Top-level engine process. main picks a config name, takes an exclusive lock on a per-config lock
 * file so only one engine per config runs, builds and launches the Engine, then loads and
 * auto-starts projects under the loader's lock and parks the main thread. The constructor loads
 * the license and exits if that fails. It then registers info resources, the data source manager,
 * the connection pool, the project loader and a scheduler built on that loader as framework
 * elements. getResourceType reports active or standby status when FTService is in use.
 */
package com.quavotia.oneoone.workflow.engine;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.connectionpool.ConnectionPoolMain;
import com.quavotia.oneoone.framework.datasource.DataSourceManager;
import com.quavotia.oneoone.framework.resource.PersistentResource;
import com.quavotia.oneoone.framework.resource.ResourceInfoSupport;
import com.quavotia.oneoone.license.LicenseProperty;
import com.quavotia.oneoone.license.LicensePropertyLoader;
import com.quavotia.oneoone.license.misc.LicenseResource;
import com.quavotia.oneoone.repository.VersionRestriction;
import com.quavotia.oneoone.workflow.engine.schedule.ProjectScheduler;
import com.quavotia.oneoone.workflow.engine.service.FTService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.swing.JOptionPane;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Engine extends Framework {

	private static ConnectionPoolMain poolMain = null;

	protected ProjectLoader loader = null;

	protected String _name = null;
	protected LicenseProperty license = null;

	private static Logger logger = LogManager.getLogger(Engine.class);

	

	public Engine(String config) {
		super(config);

		// At JVM exit this hook prints the shutdown time.
		Runtime.getRuntime().addShutdownHook(
				new Thread(new EngineShutDownHandler(this)));

		try {
			String licensePath = IOIEnvironment
					.getSystemPath(8)
					+ File.separator
					+ Static.engine_info_license_file;
			license = LicensePropertyLoader.load(new File(licensePath),
					Static.engine_info_license_product_title, "6");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("invalid license", e);
			// Any license load failure shows a dialog and exits with status 0, so the code below
			// never runs without a license.
			JOptionPane.showMessageDialog(null, "License file '"
					+ Static.engine_info_license_file + "' error", "Confirm",
					JOptionPane.PLAIN_MESSAGE);

			System.exit(0);
		}
		addElement(new LicenseResource(license));
		addElement(new ResourceInfoSupport(Static.engine_prompt_provider,
				Static.engine_info_provider));
		addElement(new ResourceInfoSupport(Static.engine_prompt_built_on,
				Static.engine_info_built_on));
		addElement(new ResourceInfoSupport(Static.engine_prompt_version,
				Static.engine_info_version));
		addElement(new ResourceInfoSupport(Static.schema_prompt_version,
				VersionRestriction.getCurrentVersion(ContentTypeEnum.TYPE)));
		addElement(new ResourceInfoSupport(Static.interface_prompt_version,
				VersionRestriction
						.getCurrentVersion(ContentTypeEnum.INTERFACE)));
		addElement(new ResourceInfoSupport(Static.map_prompt_version,
				VersionRestriction.getCurrentVersion(ContentTypeEnum.MAP)));
		addElement(new ResourceInfoSupport(Static.connection_prompt_version,
				VersionRestriction
						.getCurrentVersion(ContentTypeEnum.CONNECTION)));
		addElement(new ResourceInfoSupport(Static.join_prompt_version,
				VersionRestriction.getCurrentVersion(ContentTypeEnum.JOIN)));
		addElement(new ResourceInfoSupport(Static.project_prompt_version,
				VersionRestriction.getCurrentVersion(ContentTypeEnum.PROJECT)));
		addElement(new ResourceInfoSupport(Static.group_prompt_version,
				VersionRestriction.getCurrentVersion(ContentTypeEnum.GROUP)));
		addElement(new ResourceInfoSupport(Static.screenmap_prompt_version,
				VersionRestriction
						.getCurrentVersion(ContentTypeEnum.SCREENMAP)));
		addElement(new LicenseResource(license));
		// The check is on classes, not instances, so the result is the same on every run.
		if (!PersistentResource.class.isAssignableFrom(DataSourceManager.class)) {
			addElement(new DataSourceManager());
		}
		// poolMain is static, so each new Engine replaces the previous pool reference.
		poolMain = new ConnectionPoolMain();
		addElement(poolMain);

		loader = new ProjectLoader();
		addElement(loader);
		// The scheduler gets the same loader, so it works on the projects that loader holds.
		addElement(new ProjectScheduler(loader));
	}

	public String getProvider() {
		return Static.engine_info_provider;
	}

	public String getVersion() {
		return Static.engine_info_version;
	}

	public String getBuilt() {
		return Static.engine_info_built_on;
	}

	public static void main(String[] args) {
		// Any argument that starts with neither "-" nor "/" replaces the name, so the last one
		// wins: for {"-x", "prod", "/y"} the config is "prod".
		String config = "engine";
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-")) {
				continue;
			}
			if (args[i].startsWith("/")) {
				continue;
			}

			config = args[i];
		}
		// For config "prod" the lock file is prod.xml.lock in the properties directory.
		String configpath = IOIEnvironment
				.getSystemPath(IOIEnvironment.PATH_PROPERTIES)
				+ File.separator + config + ".xml" + ".lock";

		try {
			// the lock file keeps a second engine with the same config from starting
			final File configFile = new File(configpath);
			// The channel stays open, because closing it would release the lock.
			FileChannel channel = new RandomAccessFile(configFile, "rw")
					.getChannel();
			// tryLock returns null when another process holds the lock; control then skips to the
			// error logged after the try.
			final FileLock lock = channel.tryLock();
			if (null != lock) {
				Runtime runtime = Runtime.getRuntime();
				// On exit the lock is released and the lock file deleted; an IOException from
				// release is ignored.
				runtime.addShutdownHook(new Thread(new Runnable() {
					public void run() {
						try {
							lock.release();
							configFile.delete();
						} catch (IOException ignore) {
						}
					}
				}));
				Engine engine = new Engine(config);
				engine.launch();


				// Loading and auto-start run under the loader's lock, so code that takes the same
				// lock waits until both finish.
				engine.loader.getLock().lock();
				try {
					if (FTService.isUsing()) {
						FTService.addStateChangedListener(engine.loader);
					}
					engine.loader.loadAllProjects();
					// Projects auto-start unless FTService is in use and is set to start projects
					// on activation.
					if (!FTService.isUsing()
							|| !FTService.getInstance()
									.isStartProjectOnActive()) {
						engine.loader.autoStartProjects();
					}
				} finally {
					engine.loader.getLock().unlock();
				}
				
				// After a successful start main never returns: interrupts and wakeups are
				// swallowed and the wait resumes, so the process ends only through exit or JVM
				// termination, which runs the shutdown hooks.
				while (true) {
					try {
						synchronized (engine) {
							engine.wait();
						}
					} catch (Exception ignore) {
					}
				}
			}
		} catch (Exception e) {
			// Any failure while locking or starting is logged, and main returns without the lock
			// message.
			logger.error("Failed to start engine.", e);
			return;
		}
		// Reached when the lock was not obtained.
		logger.error("Failed to lock config. check if engine is running.");
	}

	public static String getConfig() {
		// config here is the inherited static field, not main's local variable.
		return config;
	}

	public String getResourceType() {
		// With FTService in use, the type shows whether this engine is currently active or
		// standby.
		if (FTService.isUsing()) {
			if (FTService.isActive())
				return "active_engine";
			else
				return "standby_engine";
		} else {
			return super.getResourceType();
		}
	}
}
