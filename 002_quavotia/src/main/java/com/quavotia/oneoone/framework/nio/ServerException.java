/*
 * Server exception that can wrap another exception; when it does, it prints the wrapped stack
 * trace in place of its own.
 */
package com.quavotia.oneoone.framework.nio;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ServerException extends Exception{
	protected Exception ex;
	
	public ServerException(String message){
		super(message);
	}

	/**
	 * Wrapping a ServerException takes over its inner exception instead of nesting, so the printed
	 * trace is the innermost wrapped one.
	 */
	public ServerException(Exception e){
		if(!(e instanceof ServerException)){
			ex = e;
		}else if(ex == null){
			ex = ((ServerException)e).ex;
		}
	}

	public void printStackTrace(PrintStream ps){
		if(ex != null){
			ex.printStackTrace(ps);
		}else{
			super.printStackTrace(ps);
		}
	}

	public void printStackTrace(PrintWriter pw){
		if(ex != null){
			ex.printStackTrace(pw);
		}else{
			super.printStackTrace(pw);
		}
	}
}
