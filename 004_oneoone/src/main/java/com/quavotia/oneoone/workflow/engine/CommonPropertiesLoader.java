package com.quavotia.oneoone.workflow.engine;

import com.quavotia.oneoone.IOIEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import sun.misc.BASE64Decoder;
import sun.misc.CharacterDecoder;

class CommonPropertiesLoader {

	static Properties properties;

	private static String getPropertiesFilePath() {
		return IOIEnvironment.getSystemPath(5)
				+ File.separator + "common.properties";
	}

	/**
	 * Fills only missing keys, so values read from the file always take precedence.
	 */
	private static void initialize(Properties properties) {
		if (!properties.containsKey("RepositoryAdminUser")) {
			properties.put("RepositoryAdminUser", "admin");
		}

		if (!properties.containsKey("RepositoryAdminPassword")) {
			properties.put("RepositoryAdminPassword", "");
		}
	}

	/**
	 * Loaded once and cached. A missing or unreadable file still yields a Properties object
	 * holding the defaults.
	 */
	private static Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
			try {
				File loadFile = new File(getPropertiesFilePath());
				if (loadFile.exists()) {
					properties.load(new FileInputStream(loadFile));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			initialize(properties);
		}
		return properties;
	}

	/**
	 * The stored password is Base64 text. Returns null if decoding throws an IOException.
	 */
	public static String getRepositoryAdminPassword() {
		CharacterDecoder decoder = new BASE64Decoder();
		String adminPassword = null;
		try {
			adminPassword = new String(decoder.decodeBuffer(getProperties()
					.getProperty("RepositoryAdminPassword")));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return adminPassword;
	}

	public static String getRepositoryAdminUser() {
		return getProperties().getProperty("RepositoryAdminUser");
	}
}
