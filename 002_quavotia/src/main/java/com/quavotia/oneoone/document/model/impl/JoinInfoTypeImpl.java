/*
 * Holds one join entry as a plain JAXB bean: field access maps key and value to the Key and Value
 * XML attributes, and each isSet method reports whether its field is non-null.
 */
package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.JoinInfoType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One JoinInfo element of a match: Key and Value attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "joinInfoType")
public class JoinInfoTypeImpl implements JoinInfoType {
	@XmlAttribute(name = "Key")
	protected String key;
	@XmlAttribute(name = "Value")
	protected String value;

	public String getKey() {
		return key;
	}

	public void setKey(String value) {
		this.key = value;
	}

	/**
	 * An absent Key attribute leaves the field null, so this returns false; setKey(null) makes it
	 * false again.
	 */
	public boolean isSetKey() {
		return (this.key != null);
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
