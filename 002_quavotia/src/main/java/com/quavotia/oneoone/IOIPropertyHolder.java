/*
 * Holds a Properties map that is read from and written to "<home>/properties/<name>.prop". As a
 * PropertyChangeSupport for the given source, it fires a change event whenever setProperty alters
 * a value. The constructors load at once, and store writes the map back with a header naming the
 * file.
 */
package com.quavotia.oneoone;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class IOIPropertyHolder extends PropertyChangeSupport {

  protected Properties properties = new Properties();
  protected String propsFile;

  public IOIPropertyHolder(Object source) {
    super(source);

    // load adds the ".prop" extension, e.g. "<properties>/java.lang.String.prop" for a String source.
    String propsFile = source.getClass().getName();

    // The local name shadows the field, but load records it in propsFile, so a later store()
    // writes back to the same file.
    this.load(propsFile);
  }

  public IOIPropertyHolder(Object source, String propsFile) {
    super(source);

    this.propsFile = propsFile;

    this.load(propsFile);
  }

  protected String getHeader() {
    return new String("File : " + this.propsFile);
  }

  public String getProperty(String key) {
    return this.properties.getProperty(key);
  }

  public String getProperty(String key, String default_value) {
    return this.properties.getProperty(key, default_value);
  }

  public void load(String propsFile) {
    this.propsFile = propsFile;

    String propsPath = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PROPERTIES) + File.separator + propsFile + ".prop";
    // A missing or unreadable file is ignored and leaves the map as it was. Repeated loads merge
    // into the same map.
    try (InputStream is = new FileInputStream(propsPath)) {
      this.properties.load(is);
    } catch (FileNotFoundException fnfe) {
    } catch (IOException ioe) {
    }
  }

public static void main (String[] args) {
  String str = "I'm sorry";

  IOIPropertyHolder ips = new IOIPropertyHolder(str);

  ips.setProperty("Hahaha", "NewValue");
  ips.store();
}

  public void setProperty(String key, String value) {
    String old = this.properties.getProperty(key);

    // Nothing is stored or fired when both old and new are null, or when the strings compare
    // equal.
    if ((null == old) && (null == value))
      return;
    else if (null != old &&
             null != value &&
             0 == old.compareTo(value)) {
      return;
    }

    this.properties.setProperty(key, value);

    this.firePropertyChange(key, old, value);
  }

  public void store() {
    this.store(this.propsFile);
  }

  public void store(String propsFile) {
    // Switches the remembered name, so later store() calls and the header use this file.
    this.propsFile = propsFile;

    String propsPath = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PROPERTIES) + File.separatorChar + propsFile + ".prop";

    try (OutputStream os = new FileOutputStream(propsPath)) {
      this.properties.store(os, this.getHeader());
    } catch (FileNotFoundException fnfe) {
      fnfe.printStackTrace();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }
}
