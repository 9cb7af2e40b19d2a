package com.quavotia.oneoone.stationx;

import java.io.PrintStream;
import java.io.PrintWriter;

public class StationXException extends Exception {

	/**
	 * default serial version UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 unless the (int, String) constructor is used or a StationXException is wrapped.
	 */
	private int code;
	private String message;
	private Exception ex;
	
	public StationXException(String message) {
		super(message);
		this.message = message;
	}
	
	public StationXException(int code, String message) {
		super();
		this.code = code;
		this.message = message;
	}

	/**
	 * A StationXException is never stored itself. Its wrapped exception is taken instead, which
	 * may be null, so wrappers do not nest.
	 */
	public StationXException(Exception e) {
		super();
		
		if (!(e instanceof StationXException))
			this.ex = e;
		else if (this.ex == null) {
			this.ex = ((StationXException)e).ex;
			this.code = ((StationXException)e).code;
			this.message = ((StationXException)e).message;
		}
	}
	
	@Override
	public void printStackTrace(PrintStream ps) {
		// The wrapped exception's trace is printed in place of this one.
		if (this.ex != null)
			this.ex.printStackTrace(ps);
		else
			super.printStackTrace(ps);
	}
	
	@Override
	public void printStackTrace(PrintWriter pw) {
		if (this.ex != null)
			this.ex.printStackTrace(pw);
		else
			super.printStackTrace(pw);
	}
	
	public int getCode() {
		return this.code;
	}
	
	/**
	 * Only the (String) and (int, String) constructors set this field, or wrapping a
	 * StationXException copies it. Otherwise getMessage returns null.
	 */
	public String getMessage() {
		return this.message;
	}
}
