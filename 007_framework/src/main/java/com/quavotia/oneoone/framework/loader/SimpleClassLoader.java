package com.quavotia.oneoone.framework.loader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader of the user-supplied beans (bridges, flow boxes, transformers): it looks in
 * the process class path first, then in the jars added to it.
 */
public class SimpleClassLoader extends URLClassLoader {

	public static SimpleClassLoader ourLoader = new SimpleClassLoader();

	private SimpleClassLoader() {
		super(new URL[0], SimpleClassLoader.class.getClassLoader());
	}

	/**
	 * Adds a jar file to the places this loader looks in; a jar added before is skipped.
	 */
	public synchronized void addJarFile(File jar) throws MalformedURLException {
		URL url = jar.toURI().toURL();
		URL[] urls = getURLs();
		for (int i = 0; i < urls.length; i++) {
			if (urls[i].equals(url)) {
				return;
			}
		}
		addURL(url);
	}
}
