/*
 * Checked exception carrying why a license failed to load or validate.
 */
package com.quavotia.oneoone.license;

public class InvalidLicenseException extends Exception {
	public InvalidLicenseException(String msg) {
		super(msg);
	}
}
