/*
 * Binds a screen map: a list of ScreenMapMember children plus TerminalType, MaxRow and MaxColumn
 * attributes. MaxRow and MaxColumn are stored independently of the members, so no member's Row or
 * Column is checked against them here. The member list is lazy: unset sets it to null, and the
 * next getter call replaces it with an empty Vector.
 */
package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.ScreenMapMemberType;
import com.quavotia.oneoone.document.model.ScreenMapType;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "screenMapType", propOrder = { "screenMapMemberList" })
public class ScreenMapTypeImpl implements ScreenMapType {

	// Each ScreenMapMember element becomes a ScreenMapMemberTypeImpl. The list keeps the elements
	// in document order.
	@XmlElement(name = "ScreenMapMember", type = ScreenMapMemberTypeImpl.class)
	protected List<ScreenMapMemberType> screenMapMemberList = new Vector<ScreenMapMemberType>();
	@XmlAttribute(name = "TerminalType")
	protected String terminalType;
	@XmlAttribute(name = "MaxRow")
	protected Integer maxRow;
	@XmlAttribute(name = "MaxColumn")
	protected Integer maxColumn;

	public List<ScreenMapMemberType> getScreenMapMemberList() {
		if (screenMapMemberList == null) {
			screenMapMemberList = new Vector<ScreenMapMemberType>();
		}
		return this.screenMapMemberList;
	}

	public boolean isSetScreenMapMemberList() {
		return ((this.screenMapMemberList != null) && (!this.screenMapMemberList.isEmpty()));
	}

	public void unsetScreenMapMemberList() {
		this.screenMapMemberList = null;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String value) {
		this.terminalType = value;
	}

	public boolean isSetTerminalType() {
		return (this.terminalType != null);
	}

	// Throws NullPointerException on unboxing when MaxRow is absent. Check isSetMaxRow before
	// calling, and likewise isSetMaxColumn before getMaxColumn.
	public int getMaxRow() {
		return maxRow;
	}

	public void setMaxRow(int value) {
		this.maxRow = value;
	}

	public boolean isSetMaxRow() {
		return (this.maxRow != null);
	}

	public void unsetMaxRow() {
		this.maxRow = null;
	}

	public int getMaxColumn() {
		return maxColumn;
	}

	public void setMaxColumn(int value) {
		this.maxColumn = value;
	}

	public boolean isSetMaxColumn() {
		return (this.maxColumn != null);
	}

	public void unsetMaxColumn() {
		this.maxColumn = null;
	}

}
