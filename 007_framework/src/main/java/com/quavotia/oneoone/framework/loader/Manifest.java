package com.quavotia.oneoone.framework.loader;

/**
 * Manifest of a jar file.
 */
public class Manifest {

	/**
	 * Tells whether a jar entry name is the jar's manifest, "META-INF/MANIFEST.MF" in any case and
	 * with either separator.
	 */
	public static boolean isManifestName(String name) {
		if (name.charAt(0) == '/') {
			name = name.substring(1);
		}
		name = name.replace('\\', '/').toUpperCase();
		return name.equals("META-INF/MANIFEST.MF");
	}
}
