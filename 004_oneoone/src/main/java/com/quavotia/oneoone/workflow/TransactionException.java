/*
 * FlowException subtype built from an error code and a message, both passed straight to the
 * parent.
 */
package com.quavotia.oneoone.workflow;

public class TransactionException extends FlowException {
	
	@SuppressWarnings("deprecation")
	public TransactionException(String code,String message)
	{
		super(code, message);
	}
	
}
