/*
 * A workflow node with one inbound lead (id 0), one outbound lead (id 1) and four editable bean
 * properties. When a flow arrives, doIntrovert copies the node's attributes into the flow context.
 * If a script is set, it runs the script against that context and stores the context's properties
 * back as the node's attributes. It then passes the flow on through lead 1.
 */
package com.quavotia.sample;

import com.quavotia.oneoone.workflow.*;
import com.quavotia.oneoone.workflow.event.*;
import com.quavotia.oneoone.document.element.*;
import com.quavotia.oneoone.framework.resource.*;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.*;
import org.w3c.dom.*;
import javax.xml.parsers.*;
import java.io.*;

public class Sample extends AbstractFlowControl 
					implements UseScript {

	private Lead[] inbounds = { 
	                             new Lead(0, Lead.WEST , Lead.INBOUND, this) 
	                          };
	private Lead[] outbounds = { 
	                              new Lead(1, Lead.EAST , Lead.OUTBOUND, this) 
	                           };

	public Sample() {
		this("Sample");
	}
	public Sample(String id) {
		super(id);

	}

	public String getVersion(){
		return "1.0";
	}
	public String getBuild(){
		return "2026-12-17";
	}
	public String getResourceType(){
		return "Sample";
	}

	public Lead[] getInboundLeads() {return inbounds;}
	public Lead[] getOutboundLeads() {return outbounds;}
	/**
	 * Only ids 0 and 1 match a lead; any other id gives null.
	 */
	public Lead getLead(int leadid){
		if(0== leadid)
			return inbounds[0];
		else if(1== leadid)
			return outbounds[0];
		else
			return null;
	}


	/**
	 * A null or blank script means doIntrovert skips both running it and the attribute write-back.
	 */
	private String  script;
	public void setScript(String newScript){
		script = newScript;
	}
		public String getScript(){
		return script;
	}

	public String message;
	public boolean enabled;
	public String password;
	public String file;
	public String getMessage(){
		return message;
	}
	public void  setMessage(String newVal){
		message = newVal;
	}
	public boolean isEnabled(){
		return enabled;
	}
	public void  setEnabled(boolean newVal){
		enabled = newVal;
	}
	public String getPassword(){
		return password;
	}
	public void  setPassword(String newVal){
		password = newVal;
	}
	public String getFile(){
		return file;
	}
	public void  setFile(String newVal){
		file = newVal;
	}

	public void doIntrovert(int leadId, FlowContext context){
		// The copy happens before the script check, so even without a script the context carries
		// this node's attributes onward.
		context.getProperties().putAll(getAttributes());
		Object retval = null;
		if (script != null && (!script.trim().equals(""))){
			context.getProperties().putAll(getAttributes());
			try {
				// Any exception from the script is wrapped in a FlowException carrying this node's
				// id, and the flow then does not reach lead 1.
				retval = runScript(context);
			} catch (Exception e) {
				throw new FlowException(getId(), e);
			}
			// Whatever the script left in the context becomes the node's attributes.
			setAttributes(context.getProperties());
		}
		extravert(1,context);
	}
}
