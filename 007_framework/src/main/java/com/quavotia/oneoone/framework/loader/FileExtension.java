package com.quavotia.oneoone.framework.loader;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with the given extension, e.g. ".jar" (case-sensitive).
 */
public class FileExtension implements FilenameFilter {
	private String ext;

	public FileExtension(String ext) {
		this.ext = ext;
	}

	public boolean accept(File dir, String name) {
		return name.endsWith(ext);
	}
}
