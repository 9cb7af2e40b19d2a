/*
 * Binds one screen map member as attributes: a member name, its Row and Column position and a
 * description.
 */
package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.ScreenMapMemberType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "screenMapMemberType")
public class ScreenMapMemberTypeImpl implements ScreenMapMemberType {

	@XmlAttribute(name = "MemberName")
	protected String memberName;
	@XmlAttribute(name = "Row")
	protected Integer row;
	@XmlAttribute(name = "Column")
	protected Integer column;
	@XmlAttribute(name = "Description")
	protected String description;

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String value) {
		this.memberName = value;
	}

	public boolean isSetMemberName() {
		return (this.memberName != null);
	}

	/**
	 * Unboxes the stored Integer, so calling this while isSetRow is false throws
	 * NullPointerException. getColumn behaves the same way with isSetColumn.
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Stores the int boxed, so a row of 0 still counts as set. Only unsetRow makes isSetRow false
	 * again.
	 */
	public void setRow(int value) {
		this.row = value;
	}

	public boolean isSetRow() {
		return (this.row != null);
	}

	public void unsetRow() {
		this.row = null;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int value) {
		this.column = value;
	}

	public boolean isSetColumn() {
		return (this.column != null);
	}

	public void unsetColumn() {
		this.column = null;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public boolean isSetDescription() {
		return (this.description != null);
	}

}
