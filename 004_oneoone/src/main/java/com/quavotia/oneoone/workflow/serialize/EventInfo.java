package com.quavotia.oneoone.workflow.serialize;

import java.util.Vector;

/**
 * Event Information for Component
 * 
 */
public class EventInfo {

	private String eventName;
	private String addEventMethodName;
	private String paraClass;

	/**
	 * Names of listener beans, looked up in the bean table when events are wired.
	 */
	private Vector listenerName; //String

	private int listenerNum;
/**
 * EventInfo constructor 
 * @param EventName	The Name of Event
 * @param methodName	The Method name for add event
 * @param classs		The Parameter of method.
 */
public EventInfo( String EventName, String methodName, String classs ) {
	listenerName = new Vector();
	listenerNum = 0;
	eventName = EventName;
	addEventMethodName = methodName;
	paraClass = classs;
}
/**
 * @param listener The name of a bean which registered for listening the event
 */
public void addListenerName(String listener) {
	listenerName.add( listener );
	listenerNum++;
}
public String getEventName() {
	return eventName;
}
public String getAddEventMethodName() {
	return addEventMethodName;
}
public Vector getListenerName() {
	return listenerName;
}
/**
 * Counts addListenerName calls; names added through getListenerName are not counted.
 */
public int getListenerNum() {
	return listenerNum;
}
public String getParaClassName() {
	return paraClass;
}
}
