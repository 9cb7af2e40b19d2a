/*
 * Writes a trace event to standard output, one line each for the code, issuer, arg1, arg2 and
 * description. Its code constants have the same values as those in Tracer, but this class does not
 * implement that interface.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

public class Trace {
	protected static final int TRACE_PROCESSINIT = 1;
	protected static final int TRACE_PROCESSTERM = 2;
	protected static final int TRACE_SESSIONCREATE = 10;
	protected static final int TRACE_SESSIONDESTROY = 11;
	protected static final int TRACE_MESSAGESEND = 20;
	protected static final int TRACE_MESSAGERECEIVE = 21;
	protected static final int TRACE_MESSAGECREATE = 22;
	protected static final int TRACE_MESSAGEDESTROY = 23;
	protected static final int TRACE_GETMESSAGEIMPL = 30;
	protected static final int TRACE_DISPATCHIMPL = 40;
	protected static final int TRACE_MSGTARGET = 50;
	protected static final int TRACE_EVENTQUEUE = 60;
	protected static final int TRACE_EVENTQUEUEITEM = 70;
	protected static final int TRACE_BASEMUTEX = 80;
	
	public void ontrace(int code, Object issuer, Object arg1, Object arg2, String desc){
		System.out.println("code : "+code);
		// instanceof Object is false only for null, so null arguments are skipped rather than
		// printed.
		if( issuer instanceof Object){
			System.out.println("issuer : "+ issuer.toString());
		}
		if(arg1 instanceof  Object){
			System.out.println("arg1 : "+arg1.toString());
		}
		if(arg2 instanceof  Object){
			System.out.println("arg2 : "+arg2.toString());
		}
		if(desc instanceof  Object){
			System.out.println("description : "+   desc      );
		}
	}
}
