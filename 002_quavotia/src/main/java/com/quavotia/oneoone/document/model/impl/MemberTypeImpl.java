package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.MemberType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "memberType")
public class MemberTypeImpl implements MemberType {
	@XmlAttribute(name = "MemberName")
	protected String memberName;
	@XmlAttribute(name = "MemberType")
	protected String memberType;
	/**
	 * The three numeric fields are Integer so that null can mean the attribute is absent, which
	 * the int getters and setters cannot express. Use the unset methods to clear them.
	 */
	@XmlAttribute(name = "MemberLength")
	protected Integer memberLength;
	@XmlAttribute(name = "MemberMinOccurs")
	protected Integer memberMinOccurs;
	@XmlAttribute(name = "MemberMaxOccurs")
	protected Integer memberMaxOccurs;
	@XmlAttribute(name = "MemberNameSpace")
	protected String memberNameSpace;
	
	/**
	 * Gets the value of the memberName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getMemberName() {
		return memberName;
	}
	
	/**
	 * Sets the value of the memberName property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setMemberName(String value) {
		this.memberName = value;
	}
	
	@Override
	public boolean isSetMemberName() {
		return (this.memberName != null);
	}
	
	/**
	 * Gets the value of the memberType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getMemberType() {
		return memberType;
	}
	
	/**
	 * Sets the value of the memberType property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setMemberType(String value) {
		this.memberType = value;
	}
	
	@Override
	public boolean isSetMemberType() {
		return (this.memberType != null);
	}
	
	/**
	 * Gets the value of the memberLength property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	@Override
	public int getMemberLength() {
		// Auto-unboxing throws NullPointerException when the field is null, so check
		// isSetMemberLength first.
		return memberLength;
	}
	
	/**
	 * Sets the value of the memberLength property.
	 * 
	 * @param value
	 *                allowed object is {@link Integer }
	 * 
	 */
	@Override
	public void setMemberLength(int value) {
		// Boxes the value, so isSetMemberLength becomes true even for 0.
		this.memberLength = value;
	}
	
	@Override
	public boolean isSetMemberLength() {
		return (this.memberLength != null);
	}
	
	@Override
	public void unsetMemberLength() {
		// Back to null, so the MemberLength attribute is omitted on marshal.
		this.memberLength = null;
	}
	
	/**
	 * Gets the value of the memberMinOccurs property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	@Override
	public int getMemberMinOccurs() {
		// Throws NullPointerException when unset; check isSetMemberMinOccurs first.
		return memberMinOccurs;
	}
	
	/**
	 * Sets the value of the memberMinOccurs property.
	 * 
	 * @param value
	 *                allowed object is {@link Integer }
	 * 
	 */
	@Override
	public void setMemberMinOccurs(int value) {
		// Nothing here keeps minOccurs at or below maxOccurs, or non-negative.
		this.memberMinOccurs = value;
	}
	
	@Override
	public boolean isSetMemberMinOccurs() {
		return (this.memberMinOccurs != null);
	}
	
	@Override
	public void unsetMemberMinOccurs() {
		this.memberMinOccurs = null;
	}
	
	/**
	 * Gets the value of the memberMaxOccurs property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	@Override
	public int getMemberMaxOccurs() {
		// Throws NullPointerException when unset; check isSetMemberMaxOccurs first.
		return memberMaxOccurs;
	}
	
	/**
	 * Sets the value of the memberMaxOccurs property.
	 * 
	 * @param value
	 *                allowed object is {@link Integer }
	 * 
	 */
	@Override
	public void setMemberMaxOccurs(int value) {
		this.memberMaxOccurs = value;
	}
	
	@Override
	public boolean isSetMemberMaxOccurs() {
		return (this.memberMaxOccurs != null);
	}
	
	@Override
	public void unsetMemberMaxOccurs() {
		// Clears the field so the attribute is left out; 0 would still be written.
		this.memberMaxOccurs = null;
	}
	
	/**
	 * Gets the value of the memberNameSpace property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getMemberNameSpace() {
		return memberNameSpace;
	}
	
	/**
	 * Sets the value of the memberNameSpace property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setMemberNameSpace(String value) {
		this.memberNameSpace = value;
	}
	
	@Override
	public boolean isSetMemberNameSpace() {
		return (this.memberNameSpace != null);
	}
	
}
