/*
 * Holds one property as five optional XML attributes: Name, ParaClassName, Read, Write and Value.
 * All are kept as plain strings, with no parsing or checking.
 */
package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.PropertyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "propertyType")
public class PropertyTypeImpl implements PropertyType {

	@XmlAttribute(name = "Name")
	protected String name;
	@XmlAttribute(name = "ParaClassName")
	protected String paraClassName;
	/**
	 * Read and Write are stored as text, so any conversion to a flag is left to the caller. A
	 * missing attribute stays null, and its isSet method returns false.
	 */
	@XmlAttribute(name = "Read")
	protected String read;
	@XmlAttribute(name = "Write")
	protected String write;
	@XmlAttribute(name = "Value")
	protected String value;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public boolean isSetName() {
		return (this.name != null);
	}

	public String getParaClassName() {
		return paraClassName;
	}

	public void setParaClassName(String value) {
		this.paraClassName = value;
	}

	public boolean isSetParaClassName() {
		return (this.paraClassName != null);
	}

	public String getRead() {
		return read;
	}

	public void setRead(String value) {
		this.read = value;
	}

	public boolean isSetRead() {
		return (this.read != null);
	}

	public String getWrite() {
		return write;
	}

	public void setWrite(String value) {
		this.write = value;
	}

	public boolean isSetWrite() {
		return (this.write != null);
	}

	public String getValue() {
		return value;
	}

	/**
	 * Passing null clears the value, so isSetValue reports false again.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSetValue() {
		return (this.value != null);
	}

}
