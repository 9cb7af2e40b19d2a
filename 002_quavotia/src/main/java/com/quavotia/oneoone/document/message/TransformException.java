package com.quavotia.oneoone.document.message;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * MessageTransformer 수행 중 에러 상태를 알리기 위해
 * MessageTransformer 작업 중 어디선가 발생한 예외를 담기 위해
 * 사용되는 예외 클래스 객체이다.
 * 1:1 engine 내부에서 처리되는 모든 예외를 워핑하기 위해 사용된다. 
 */
public class TransformException extends Exception {
	private String message;

	/**
	 * The cause is kept only in this field, not in Throwable, so it appears only through the
	 * printStackTrace overrides below.
	 */
	private Throwable ex;

	/**
	 * Construct TransformException without detail.
	 */
	public TransformException() {}

	/**
	 * Construct TransformException with detail string.
	 * @param message
	 */
	public TransformException(String message) {
		this.message = message;
	}
	
	/**
	 * Construct TransformException with throwable.
	 * @param e
	 */
	public TransformException(Throwable e) {
		this.message = e.getMessage();
		this.ex = e;
	}
	
	/**
	 * Construct TransformException with detail string and throwable.
	 * @param message
	 * @param e
	 */
	public TransformException(String message, Throwable e) {
		this.message = message;
		this.ex = e;
	}
	
	/**
	 * Construct TransformException from another one, taking over its message and cause.
	 * @param e
	 */
	public TransformException(String code, TransformException e) {
		// Takes e's message and e's own stored cause; e itself is not kept.
		this.message = e.getMessage();
		this.ex = e.ex;
	}
	
	/**
	 * Print this throw through output stream.
	 * @param ps
	 */
	public void printStackTrace(PrintStream ps) {
		// With a cause, prints the message and then the cause's trace in place of this exception's
		// trace.
		if (ex != null) {
			ps.println(getMessage());
			ex.printStackTrace(ps);
		} else {
			super.printStackTrace(ps);
		}
	}
	
	/**
	 * Print this throw through output stream.
	 * @param pw
	 */
	public void printStackTrace(PrintWriter pw) {
		if (ex != null) {
			pw.println(getMessage());
			ex.printStackTrace(pw);
		} else {
			super.printStackTrace(pw);
		}
	}
	
	/**
	 * Return detail message string.
	 */
	public String getMessage() { 
		// These constructors never give Throwable a message, so the fallback yields null.
		return (message == null)? super.getMessage(): message; 
	}
}
