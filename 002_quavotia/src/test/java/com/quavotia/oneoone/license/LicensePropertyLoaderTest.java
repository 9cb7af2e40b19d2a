/*
 * Checks that LicensePropertyLoader.load throws InvalidLicenseException for a licence file that
 * does not exist, and for one that names the right product and version but carries no real
 * certificate.
 */
package com.quavotia.oneoone.license;

import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A licence that is missing or not signed is refused.
 */
public class LicensePropertyLoaderTest {

	@Test
	public void missingLicenceIsRefused() throws Exception {
		try {
			LicensePropertyLoader.load(new File("no-such-licence.lic"), "StationX", "3.2.0");
			fail("a missing licence was accepted");
		} catch (InvalidLicenseException expected) {
		}
	}

	@Test
	public void unsignedLicenceIsRefused() throws Exception {
		File lic = File.createTempFile("unsigned", ".lic");
		try {
			Files.write(lic.toPath(), ("license.id=1\nproduct.name=StationX\nproduct.version=3.2.0\norganization=test\n"
					+ "certificate=none\n").getBytes());
			LicensePropertyLoader.load(lic, "StationX", "3.2.0");
			fail("an unsigned licence was accepted");
		} catch (InvalidLicenseException expected) {
		} finally {
			// The temporary file is removed in finally, whether load throws or not.
			lic.delete();
		}
	}
}
