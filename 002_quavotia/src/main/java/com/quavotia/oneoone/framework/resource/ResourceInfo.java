package com.quavotia.oneoone.framework.resource;

/**
 * The data structure which represents the tuple values. All implementing
 * classes must be implemented the methods as defined, and they can not call the
 * inherited methods defined in their implementing classes or interfaces. They
 * should only contain the fields and methods directly defined in the classes.
 * And all implementing classes should be also serviceable.
 * 
 */
public abstract class ResourceInfo implements ResourceElement {

	/**
	 * Gets prompt of this information element.
	 * 
	 * @return prompt of this information element.
	 */
	abstract public String getPrompt();

	/**
	 * Gets value of this information element.
	 * 
	 * @return the value.
	 */
	abstract public String getValue();

	/**
	 * Gets type of the element.
	 * 
	 * @return type of the element.
	 */
	public int getElementType() {
		return ResourceElement.ELEMENT_INFORMATION;
	}

	/**
	 * Indicates whether this element is to be displayed. Being hidden, an
	 * information element is not going to be displayed, the default value is
	 * <code>false</code>.
	 * 
	 * @return <code>true</code> if the element is hidden; <code>false</code>
	 *         otherwise.
	 */
	protected boolean hidden() {
		// Subclasses return true to make both XML forms render as "".
		return false;
	}

	/**
	 * Gets XMLString representation of this information.
	 * 
	 * @param includeSubtree
	 *            flag indicates whether to include the subtree.
	 * @return a string in compliant with the XML notation.
	 */
	public String getXMLString(boolean includeSubtree) {
		// Only the value is escaped; the prompt is written as given. A null value renders as
		// empty, e.g. prompt "OS" with null gives <Info prompt="OS" value=""/>.
		String value = this.getValue();
		return (hidden() ? "" : "<Info prompt=\"" + this.getPrompt()
				+ "\" value=\""
				+ (value == null ? "" : XMLSpecialCharEscaper.escaping(value))
				+ "\"/>");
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
		// Produces the same output as the one-argument form; the path prefix and includeSubtree
		// are not used.
		String value = this.getValue();
		return (hidden() ? "" : "<Info prompt=\"" + this.getPrompt()
				+ "\" value=\""
				+ (value == null ? "" : XMLSpecialCharEscaper.escaping(value))
				+ "\"/>");
	}
}
