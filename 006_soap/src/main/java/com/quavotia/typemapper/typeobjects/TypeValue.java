package com.quavotia.typemapper.typeobjects;

import javax.xml.namespace.QName;

/**
 * A named value of a WSDL message part or of an element in it; a simple value holds its text.
 */
public class TypeValue {

	private QName name;

	private Object value;

	public TypeValue(QName name, Object value) {
		this.name = name;
		this.value = value;
	}

	public QName getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
