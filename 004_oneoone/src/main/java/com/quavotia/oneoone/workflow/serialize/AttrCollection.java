/*
 * Gathers everything saved for one bean component: its mapping, variables, properties, outgoing
 * leads, events, inbound and outbound schema table rows and script. Adders append in call order,
 * and each getter returns the live Vector, so callers see and share later additions.
 */
package com.quavotia.oneoone.workflow.serialize;

import java.util.Vector;

/**
 * Attribute collection of bean component
 */
public class AttrCollection {
	MapInfo map;

	Vector variable;
	
	Vector property;  //PropertyInfo
	
	Vector inLead;

	Vector outLead; //LeadInfo

	Vector event; //EventInfo

	/**
	 * Each row is a String[] of raw cell text, and the restore step converts cell j by the table's
	 * column j class.
	 */
	Vector inSchemaTable;
	Vector outSchemaTable;
	String script;

public AttrCollection() {
	variable = new Vector();
	property = new Vector();
	inLead = new Vector();
	outLead = new Vector();
	event = new Vector();
	inSchemaTable = new Vector();
	outSchemaTable = new Vector();
	// Null means no script, and the restore step skips a null or empty script.
	script = null;
}
public void addEvent(EventInfo ei) {
	event.add(ei);
}
public void addOutLead(LeadInfo li) {
	outLead.add(li);
}
public void addProperty(PropertyInfo pi) {
	property.add(pi);
}
public Vector getEvent() {
	return event;
}
public Vector getOutLead() {
	return outLead;
}
public Vector getProperty() {
	return property;
}
public void addVariable(VariableInfo v) {
	variable.add(v);
}
public MapInfo getMap() {
	return map;
}
public Vector getVariable() {
	return variable;
}
public void setMap(MapInfo newMap) {
	map = newMap;
}
public String getScript() {
	return script;
}
public void setScript(String newScript) {
	script = newScript;
}
public void addInSchemaTable(String[] row) {
	inSchemaTable.add(row);
}
public void addOutSchemaTable(String[] row) {
	outSchemaTable.add(row);
}
public Vector getInSchemaTable() {
	return inSchemaTable;
}
public Vector getOutSchemaTable() {
	return outSchemaTable;
}
}
