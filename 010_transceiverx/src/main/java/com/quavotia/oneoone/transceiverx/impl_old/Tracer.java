/*
 * Callback interface for trace events, with numeric codes grouped by area: process, session,
 * message, and internal components from 30 upward. An implementer receives the code, the issuing
 * object, two extra arguments and a description.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

public interface Tracer {

	public static final int TRACE_PROCESSINIT = 1;

	public static final int TRACE_PROCESSTERM = 2;

	public static final int TRACE_SESSIONCREATE = 10;

	public static final int TRACE_SESSIONDESTROY = 11;

	public static final int TRACE_MESSAGESEND = 20;

	public static final int TRACE_MESSAGERECEIVE = 21;

	public static final int TRACE_MESSAGECREATE = 22;

	public static final int TRACE_MESSAGEDESTROY = 23;

	public static final int TRACE_GETMESSAGEIMPL = 30;

	public static final int TRACE_DISPATCHIMPL = 40;

	public static final int TRACE_MSGTARGET = 50;

	public static final int TRACE_EVENTQUEUE = 60;

	public static final int TRACE_EVENTQUEUEITEM = 70;

	public static final int TRACE_BASEMUTEX = 80;

	public void ontrace(int code, Object issuer, Object arg1, Object arg2, String desc);

}
