package com.quavotia.typemapper.typeobjects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * A value made of named children, in order.
 */
public class ComplexValue extends TypeValue {

	private List children = new ArrayList();

	public ComplexValue(QName name) {
		super(name, null);
	}

	public void addChild(TypeValue child) {
		children.add(child);
	}

	public List getChildren() {
		return children;
	}

	/**
	 * The first child with the given name; a name without namespace matches on the local part.
	 */
	public TypeValue getChild(QName name) {
		for (Iterator i = children.iterator(); i.hasNext();) {
			TypeValue child = (TypeValue) i.next();
			if (child.getName().getLocalPart().equals(name.getLocalPart())
					&& ("".equals(name.getNamespaceURI()) || name.equals(child.getName()))) {
				return child;
			}
		}
		return null;
	}
}
