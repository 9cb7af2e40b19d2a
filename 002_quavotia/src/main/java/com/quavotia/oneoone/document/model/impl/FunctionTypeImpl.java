/*
 * JAXB binds a Function element: its Argument children go into argumentList as ArgumentTypeImpl
 * objects, and its group, id, name, x and y attributes go into fields through field access. Absent
 * attributes stay null; getX and getY turn that null into 0, and the isSet methods tell it apart
 * from a real value. The argument list is created when the object is built, can be dropped by
 * unsetArgumentList, and is recreated empty on the next getArgumentList.
 */
package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.ArgumentType;
import com.quavotia.oneoone.document.model.FunctionType;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One Function box of a mapper LinkInfo: id, name, group, x and y attributes and its indexed
 * Argument children, as NewMapperDataParser writes them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "functionType", propOrder = { "argumentList" })
public class FunctionTypeImpl implements FunctionType {
	// The type setting tells JAXB to create an ArgumentTypeImpl for each Argument, because the
	// list is declared with the interface type.
	@XmlElement(name = "Argument", type = ArgumentTypeImpl.class)
	protected List<ArgumentType> argumentList = new Vector<ArgumentType>();
	@XmlAttribute(name = "group")
	protected String group;
	@XmlAttribute(name = "id")
	protected String id;
	@XmlAttribute(name = "name")
	protected String name;
	// Boxed so that an absent coordinate stays null and isSetX/isSetY can tell it from 0.
	@XmlAttribute(name = "x")
	protected Integer x;
	@XmlAttribute(name = "y")
	protected Integer y;

	// Returns the live list, so callers add Arguments by changing it; after unsetArgumentList a
	// fresh empty Vector replaces the null.
	public List<ArgumentType> getArgumentList() {
		if (this.argumentList == null)
			this.argumentList = new Vector<ArgumentType>();
		return this.argumentList;
	}

	// An empty list counts as unset, so a Function with no Argument children reports false even
	// though getArgumentList returns a list.
	public boolean isSetArgumentList() {
		return ((this.argumentList != null) && (!this.argumentList.isEmpty()));
	}

	public void unsetArgumentList() {
		this.argumentList = null;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String value) {
		this.group = value;
	}

	public boolean isSetGroup() {
		return (this.group != null);
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public boolean isSetId() {
		return (this.id != null);
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public boolean isSetName() {
		return (this.name != null);
	}

	// A Function without an x attribute gives getX() 0 and isSetX() false, while x="0" gives 0 and
	// true.
	public int getX() {
		if (x == null)
			return 0;
		return x;
	}

	public void setX(int value) {
		this.x = value;
	}

	public boolean isSetX() {
		return (this.x != null);
	}

	public void unsetX() {
		this.x = null;
	}

	public int getY() {
		if (y == null)
			return 0;
		return y;
	}

	public void setY(int value) {
		this.y = value;
	}

	public boolean isSetY() {
		return (this.y != null);
	}

	public void unsetY() {
		this.y = null;
	}

}
