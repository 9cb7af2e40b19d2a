package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.JoinLinkType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All three attributes are marked required in the mapping, but the setters still accept null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "joinLinkType")
public class JoinLinkTypeImpl implements JoinLinkType {
	/**
	 * A null field is left out when marshalled, even though the attribute is required.
	 */
	@XmlAttribute(name = "Master", required = true)
	protected String master;
	@XmlAttribute(name = "MasterId", required = true)
	protected String masterId;
	@XmlAttribute(name = "ThisId", required = true)
	protected String thisId;
	
	/**
	 * Gets the value of the master property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getMaster() {
		return master;
	}
	
	/**
	 * Sets the value of the master property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setMaster(String value) {
		this.master = value;
	}
	
	@Override
	public boolean isSetMaster() {
		// Only null counts as unset; an empty string counts as set. The same holds for masterId
		// and thisId.
		return (this.master != null);
	}
	
	/**
	 * Gets the value of the masterId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getMasterId() {
		return masterId;
	}
	
	/**
	 * Sets the value of the masterId property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setMasterId(String value) {
		this.masterId = value;
	}
	
	@Override
	public boolean isSetMasterId() {
		return (this.masterId != null);
	}
	
	/**
	 * Gets the value of the thisId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getThisId() {
		return thisId;
	}
	
	/**
	 * Sets the value of the thisId property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setThisId(String value) {
		this.thisId = value;
	}
	
	@Override
	public boolean isSetThisId() {
		return (this.thisId != null);
	}
	
}
