package com.quavotia.oneoone.framework.resource;

/**
 * The data structure which represents the table data. All implementing classes
 * must be implemented the methods as defined, and they can not call the
 * inherited methods defined in their implementing classes or interfaces. They
 * should only contain the fields and methods directly defined in the classes.
 * And all implementing classes should be also serviceable.
 * 
 */
public abstract class ResourceInfotable extends ResourceInfo {

	/**
	 * Constructing a resource information table element.
	 */
	public ResourceInfotable() {
		super();
	}

	/**
	 * Gets a row data of this resource infotable element.
	 * 
	 * @param idx
	 *            the index of the row
	 * 
	 * @return the record with the index.
	 */
	abstract public ResourceRecord get(int idx);

	/**
	 * Gets number of rows in this resource infotable.
	 * 
	 * @return number of rows.
	 */
	abstract public int size();

	/**
	 * Gets the header of this infotable. null if there is no header for this
	 * infotable.
	 * 
	 * @return the header of this infotable.
	 */
	abstract public ResourceHeader getHeader();

	/**
	 * Gets type of the element.
	 * 
	 * @return type of the element.
	 */
	public int getElementType() {
		return ResourceElement.ELEMENT_INFOTABLE;
	}

	/**
	 * Gets the value of this element. For the infotable element, the value is
	 * always "".
	 * 
	 * @return the value of the element.
	 */
	public String getValue() {
		// Default table value; subclasses such as ResourceInfotableSupport return their own.
		return "";
	}

	/**
	 * Gets XMLString representation of this information infotable.
	 * 
	 * @param includeSubtree
	 *            flag indicates whether to include the subtree.
	 * @return a string in compliant with the XML notation.
	 */
	public String getXMLString(boolean includeSubtree) {
		ResourceHeader header = this.getHeader();
		int size = this.size();
		// With no header and no rows the table renders as "". A header alone still produces the
		// element.
		if (header == null && size == 0)
			return "";
		StringBuffer result = new StringBuffer();
		// e.g. prompt "Disks", no header and two rows give <Infotable prompt="Disks" value="">
		// followed by both rows and </Infotable>.
		result.append("<Infotable prompt=\"" + this.getPrompt() + "\" value=\""
				+ this.getValue() + "\">");
		if (header != null)
			result.append(header.getXMLString(includeSubtree));
		// Rows are fetched by index from 0 to size()-1, so get() and size() must agree.
		for (int i = 0; i < size; i++) {
			ResourceRecord child = this.get(i);
			result.append(child.getXMLString(includeSubtree));
		}
		result.append("</Infotable>");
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
