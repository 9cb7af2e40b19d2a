/*
 * Pairs a string key with a replaceable object; toString returns only the key, while getElement
 * and setElement reach the object.
 */
package com.quavotia.util;

public class ElementWrapper {

	private String key;
	private Object element;
	
	public ElementWrapper(){}
	
	public ElementWrapper(String key, Object element){
		this.key = key;
		this.element = element;
	}
	
	public Object getElement(){
		return this.element;
	}
	
	public void setElement(Object newElement){
		this.element = newElement;
	}
	
	public String toString(){
		return key;
	}
}
