/*
 * Resolves the product's directory layout from one home directory and keeps one shared encoding
 * setting in a static field. The home comes from the h101.home system property or, when that is
 * unset, is derived once at class load from java.home. getSystemPath then joins the home with the
 * folder name stored for a PATH_ constant.
 */
package com.quavotia.oneoone;

import java.io.File;

public class IOIEnvironment {

  public static final int PATH_HOME = 0;
  public static final int PATH_JRE = 1;
  public static final int PATH_BIN = 2;
  public static final int PATH_LIB = 3;
  public static final int PATH_CLASSES = 4;
  public static final int PATH_PROPERTIES = 5;
  public static final int PATH_LOGS = 6;
  public static final int PATH_TRACES = 7;
  public static final int PATH_LICENSES = 8;
  public static final int PATH_PLUGINS = 9;
  public static final int PATH_TEMP = 10;
  public static final int PATH_REPOSITORY = 11;
  public static final int PATH_BEANS = 12;
  public static final int PATH_AUTHENTICATION = 13;
  public static final int PATH_DOCUMENT = 14;
  public static final int PATH_RECOVERY = 15;
  public static final int PATH_CERT = 16;
  public static final int PATH_SCHEMA = 17;
  public static final int PATH_PERSISTENT_STORAGE = 18;
  public static final int PATH_PROCESS_STATE = 19;
  public static final int PATH_TRANSFORMER = 20;
  public static final int PATH_SCRIPT = 21;
  public static final int PATH_SDK = 22;
  public static final int PATH_ERRORS = 23;

  /**
   * Folder names indexed by the PATH_ constants, so each constant must equal its entry's position.
   * kind must be 0 to 23 or getSystemPath throws ArrayIndexOutOfBoundsException. Entry 0 is never
   * read, since PATH_HOME returns the bare home.
   */
  private static String[] paths = { "", "jre", "bin", "lib",
    "classes", "properties", "logs", "traces", "licenses", "plugins", "temp",
    "repository", "beans", "auth", "doc", "recovery", "cert",
    "schema",  "store", "processes", "transform", "script",
    "lib"+File.separator+"sdk", "errors" };

  protected static String encoding;
  protected static String home_path = System.getProperty("h101.home");

  static {
    if (home_path == null) {
      String java_home = System.getProperty("java.home");
  
      // Takes the parent of java.home, e.g. "/opt/app/jre" gives "/opt/app". It is written back to
      // h101.home so later readers of the property see the same value.
      home_path = java_home.substring(0, java_home.lastIndexOf(File.separator));
  
      System.setProperty("h101.home", home_path);
    }
  }

  public static String getSystemPath(int kind) {
    switch (kind) {
    case PATH_HOME:
      return home_path;
    default:
      // E.g. PATH_SDK with home "/opt/app" on Unix gives "/opt/app/lib/sdk".
      return home_path + File.separator + paths[kind];
    }
  }

  public static String getVersion() {
    return "3.2.0";
  }

  public static String getEncoding() {
    return IOIEnvironment.encoding;
  }

  public static void setEncoding(String encoding) {
    IOIEnvironment.encoding = encoding;
  }
}
