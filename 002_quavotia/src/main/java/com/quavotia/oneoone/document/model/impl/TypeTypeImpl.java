/*
 * Binds a type element whose Member and InnerType children, in any mix and order, share one list.
 * A TypeNameSpace attribute sits alongside them.
 */
package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.TypeType;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "typeType", propOrder = { "typeElementList" })
public class TypeTypeImpl implements TypeType {

	// On unmarshal, the element name chooses the class. On marshal, the runtime class chooses the
	// element name, so entries of any class other than MemberTypeImpl or InnertypeTypeImpl have no
	// element name listed here.
	@XmlElements({ @XmlElement(name = "Member", type = MemberTypeImpl.class),
			@XmlElement(name = "InnerType", type = InnertypeTypeImpl.class) })
	protected List<Object> typeElementList = new Vector<Object>();
	@XmlAttribute(name = "TypeNameSpace")
	protected String typeNameSpace;

	public List<Object> getTypeElementList() {
		if (typeElementList == null) {
			typeElementList = new Vector<Object>();
		}
		return this.typeElementList;
	}

	// An empty list counts as unset. A type with no members therefore looks the same here as one
	// whose list was unset.
	public boolean isSetTypeElementList() {
		return ((this.typeElementList != null) && (!this.typeElementList.isEmpty()));
	}

	public void unsetTypeElementList() {
		this.typeElementList = null;
	}

	public String getTypeNameSpace() {
		return typeNameSpace;
	}

	public void setTypeNameSpace(String value) {
		this.typeNameSpace = value;
	}

	public boolean isSetTypeNameSpace() {
		return (this.typeNameSpace != null);
	}

}
