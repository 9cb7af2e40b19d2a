package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.OperationType;
import com.quavotia.oneoone.document.model.ParameterType;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 	Java content class for operationType complex type.
 *  <pre>
 *  
 *  - Attributes :
 * 	OperationName
 * 	Sync
 * 	Timeout
 * --------------------------------------------------------------
 * 
 *  - Children Part :  
 *  name                 element             info
 *  --------------------------------------------------------
 *   Parameter           O               child ele.
 *  --------------------------------------------------------
 *  </pre>               
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "operationType", propOrder = {
    "parameterList"
})
public class OperationTypeImpl implements  OperationType {

	// Parameter elements appear directly inside the operation element in document order, with no
	// wrapping element. Unlike ObjectType's lists, no holder class is involved.
	@XmlElement(name = "Parameter", type = ParameterTypeImpl.class)
	protected List<ParameterType> parameterList;
	@XmlAttribute(name = "OperationName")
	protected String operationName;
	// Sync and Timeout are stored as the raw attribute text. Nothing here parses or range-checks
	// them.
	@XmlAttribute(name = "Sync")
	protected String sync;
	@XmlAttribute(name = "Timeout")
	protected String timeout;

	/**
	 * construct
	 */
	public OperationTypeImpl(){
		// Pre-created so getParameterList on a new instance returns an empty list rather than
		// null.
		this.parameterList = new Vector<ParameterType>();
	}
	/**
	 * Gets the parameterList list. 
	 */
	@Override
	public List<ParameterType> getParameterList() {
		// Only reachable after unsetParameterList. A list obtained before the unset is no longer
		// attached to this operation.
		if (parameterList == null) {
			parameterList = new Vector<ParameterType>();
		}
		return this.parameterList;
	}

	/**
	 * Checks if the parameterList list exists. 
	 */
	@Override
	public boolean isSetParameterList() {
		// Returns false for an empty list as well as for null.
		return ((this.parameterList != null) && (!this.parameterList.isEmpty()));
	}
 
	/**
	 * Deletes the parameterList list. 
	 */
	@Override
	public void unsetParameterList() {
		this.parameterList = null;
	}

	/**
	 * Gets the OperationName reference. 
	 */ 
	@Override
	public String getOperationName() {
		return operationName;
	}

	/**
	 * Sets the OperationName reference. 
	 */
	@Override
	public void setOperationName(String value) {
		this.operationName = value;
	}

	/**
	 * Checks if the OperationName reference exists. 
	 */
	@Override
	public boolean isSetOperationName() {
		return (this.operationName != null);
	}
	/**
	 * Gets the sync reference. 
	 */
	@Override
	public String getSync() {
		return sync;
	}

	/**
	 * Sets the sync reference. 
	 */
	@Override
	public void setSync(String value) {
		this.sync = value;
	}

	/**
	 * Checks if the sync reference exists. 
	 */
	@Override
	public boolean isSetSync() {
		return (this.sync != null);
	}

	/**
	 * Gets the timeout reference. 
	 */
	@Override
	public String getTimeout() {
		return timeout;
	}

	/**
	 * Sets the timeout reference. 
	 */
	@Override
	public void setTimeout(String value) {
		this.timeout = value;
	}

	/**
	 * Checks if the timeout reference exists. 
	 */
	@Override
	public boolean isSetTimeout() {
		return (this.timeout != null);
	}
}
