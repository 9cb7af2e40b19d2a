/*
 * A checked exception that carries a string fault code, an optional wrapped throwable and an
 * optional location. getMessage() builds these into one line, and toString() adds the wrapped
 * throwable's stack trace. The wrapped throwable is kept in its own field and is not passed to
 * Exception as its cause.
 */
package com.quavotia.oneoone.transceiverx;

import java.io.PrintWriter;
import java.io.StringWriter;

public class IOIException extends Exception {
	public final static String EX_CONFIGURATION_ERROR = "CONFIGURATION_ERROR";
	public final static String EX_UNKNOWN_ERROR = "UNKNOWN_ERROR";

	private String faultCode = null;
	private Throwable targetThrowable = null;
	private String location = null;

	public IOIException(String faultCode, String msg, Throwable t) {
		super(msg);
		setFaultCode(faultCode);
		setTargetException(t);
	}

	public IOIException(String faultCode, String msg) {
		this(faultCode, msg, null);
	}

	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}

	public String getFaultCode() {
		return faultCode;
	}

	public void setTargetException(Throwable targetThrowable) {
		this.targetThrowable = targetThrowable;
	}

	public Throwable getTargetException() {
		return this.targetThrowable;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Example: with location "Parser", a null fault code, the message "bad" and a wrapped message
	 * "eof", the result is "IOIException (at Parser): faultCode=UNKNOWN_ERROR: bad\n: eof".
	 */
	public String getMessage() {
		StringBuffer strBuf = new StringBuffer();

		/* 1. Prepend exception class name */
		String exceptionName = this.getClass().getName();
		// Because getClass() is used, a subclass shows its own simple name. In the default package
		// lastIndexOf returns -1, so the whole name is kept.
		exceptionName = exceptionName.substring(exceptionName.lastIndexOf('.') + 1);
		strBuf.append(exceptionName);

		/* 2. Append location */
		if (this.location != null) {
			try {
				strBuf.append(" (at " + this.location + ")");
			} catch (IllegalArgumentException e) {
				// ignore
			}
		}

		/* 3. Append fault code */
		if (faultCode != null) {
			strBuf.append(": faultCode=" + faultCode);
		} else {
			strBuf.append(": faultCode=" + EX_UNKNOWN_ERROR);
		}

		/* 4. Message to parent and target exception */
		String thisMsg = super.getMessage();
		String targetMsg = this.targetThrowable != null ? this.targetThrowable.getMessage() : null;
		// The exception's own message is dropped when it equals the wrapped message, so that text
		// is printed only once.
		if (thisMsg != null && (targetMsg == null || !thisMsg.equals(targetMsg))) {
			strBuf.append(": " + thisMsg + "\n");
		}
		if (targetMsg != null) {
			strBuf.append(": " + targetMsg);
		}

		return strBuf.toString();
	}

	public String toString() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Without a wrapped throwable, the output ends with a bare ": ".
		pw.print(getMessage() + ": ");
		if (this.targetThrowable != null) {
			this.targetThrowable.printStackTrace(pw);
		}
		return sw.toString();
	}

}
