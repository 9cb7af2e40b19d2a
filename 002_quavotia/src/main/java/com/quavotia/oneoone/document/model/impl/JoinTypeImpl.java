package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.JoinType;
import com.quavotia.oneoone.document.model.MatchType;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists only matchList because schema and source are attributes, which have no element
 * order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "joinType", propOrder = {
		"matchList"
})
public class JoinTypeImpl implements JoinType {
	// The type element makes JAXB build a MatchTypeImpl for each Match element, since the list
	// holds the interface type.
	@XmlElement(name = "Match", type = MatchTypeImpl.class)
	protected List<MatchType> matchList = new Vector<MatchType>();
	// schema and source are marked required, yet their setters accept null and isSet then reports
	// them as unset.
	@XmlAttribute(name = "schema", required = true)
	protected String schema;
	@XmlAttribute(name = "source", required = true)
	protected String source;
	
	/**
	 * Gets the value of the matchList property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the matchList property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getMatchList().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link MatchType }
	 * 
	 * 
	 */
	@Override
	public List<MatchType> getMatchList() {
		// Recreates an empty list after unsetMatchList; references taken before the unset stay
		// detached.
		if (matchList == null) {
			matchList = new Vector<MatchType>();
		}
		return matchList;
	}
	
	@Override
	public boolean isSetMatchList() {
		// True only for a non-empty list; an empty list reports as unset.
		return ((matchList != null) && (!matchList.isEmpty()));
	}
	
	@Override
	public void unsetMatchList() {
		matchList = null;
	}
	
	/**
	 * Gets the value of the schema property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getSchema() {
		return schema;
	}
	
	/**
	 * Sets the value of the schema property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setSchema(String value) {
		this.schema = value;
	}
	
	@Override
	public boolean isSetSchema() {
		return (this.schema != null);
	}
	
	/**
	 * Gets the value of the source property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getSource() {
		return source;
	}
	
	/**
	 * Sets the value of the source property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setSource(String value) {
		this.source = value;
	}
	
	@Override
	public boolean isSetSource() {
		return (this.source != null);
	}
	
}
