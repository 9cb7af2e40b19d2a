/*
 * Checked exception that carries a string fault code next to its message, plus an optional cause
 * kept in its own field. getMessage joins the simple class name, fault code, message and cause
 * message, and toString adds the cause's stack trace. getCodeDescription maps a code to text
 * through a resource bundle named after this class.
 */
package com.quavotia.oneoone;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ResourceBundle;

public class IOIException extends Exception {

  public final static String EX_CONFIGURATION_ERROR = "CONFIGURATION_ERROR";

  public final static String EX_UNKNOWN_ERROR = "UNKNOWN_ERROR";

  public final static String EX_DERIVED_EXCEPTION = "DERIVED_EXCEPTION";

  public final static String EX_INVALID_ARGS = "INVALID_ARGS";

  public final static String EX_NOT_READY = "NOT_READY";

  public final static String EX_NOT_FOUND = "NOT_FOUND";

  private final static String RESOURCE_BUNDLE = IOIException.class.getName();

  /**
   * Loaded at class initialisation. If no bundle named com.quavotia.oneoone.IOIException is on the
   * classpath, getBundle throws and the class fails to initialise.
   */
  private static ResourceBundle bundle = ResourceBundle.getBundle(RESOURCE_BUNDLE);

  private String faultCode = null;

  private Throwable cause = null;

  public IOIException(String faultCode, String msg, Throwable t) {
    super(msg);
    setFaultCode(faultCode);
    setCause(t);
  }

  public IOIException(String faultCode, String msg) {
    this(faultCode, msg, null);
  }

  public IOIException(String msg) {
    this(EX_UNKNOWN_ERROR, msg, null);
  }

  public void setFaultCode(String faultCode) { this.faultCode = faultCode; }

  public String getFaultCode() { return faultCode; }

  public void setCause(Throwable cause) { this.cause = cause; }

  public Throwable getCause() { return this.cause; }

  /**
   * Builds e.g. "IOIException: faultCode=NOT_FOUND: no file: disk gone". A null code prints
   * UNKNOWN_ERROR, and the own message is left out when it equals the cause's, so the text is not
   * doubled. Subclasses show their own simple name.
   */
  public String getMessage() {
    StringBuffer strBuf = new StringBuffer();
    String exceptionName = this.getClass().getName();

    exceptionName =
      exceptionName.substring(exceptionName.lastIndexOf('.') + 1);

    strBuf.append(exceptionName);

    if (faultCode != null)
      strBuf.append(": " + "faultCode=" + faultCode);
    else
      strBuf.append(": " + "faultCode=" + EX_UNKNOWN_ERROR);

    String thisMsg = super.getMessage();
    String causeMsg = (cause != null)? cause.getMessage(): null;

    if ((thisMsg != null) &&
        (causeMsg == null || !thisMsg.equals(causeMsg)))
      strBuf.append(": " + thisMsg);

    if (causeMsg != null)
      strBuf.append(": " + causeMsg);

    return strBuf.toString();
  }

  public String toString() {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);

    pw.print(getMessage() + ": ");
    if (cause != null) {
      cause.printStackTrace(pw);
    }

    return sw.toString();
  }

  /**
   * Returns the bundle text for code, or the code wrapped in exclamation marks, e.g.
   * "!NOT_READY!", when the lookup throws.
   */
  public static String getCodeDescription(String code) {
    try {
      return bundle.getString(code);
    } catch (Exception e) {
      return "!" + code + "!";
    }
  }
}
