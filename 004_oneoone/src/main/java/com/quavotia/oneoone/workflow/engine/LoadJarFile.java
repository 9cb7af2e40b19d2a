package com.quavotia.oneoone.workflow.engine;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.loader.ClassFileLoader;

import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Loads the bean jars of one folder under the beans path (e.g. "bridges", "flowboxes") into the
 * class loader that instantiates the project beans, and marks the bean classes as loaded.
 */
public class LoadJarFile {
	private static Logger logger = LogManager.getLogger(LoadJarFile.class);

	public LoadJarFile(String folder) {
		String dir = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_BEANS)
				+ File.separator + folder;
		try {
			ClassFileLoader.getClassFileLoader().loadFromDir(dir);
		} catch (Exception e) {
			logger.error("cannot load the jars of " + dir, e);
		}
		ProjectLoader.isClassLoaded = true;
	}
}
