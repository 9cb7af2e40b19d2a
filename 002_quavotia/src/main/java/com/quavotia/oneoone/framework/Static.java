/*
 * Loads the bundle once during class initialization and fills the three constants from it. If the
 * bundle is missing, _rcbundle stays null. getString then catches the NullPointerException, the
 * same way it catches a missing key, and returns "".
 */
package com.quavotia.oneoone.framework;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Product information read from the framework resource bundle.
 * Missing bundle or keys yield empty strings.
 */

public class Static {
	static ResourceBundle _rcbundle = null;

	public final static String PRODUCT_NAME;
	public final static String VERSION;
	public final static String PROVIDER_NAME;

	static {
		try {
			_rcbundle = ResourceBundle.getBundle("resources.oneoone.framework");
		} catch (MissingResourceException mre) {
		}

		PRODUCT_NAME = getString("product.name");
		VERSION = getString("product.version");
		PROVIDER_NAME = getString("product.provider");
	}

	public static String getString(String key) {
		try {
			return _rcbundle.getString(key);
		} catch (Exception e) {
			return "";
		}
	}
}
