/*
 * Collects build-information property sets from a directory tree or from a zip or jar archive.
 * Every file or archive entry whose name ends in .buildinfo is loaded into a BuildInfoProperties
 * named after its base name. Directories are walked recursively, and archives found in them are
 * scanned, but archives inside archives are not opened. Read failures leave fewer results instead
 * of raising an exception.
 */
package com.quavotia.oneoone.framework.buildinfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BuildInfoExtractor {
	/**
	 * A missing path gives an empty array here, so the archive scan never prints a stack trace for
	 * a missing location.
	 */
	public static BuildInfoProperties[] extract(String path) {
		File file = new File(path);
		if (file.exists())
			return extract(new File(path));
		else
			return new BuildInfoProperties[0];
	}

	public static BuildInfoProperties[] extract(File file) {
		Vector infos;
		if (file.isDirectory())
			infos = searchDirectoryForBuildInfo(file);
		else
			infos = searchZippedFileForBuildInfo(file);

		BuildInfoProperties[] props = new BuildInfoProperties[infos.size()];
		return (BuildInfoProperties[]) infos.toArray(props);
	}

	public static BuildInfoProperties[] extract(URL url) {
		if (url == null)
			return new BuildInfoProperties[0];

		// getFile keeps percent-escapes, so URI.getPath turns my%20app into my app; an invalid URI
		// leaves the raw path in use.
		String path = url.getFile();
		try {
			String decoded = new URI(path).getPath();
			if (decoded != null)
				path = decoded;
		} catch (URISyntaxException e) {
		}
		return extract(path);
	}

	/**
	 * Any exception stops the scan, but the sets loaded before it are still returned.
	 */
	private static Vector searchZippedFileForBuildInfo(File file) {
		ZipInputStream in = null;
		Vector infos = new Vector();

		try {
			in = new ZipInputStream(new FileInputStream(file));

			ZipEntry entry = in.getNextEntry();
			while (entry != null) {
				if (!entry.isDirectory()) {
					String name = entry.getName();
					System.err.println(name);
					if (name.endsWith(".buildinfo")) {
						// The id is the text between the last slash and .buildinfo, so
						// META-INF/core.buildinfo gives core. The zip stream yields only the
						// current entry's bytes here.
						infos.add(new BuildInfoProperties(name.substring(name
								.lastIndexOf('/') + 1, name
								.lastIndexOf(".buildinfo")), in));
					}
				}
				entry = in.getNextEntry();
			}
		} catch (Exception ioe) {
			ioe.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Throwable ignored) {
				}
		}
		return infos;
	}

	/**
	 * listFiles gives null for an unreadable directory, which results in an empty list.
	 */
	private static Vector searchDirectoryForBuildInfo(File base) {
		Vector infos = new Vector();
		File[] files = base.listFiles();
		if (files == null)
			return infos;

		for (int i = 0; i < files.length; i++) {

			File file = files[i];
			if (file.isDirectory()) {
				infos.addAll(searchDirectoryForBuildInfo(file));
			} else {
				String name = file.getName();
				if (name.endsWith(".buildinfo")) {
					FileInputStream fin = null;
					try {
						fin = new FileInputStream(file);
						// getName holds no slash, so lastIndexOf('/') is -1 and the id starts at
						// 0: app.buildinfo gives app. Unreadable files are skipped silently.
						infos.add(new BuildInfoProperties(name.substring(name
								.lastIndexOf('/') + 1, name
								.lastIndexOf(".buildinfo")),
								fin));
					} catch (IOException ioe) {
					} finally {
						if (fin != null)
							try {
								fin.close();
							} catch (IOException ignored) {
							}
					}
				} else if (name.endsWith("jar") || name.endsWith("JAR")
						|| name.endsWith("zip") || name.endsWith("ZIP")) {
					// The match is on the bare suffix in these two cases only, so a.jar and b.ZIP
					// are scanned but c.Jar is not.
					infos.addAll(searchZippedFileForBuildInfo(file));
				}
			}
		}
		return infos;
	}
}
