package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.CommunicationTypeEnum;
import com.quavotia.oneoone.document.model.InterfaceType;
import com.quavotia.oneoone.document.model.OperationType;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access: JAXB reads and writes the fields directly, so the accessors below are not called
 * during marshalling or unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "interfaceType", propOrder = {
		"operationList"
})
public class InterfaceTypeImpl implements InterfaceType {
	// The list is declared with the interface type, so the type element tells JAXB to build an
	// OperationTypeImpl for each Operation element.
	@XmlElement(name = "Operation", type = OperationTypeImpl.class)
	protected List<OperationType> operationList = new Vector<OperationType>();
	// A null value leaves the CommunicationType attribute out of the marshalled XML.
	@XmlAttribute(name = "CommunicationType")
	protected CommunicationTypeEnum communicationType;
	
	/**
	 * Gets the value of the Operation property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the Operation property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getOperationList().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link OperationType }
	 * 
	 * 
	 */
	@Override
	public List<OperationType> getOperationList() {
		// Recreates the list after unsetOperationList, so callers never get null; a list fetched
		// before the unset is no longer attached to this object.
		if (operationList == null) {
			operationList = new Vector<OperationType>();
		}
		return operationList;
	}
	
	@Override
	public boolean isSetOperationList() {
		// An empty list counts as not set, the same as a null one.
		return ((operationList != null) && (!operationList.isEmpty()));
	}
	
	@Override
	public void unsetOperationList() {
		operationList = null;
	}
	
	/**
	 * Gets the value of the communicationType property.
	 * 
	 * @return possible object is {@link CommunicationTypeEnum }
	 * 
	 */
	@Override
	public CommunicationTypeEnum getCommunicationType() {
		return communicationType;
	}
	
	/**
	 * Sets the value of the communicationType property.
	 * 
	 * @param value
	 *                allowed object is {@link CommunicationTypeEnum }
	 * 
	 */
	@Override
	public void setCommunicationType(CommunicationTypeEnum value) {
		this.communicationType = value;
	}
	
	@Override
	public boolean isSetCommunicationType() {
		return (this.communicationType != null);
	}
	
}
