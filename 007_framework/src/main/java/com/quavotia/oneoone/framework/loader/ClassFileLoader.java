package com.quavotia.oneoone.framework.loader;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Loads the jar files of a directory into SimpleClassLoader.ourLoader.
 */
public class ClassFileLoader {

	private static ClassFileLoader loader = new ClassFileLoader();

	public static ClassFileLoader getClassFileLoader() {
		return loader;
	}

	/**
	 * Adds every ".jar" or ".JAR" file of the directory; a path that is not a directory adds
	 * nothing.
	 */
	public void loadFromDir(String dir) throws MalformedURLException {
		File fDir = new File(dir);
		String[] names = fDir.list(new FileExtension(".jar"));
		for (int i = 0; names != null && i < names.length; i++) {
			SimpleClassLoader.ourLoader.addJarFile(new File(fDir, names[i]));
		}
		names = fDir.list(new FileExtension(".JAR"));
		for (int i = 0; names != null && i < names.length; i++) {
			SimpleClassLoader.ourLoader.addJarFile(new File(fDir, names[i]));
		}
	}
}
