package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.LeadType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All five attributes are optional. A null field is omitted from the output, and isSet checks only
 * for null, so an empty string counts as set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "leadType")
public class LeadTypeImpl implements LeadType {
	/**
	 * The XML attribute names differ in case from the field names. Keep the annotation names when
	 * renaming fields, or existing documents will no longer map.
	 */
	@XmlAttribute(name = "LeadID")
	protected String leadID;
	@XmlAttribute(name = "TargetLeadID")
	protected String targetLeadID;
	@XmlAttribute(name = "TargetObjectID")
	protected String targetObjectID;
	@XmlAttribute(name = "TargetUniqueID")
	protected String targetUniqueID;
	@XmlAttribute(name = "UniqueID")
	protected String uniqueID;
	
	/**
	 * Gets the value of the leadID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getLeadID() {
		return leadID;
	}
	
	/**
	 * Sets the value of the leadID property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setLeadID(String value) {
		this.leadID = value;
	}
	
	@Override
	public boolean isSetLeadID() {
		// Reports presence only; it does not check that the value is non-empty or refers to
		// anything.
		return (this.leadID != null);
	}
	
	/**
	 * Gets the value of the targetLeadID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getTargetLeadID() {
		return targetLeadID;
	}
	
	/**
	 * Sets the value of the targetLeadID property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setTargetLeadID(String value) {
		this.targetLeadID = value;
	}
	
	@Override
	public boolean isSetTargetLeadID() {
		return (this.targetLeadID != null);
	}
	
	/**
	 * Gets the value of the targetObjectID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getTargetObjectID() {
		return targetObjectID;
	}
	
	/**
	 * Sets the value of the targetObjectID property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setTargetObjectID(String value) {
		this.targetObjectID = value;
	}
	
	@Override
	public boolean isSetTargetObjectID() {
		return (this.targetObjectID != null);
	}
	
	/**
	 * Gets the value of the targetUniqueID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getTargetUniqueID() {
		return targetUniqueID;
	}
	
	/**
	 * Sets the value of the targetUniqueID property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setTargetUniqueID(String value) {
		this.targetUniqueID = value;
	}
	
	@Override
	public boolean isSetTargetUniqueID() {
		return (this.targetUniqueID != null);
	}
	
	/**
	 * Gets the value of the uniqueID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getUniqueID() {
		return uniqueID;
	}
	
	/**
	 * Sets the value of the uniqueID property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setUniqueID(String value) {
		this.uniqueID = value;
	}
	
	@Override
	public boolean isSetUniqueID() {
		return (this.uniqueID != null);
	}
	
}
