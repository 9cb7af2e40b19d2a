package com.quavotia.oneoone.framework.resource;

/**
 * The data structure which represents the tuple values. All implementing
 * classes must be implemented the methods as defined, and they can not call the
 * inherited methods defined in their implementing classes or interfaces. They
 * should only contain the fields and methods directly defined in the classes.
 * And all implementing classes should be also serviceable.
 * 
 */
public abstract class ResourceInputRecord implements ResourceElement,
		HTMLRenderable {

	/**
	 * Gets a field information of this resource record element.
	 * 
	 * @param idx
	 *            is the field index of this record.
	 * @return the field.
	 */
	public abstract String get(int idx);

	/**
	 * Gets number of fields in this resource record element.
	 * 
	 * @return number of fields.
	 */
	public abstract int size();

	/**
	 * Gets type of the element.
	 * 
	 * @return type of the element.
	 */
	public int getElementType() {
		return ResourceElement.ELEMENT_RECORD;
	}

	public String getStyleClass() {
		// Default is no style class; subclasses override this to supply one.
		return "";
	}

	/**
	 * Gets XMLString representation of this record.
	 * 
	 * @param includeSubtree
	 *            flag indicates whether to include the subtree.
	 * @return a string in compliant with the XML notation.
	 */
	public String getXMLString(boolean includeSubtree) {
		// A record with no fields renders as "".
		if (size() == 0)
			return "";
		StringBuffer result = new StringBuffer();
		// The class attribute is the style class given by getStyleClass().
		result.append("<Tr class=\"" + getStyleClass() + "\">");
		for (int i = 0; i < size(); i++)
			result.append("<Td>" + get(i).toString() + "</Td>");
		result.append("</Tr>");
		return result.toString();
	}

	/**
	 * Gets the XML representation of this instance. The path prefix is
	 * ignored.
	 * 
	 * @param includeSubtree
	 *            flag indicates whether to include the subtree.
	 * @param pathPrefix
	 *            the prefix of this resources
	 * 
	 * @return the XML string.
	 */
	public String getXMLString(boolean includeSubtree, String pathPrefix) {
		return getXMLString(includeSubtree);
	}
}
