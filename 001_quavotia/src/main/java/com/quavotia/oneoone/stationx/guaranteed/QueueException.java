package com.quavotia.oneoone.stationx.guaranteed;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <P>Description	: The exception of queue.
 */
public class QueueException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * The wrapped non-queue cause; when set, its stack trace is printed in place of this
     * exception's.
     */
    protected Exception ex;
	/**
	 * 
	 * <br>Description : the constructor for QueueException.
	 * @param msg the error message.
	 */
	public QueueException(String msg) {
		super(msg);
	}

	/**
	 * 
	 * <br>Description : the constructor for QueueException.
	 * @param e the original exception.
	 */
	public QueueException(Exception e) {
		// The message is copied from e, so a null e throws NullPointerException.
		super(e.getMessage());	
		// A wrapped QueueException passes on its inner cause instead of nesting. However often it
		// is wrapped, the trace printed is still the first non-queue exception's.
		if(!(e instanceof QueueException)){
			this.ex = e;
		}else if(this.ex==null){
			this.ex=((QueueException)e).ex;
		}
	}

	/**
	 * <br>Description : printStackTrace for PrintStream.
	 * overrides the printStackTrace in the Throwable.
	 * @param ps the PrintStream to which the stack trace
	 * is written.
	 */
	public void printStackTrace(PrintStream ps) {
		if(this.ex!=null){
			ex.printStackTrace(ps);
		}else{
			super.printStackTrace(ps);
		}
	}

	/**
	 * <br>Description : printStackTrace for PrintWriter.
	 * overrides the printStackTrace in the Throwable.
	 * @param pw the PrintWriter to which the stack trace
	 * is written.
	 */
	public void printStackTrace(PrintWriter pw) {
		if(this.ex!=null){
			ex.printStackTrace(pw);
		}else{
			super.printStackTrace(pw);
		}
	}
}
