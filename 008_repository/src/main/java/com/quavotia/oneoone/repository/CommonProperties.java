/*
 * Stores the repository admin user name and password in common.properties under the environment's
 * properties directory. The file is loaded lazily, on first access, into one static Properties
 * object. Any missing key is filled from the repository resource bundle. The password is kept MIME
 * Base64 encoded, so reads decode it, and writes encode it and then store the whole file again.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.IOIEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Properties;

class CommonProperties {

	/**
	 * Null until the first getProperties call; after that, every read and write goes through this
	 * one shared instance.
	 */
	static Properties properties;
	
	private static String getPropertiesFilePath(){
		return IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PROPERTIES)+File.separator+"common.properties";
	}
	
	private static void initialize(Properties properties) {
		if(!properties.containsKey("RepositoryAdminUser"))
			properties.put("RepositoryAdminUser", Repository.getResourceString("repository.user"));
		if(!properties.containsKey("RepositoryAdminPassword"))
			properties.put("RepositoryAdminPassword", Repository.getResourceString("repository.password"));
	}
	
	private static void saveProperties(){
		File saveFile = new File(getPropertiesFilePath());
		try {
			if(!saveFile.exists()) saveFile.createNewFile();
			try (FileOutputStream out = new FileOutputStream(saveFile)) {
				getProperties().store(out, "CommonProperties for Highway101");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static Properties getProperties(){
		if(properties == null){
			properties = new Properties();
			try {
				File loadFile = new File(getPropertiesFilePath());
				// A missing file is not an error: the properties start empty and initialize
				// supplies the defaults.
				if(loadFile.exists()) {
					try (FileInputStream in = new FileInputStream(loadFile)) {
						properties.load(in);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			initialize(properties);
		}
		return properties;
	}
	
	public static String getRepositoryAdminPassword(){
		Base64.Decoder decoder = Base64.getMimeDecoder();
		String adminPassword = null;
		try {
			// Returns null, after printing the stack trace, when the stored text is not valid
			// Base64.
			adminPassword = new String(decoder.decode(getProperties().getProperty("RepositoryAdminPassword")));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return adminPassword;
	}
	
	public static String getRepositoryAdminUser(){
		return getProperties().getProperty("RepositoryAdminUser");
	}
	
	public static void setRepositoryAdminUser(String repositoryAdminUser, String repositoryAdminPassword){
		Base64.Encoder encoder = Base64.getMimeEncoder();
		getProperties().put("RepositoryAdminUser", repositoryAdminUser);
		// Encodes with the platform default charset, which matches the default-charset String
		// built in getRepositoryAdminPassword; the file is rewritten right afterwards.
		getProperties().put("RepositoryAdminPassword", encoder.encodeToString(repositoryAdminPassword.getBytes()));
		saveProperties();
	}

}
