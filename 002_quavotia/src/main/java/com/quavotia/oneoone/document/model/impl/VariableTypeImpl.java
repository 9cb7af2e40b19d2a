/*
 * Holds one variable as a plain JAXB bean: field access maps name and value to the Name and Value
 * XML attributes, and each isSet method reports whether its field is non-null.
 */
package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.VariableType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One Variable element of an object's Variables list: Name and Value attributes, as the designer writes them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "variableType")
public class VariableTypeImpl implements VariableType {
	@XmlAttribute(name = "Name")
	protected String name;
	@XmlAttribute(name = "Value")
	protected String value;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	/**
	 * An absent Name attribute leaves the field null, so this returns false; setName(null) makes
	 * it false again.
	 */
	public boolean isSetName() {
		return (this.name != null);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSetValue() {
		return (this.value != null);
	}

}
