package com.quavotia.oneoone.workflow.serialize;

/**
 * Lead Information for Component
 * 
 */
public class LeadInfo {
	//The ID of the source lead; the outgoing edges(path) begin with this lead.
	private String sourceLeadID; 

	//The ID of the object which has the target lead.
	private String targetObjectID; 

	//The ID of the lead which has incoming edges(path)
	private String targetLeadID; 

	//The unique id of source lead in the workflow
	private String sLId;
	//The unique id of target lead in the workflow
	private String tLId;

/**
 * tarObjectId is the bean name used as the beanTable key. sLId and tLId are the unique ids
 * setLeadInfo resolves: LeadInfo(0, 1, "b", 5, 7) gives getSrcUniqueId() "5".
 */
public LeadInfo(int srcId, int tarId, String tarObjectId, int sLId, int tLId) {
	super();
	sourceLeadID = new Integer(srcId).toString();
	targetLeadID = new Integer(tarId).toString();
	targetObjectID = tarObjectId;
	this.sLId = new Integer(sLId).toString();
	this.tLId = new Integer(tLId).toString();
}
public String getSrcUniqueId() {
	return sLId;
}
public String getTarUniqueId() {
	return tLId;
}
public String getSourceLeadID() {
	return sourceLeadID;
}
public String getTargetLeadID() {
	return targetLeadID;
}
public String getTargetObjectID() {
	return targetObjectID;
}
}
