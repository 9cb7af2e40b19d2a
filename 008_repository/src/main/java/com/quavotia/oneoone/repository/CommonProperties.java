package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.IOIEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;
import sun.misc.CharacterDecoder;
import sun.misc.CharacterEncoder;

class CommonProperties {

	static Properties properties;
	
	private static String getPropertiesFilePath(){
		return IOIEnvironment.getSystemPath(5)+File.separator+"common.properties";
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
			getProperties().store(new FileOutputStream(saveFile), "CommonProperties for Highway101");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static Properties getProperties(){
		if(properties == null){
			properties = new Properties();
			try {
				File loadFile = new File(getPropertiesFilePath());
				if(loadFile.exists()) properties.load(new FileInputStream(loadFile));
			} catch (Exception e) {
				e.printStackTrace();
			}
			initialize(properties);
		}
		return properties;
	}
	
	public static String getRepositoryAdminPassword(){
		CharacterDecoder decoder = new BASE64Decoder();
		String adminPassword = null;
		try {
			adminPassword = new String(decoder.decodeBuffer(getProperties().getProperty("RepositoryAdminPassword")));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return adminPassword;
	}
	
	public static String getRepositoryAdminUser(){
		return getProperties().getProperty("RepositoryAdminUser");
	}
	
	public static void setRepositoryAdminUser(String repositoryAdminUser, String repositoryAdminPassword){
		CharacterEncoder encoder = new BASE64Encoder();
		getProperties().put("RepositoryAdminUser", repositoryAdminUser);
		getProperties().put("RepositoryAdminPassword", encoder.encodeBuffer(repositoryAdminPassword.getBytes()));
		saveProperties();
	}

}
