/*
 * Reads a signed license file, verifies its signature, parses the verified content and checks it
 * against this host. If the given file does not exist, all.lic in the directory from
 * IOIEnvironment.getSystemPath(8) is used instead. Any failure up to parsing is rethrown as
 * InvalidLicenseException carrying the original message, and Host.validate then checks the address
 * limits and expiry.
 */
package com.quavotia.oneoone.license;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.license.crypt.SignUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * LicensePropertyLoader
 */
public class LicensePropertyLoader
{

  public static LicenseProperty load(File file)
    throws InvalidLicenseException
  {
    LicenseProperty license = null;

    try
    {
      if (!file.exists())
      {
        file = new File(IOIEnvironment.getSystemPath(8) + File.separator + "all.lic");
      }

      InputStream in = new FileInputStream(file);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // out receives the verified content, which readFrom then parses.
      if (!SignUtil.verifyFile(in, out))
      {
        throw new InvalidLicenseException("corrupted license");
      }
      license = new LicenseProperty();
      license.readFrom(new ByteArrayInputStream(out.toByteArray()));

    }
    catch (Exception e)
    {
      // This also catches the "corrupted license" exception above and rethrows it with the same
      // message.
      throw new InvalidLicenseException(e.getMessage());
    }
    Host.validate(license);

    return license;
  }

  /**
   * Loads and validates first, then requires productName to match one entry of the license's
   * comma-separated name list, ignoring case.
   */
  public static LicenseProperty load(File file, String productName, String productVersion)
    throws InvalidLicenseException
  {
    LicenseProperty license = load(file);
    if (!license.containsProductName(productName))
    {
      throw new InvalidLicenseException("Product name error. expected " + productName + " but found " + license.getProductName());
    }
    // productVersion is ignored.
    return license;
  }
}
