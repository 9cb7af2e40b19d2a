package com.quavotia.oneoone.workflow;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Unchecked. The wrapped throwable is kept in a field and not passed to super, so getCause() does
 * not return it.
 */
public class ServiceException extends RuntimeException {

	private Throwable ex;

	/**
	 * Constructs a workflow service exception with <tt>null</tt> as its error
	 * detail message.
	 */
	public ServiceException() {
		super();
	}

	/**
	 * Constructs a workflow service exception with the specified detail message.
	 *
	 * @param s
	 *            the detail message
	 */
	public ServiceException(String s) {
		super(s);
	}

	public ServiceException(Throwable ex_) {
		super(ex_.getMessage());
		ex = ex_;
	}

	/**
	 * Takes over e_'s wrapped throwable, not e_ itself, so e_'s own frames are not kept.
	 */
	public ServiceException(ServiceException e_) {
		super(e_.getMessage());
		ex = e_.ex;
	}

	public ServiceException(String s, Throwable ex_) {
		super(s);
		ex = ex_;
	}

	/**
	 * s is not used; the message comes from e_.
	 */
	public ServiceException(String s, ServiceException e_) {
		this(e_);
	}

	@Override
	public void printStackTrace(PrintStream ps) {
		// With a wrapped throwable, this prints this message and then that throwable's trace
		// instead of this exception's frames.
		if (ex != null)
		{
			ps.println(getMessage());
			ex.printStackTrace(ps);
		}
		else
			super.printStackTrace(ps);
	}
	
	@Override
	public void printStackTrace(PrintWriter pw) {
		if (ex != null)
		{
			pw.println(getMessage());
			ex.printStackTrace(pw);
		}
		else
			super.printStackTrace(pw);
	}

}
