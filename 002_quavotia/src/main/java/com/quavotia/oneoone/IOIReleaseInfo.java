/*
 * Contract for reporting release details as strings: version, build, patch, help, readme and
 * license links, news, requirements and vendor.
 */
package com.quavotia.oneoone;

public interface IOIReleaseInfo {

  public String getReleaseVersion();

  public String getBuildInformation();

  public String getPatchInformation();

  public String getOnlineHelpURL();

  public String getReadmeURL();

  public String getLicenseInfoURL();

  public String getWhatsNew();

  public String getRequirement();

  public String getVendorInformation();
}
