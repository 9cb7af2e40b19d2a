package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.LinkType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All four attributes are optional and independent. Nothing here checks that a source value has a
 * matching target value, and null fields are omitted from the output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "linkType")
public class LinkTypeImpl implements LinkType {
	@XmlAttribute(name = "sourceFunction")
	protected String sourceFunction;
	@XmlAttribute(name = "sourceRef")
	protected String sourceRef;
	@XmlAttribute(name = "targetFunction")
	protected String targetFunction;
	@XmlAttribute(name = "targetRef")
	protected String targetRef;
	
	/**
	 * Gets the value of the sourceFunction property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getSourceFunction() {
		return sourceFunction;
	}
	
	/**
	 * Sets the value of the sourceFunction property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setSourceFunction(String value) {
		this.sourceFunction = value;
	}
	
	@Override
	public boolean isSetSourceFunction() {
		// Only null counts as unset; an empty string is reported as set. The same holds for the
		// other three attributes.
		return (this.sourceFunction != null);
	}
	
	/**
	 * Gets the value of the sourceRef property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getSourceRef() {
		return sourceRef;
	}
	
	/**
	 * Sets the value of the sourceRef property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setSourceRef(String value) {
		this.sourceRef = value;
	}
	
	@Override
	public boolean isSetSourceRef() {
		return (this.sourceRef != null);
	}
	
	/**
	 * Gets the value of the targetFunction property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getTargetFunction() {
		return targetFunction;
	}
	
	/**
	 * Sets the value of the targetFunction property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setTargetFunction(String value) {
		this.targetFunction = value;
	}
	
	@Override
	public boolean isSetTargetFunction() {
		return (this.targetFunction != null);
	}
	
	/**
	 * Gets the value of the targetRef property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getTargetRef() {
		return targetRef;
	}
	
	/**
	 * Sets the value of the targetRef property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setTargetRef(String value) {
		this.targetRef = value;
	}
	
	@Override
	public boolean isSetTargetRef() {
		return (this.targetRef != null);
	}
	
}
