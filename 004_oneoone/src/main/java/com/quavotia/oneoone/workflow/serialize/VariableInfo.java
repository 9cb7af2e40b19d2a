/*
 * Holds one workflow variable's name and value as strings, created from each VariableHolder
 * variable row when a bean is saved.
 */
package com.quavotia.oneoone.workflow.serialize;

public class VariableInfo {
	private String propertyName;
	private String propertyValue;
	
	public VariableInfo(){}
	public VariableInfo(String pName, String pValue){
		propertyName 					= pName;
		propertyValue 					= pValue;
	}
	public String getPropertyName(){
		return propertyName;
	}
	public String getPropertyValue(){
		return propertyValue;
	}
}
