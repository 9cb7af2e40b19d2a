/*
 * Checked exception that DefaultFunction.setArgs declares for arguments it rejects.
 */
package com.quavotia.oneoone.workflow;

public class ImproperSetArgsException extends Exception {
	public ImproperSetArgsException(){
	}
	
	public ImproperSetArgsException(String s){
		super(s);
	}
}
