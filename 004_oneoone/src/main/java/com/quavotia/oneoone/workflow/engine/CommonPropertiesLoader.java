/*
 * Lazily reads common.properties from the properties directory into one static Properties the
 * first time either getter runs. It then fills defaults for the repository admin user and
 * password. The password is stored as Base64 text and is decoded on every read.
 */
package com.quavotia.oneoone.workflow.engine;

import com.quavotia.oneoone.IOIEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Base64;
import java.util.Properties;

class CommonPropertiesLoader {

	static Properties properties;

	private static String getPropertiesFilePath() {
		return IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PROPERTIES)
				+ File.separator + "common.properties";
	}

	private static void initialize(Properties properties) {
		// Defaults go in only for absent keys, so values from the file always win.
		if (!properties.containsKey("RepositoryAdminUser")) {
			properties.put("RepositoryAdminUser", "admin");
		}

		if (!properties.containsKey("RepositoryAdminPassword")) {
			properties.put("RepositoryAdminPassword", "");
		}
	}

	private static Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
			try {
				File loadFile = new File(getPropertiesFilePath());
				// A missing file is not an error; the defaults alone are used.
				if (loadFile.exists()) {
					try (FileInputStream in = new FileInputStream(loadFile)) {
						properties.load(in);
					}
				}
			} catch (Exception e) {
				// A read failure is printed, and the defaults still fill any keys that were not
				// loaded.
				e.printStackTrace();
			}
			initialize(properties);
		}
		return properties;
	}

	/**
	 * The stored password is Base64 text. Returns null if it is not valid Base64.
	 */
	public static String getRepositoryAdminPassword() {
		String adminPassword = null;
		try {
			// The MIME decoder skips line separators and other characters outside the Base64
			// alphabet instead of rejecting them.
			adminPassword = new String(Base64.getMimeDecoder().decode(getProperties()
					.getProperty("RepositoryAdminPassword")));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return adminPassword;
	}

	public static String getRepositoryAdminUser() {
		return getProperties().getProperty("RepositoryAdminUser");
	}
}
