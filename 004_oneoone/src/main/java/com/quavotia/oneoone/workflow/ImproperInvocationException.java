/*
 * Unchecked exception that DefaultFunction.execute declares for a call that cannot be carried out.
 */
package com.quavotia.oneoone.workflow;

public class ImproperInvocationException extends RuntimeException {
	public ImproperInvocationException(){
	}

	public ImproperInvocationException(String s){
		super(s);
	}
}
