package com.quavotia.oneoone.bridge.soap.engine;

import com.quavotia.oneoone.workflow.FlowContext;

/**
 * Holds one exchange's header and tail strings, a completion flag and its workflow context. Values
 * passed to the constructor replace the empty defaults, including null.
 */
public class SOAPSession {
	private boolean completed = false;
	private String header = "";
	private String tail = "";
	private FlowContext context = null;
	/** 
	 * Constructor for SOAPSession.
	 */
	public SOAPSession(String _header, String _tail) {
		super();
		this.header = _header;
		this.tail = _tail;
	}
	
	
	/**
	 * @return Returns the completed.
	 */
	public boolean isCompleted() {
		return completed;
	}

	/**
	 * @return Returns the context.
	 */
	public FlowContext getContext() {
		
		return context;
	}

	/**
	 * @return Returns the header.
	 */
	public String getHeader() {
		return header;
	}

	/**
	 * @return Returns the tail.
	 */
	public String getTail() {
		return tail;
	}

	/**
	 * @param b The completed to set.
	 */
	public void setCompleted(boolean b) {
		completed = b;
	}

	/**
	 * @param data The context to set.
	 */
	public void setContext(FlowContext data) {
		this.context = data;
	}


	/**
	 * @param string The header to set.
	 */
	public void setHeader(String string) {
		header = string;
	}

	/**
	 * @param string The tail to set.
	 */
	public void setTail(String string) {
		tail = string;
	}

}
