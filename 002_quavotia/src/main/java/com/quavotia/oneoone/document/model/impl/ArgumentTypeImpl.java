package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.ArgumentType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One Argument element of a mapper Function: index, prompt and value attributes, as
 * NewMapperDataParser writes them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "argumentType")
public class ArgumentTypeImpl implements ArgumentType {
	// Boxed so that an absent attribute stays null and isSetIndex can tell it from 0.
	@XmlAttribute(name = "index")
	protected Integer index;
	@XmlAttribute(name = "prompt")
	protected String prompt;
	@XmlAttribute(name = "value")
	protected String value;

	public int getIndex() {
		if (index == null)
			return 0;
		return index;
	}

	public void setIndex(int value) {
		this.index = value;
	}

	public boolean isSetIndex() {
		return (this.index != null);
	}

	public void unsetIndex() {
		this.index = null;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String value) {
		this.prompt = value;
	}

	public boolean isSetPrompt() {
		return (this.prompt != null);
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
