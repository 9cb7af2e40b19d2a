package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.ParameterType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 *  Java content class for parameterType complex type. This class provides some methods
 *  which is helpful to reading or writing parameterType object.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "parameterType")
public class ParameterTypeImpl  implements ParameterType {

	/**
	 * The String attributes have no unset method. Setting them to null removes the attribute on
	 * the next marshal.
	 */
	@XmlAttribute(name = "Direction")
	protected String direction;
	@XmlAttribute(name = "ParameterName")
	protected String parameterName;
	@XmlAttribute(name = "ParameterType")
	protected String parameterType;
	/**
	 * Min and max use Integer so an absent attribute stays null rather than becoming 0. They are
	 * stored independently: setting one neither checks nor changes the other.
	 */
	@XmlAttribute(name = "ParameterMin")
	protected Integer parameterMin;
	@XmlAttribute(name = "ParameterMax")
	protected Integer parameterMax;

	/**
	 * construct
	 */
	public ParameterTypeImpl(){
		super();
	}
	/**
	 * Gets the direction reference. 
	 */
	@Override
	public String getDirection() {
		return direction;
	}

	/**
	 * Sets the direction reference. 
	 */
	@Override
	public void setDirection(String value) {
		this.direction = value;
	}

	/**
	 * Checks if the direction reference exists. 
	 */
	@Override
	public boolean isSetDirection() {
		return (this.direction != null);
	}
	/**
	 * Gets the parameterName reference. 
	 */
	@Override
	public String getParameterName() {
		return parameterName;
	}

	/**
	 * Sets the parameterName reference. 
	 */
	@Override
	public void setParameterName(String value) {
		this.parameterName = value;
	}

	/**
	 * Checks if the parameterName reference exists. 
	 */
	@Override
	public boolean isSetParameterName() {
		return (this.parameterName != null);
	}

	/**
	 * Gets the parameterType reference. 
	 */
	@Override
	public String getParameterType() {
		return parameterType;
	}

	/**
	 * Sets the parameterType reference. 
	 */
	@Override
	public void setParameterType(String value) {
		this.parameterType = value;
	}

	/**
	 * Checks if the parameterType reference exists. 
	 */
	@Override
	public boolean isSetParameterType() {
		return (this.parameterType != null);
	}
	/**
	 * Gets the parameterMin reference. 
	 */
	@Override
	public int getParameterMin() {
		// The Integer field is auto-unboxed, so this throws NullPointerException when ParameterMin
		// is absent. Check isSetParameterMin first.
		return parameterMin;
	}

	/**
	 * Sets the parameterMin reference. 
	 */
	@Override
	public void setParameterMin(int value) {
		// Boxed on assignment, so any call, including one with 0, makes isSetParameterMin true.
		this.parameterMin = value;
	}

	/**
	 * Checks if the parameterMin reference exists. 
	 */
	@Override
	public boolean isSetParameterMin() {
		return (this.parameterMin != null);
	}

	/**
	 * Delete  the parameterMin reference. 
	 */
	@Override
	public void unsetParameterMin() {
		this.parameterMin = null;
	}

	/**
	 * Gets the parameterMax reference. 
	 */
	@Override
	public int getParameterMax() {
		// Throws NullPointerException when ParameterMax is absent, as with getParameterMin.
		return parameterMax;
	}

	/**
	 * Sets the parameterMax reference. 
	 */
	@Override
	public void setParameterMax(int value) {
		this.parameterMax = value;
	}

	/**
	 * Checks if the parameterMax reference exists. 
	 */
	@Override
	public boolean isSetParameterMax() {
		return (this.parameterMax != null);
	}

	/**
	 * Delete  the parameterMax reference. 
	 */
	@Override
	public void unsetParameterMax() {
		this.parameterMax = null;
	}
}
