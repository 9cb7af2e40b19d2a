/*
 * Unchecked flow error that carries a code, an optional nested cause, the issuing control and a
 * connection name. getMessage puts the code in front of the message and, once an issuer is set,
 * appends the issuer id, connection, project name and current time in a tagged format. When a
 * cause exists, the stack trace methods print this message followed by the cause's trace instead
 * of this exception's own trace.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.workflow.designer.Designer;

import java.beans.Beans;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlowException extends RuntimeException {
	private String code;
	private Throwable ex;
	private FlowControl issuer;
	private String errorConnection = null;

	public FlowException(String code, Throwable nested) {
		// The message comes from the nested throwable, so nested must not be null.
		super(nested.getMessage());
		this.code = code;
		this.ex = nested;
	}

	/**
	 * Takes the code and cause from the nested exception, ignoring the code argument, and uses its
	 * raw message so the code prefix is not added twice.
	 */
	public FlowException(String code, FlowException nested) {
		super(nested.rawMessage());
		this.code = nested.getCode();
		this.ex = nested.ex;
	}

	private String rawMessage() {
		return super.getMessage();
	}

	public FlowException(String code, String message, Throwable nested) {
		super(message);
		this.code = code;
		this.ex = nested;
	}

	/**
	 * Delegates to the two-argument form, so both code and message come from nested.
	 */
	public FlowException(String code, String message, FlowException nested) {
		this(code, nested);
	}

	public FlowException(String code, String message) {
		super(message);
		this.code = code;
	}

	public void printStackTrace(PrintStream s) {
		if (ex != null) {
			s.println(this.getMessage());
			ex.printStackTrace(s);
		} else
			super.printStackTrace(s);
	}

	public void printStackTrace(PrintWriter s) {
		if (ex != null) {
			s.println(this.getMessage());
			ex.printStackTrace(s);
		} else
			super.printStackTrace(s);
	}

	public String getCode() {
		return code;
	}

	public FlowControl getIssuer() {
		return issuer;
	}

	public void setIssuer(FlowControl issuer) {
		this.issuer = issuer;
	}
	
	public String getErrorConnection() {
		return errorConnection;
	}
	public void setErrorConnection(String errorConnection) {
		this.errorConnection = errorConnection;
	}
	
	/**
	 * Formats the current time to the second with a fresh formatter on each call.
	 */
	private synchronized String getErrorTime() {
	    SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss");
	    Date currentTime = new Date ();
	    String dateString = formatter.format (currentTime);
	    return dateString;
	}
	
	public String getMessage() 
	{
		String msg = code + " : " + super.getMessage();
		String projectName = "";
		// Without an issuer only the code and the message are returned.
		if (this.issuer==null) return msg; 
		
		// In a GUI the project name comes from the designer; otherwise it is the resource name of
		// the issuer's parent's parent.
		if(Beans.isGuiAvailable()) {
			projectName = Designer.getDesigner().currentProjectName;
		} else {
			projectName = this.getIssuer().getParent().getParent().getResourceName();
		}
		
		return code + " : " + super.getMessage() + " __@exception_info_ " 
				+ "__@issuer_id_:" + this.issuer.getId()
				+ " __@issuer_conn_:" + errorConnection
		        + " __@project_id_:" + projectName
		        + " __@error_time_:" + getErrorTime();
	}
}
