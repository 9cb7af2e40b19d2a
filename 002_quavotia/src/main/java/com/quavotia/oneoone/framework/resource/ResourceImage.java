package com.quavotia.oneoone.framework.resource;

/**
 * The data structure which represents a image that being shown in the HTML
 * pages. All implementing classes must be implemented the methods as defined,
 * and they can not call the inherited methods defined in their implementing
 * classes or interfaces. They should only contain the fields and methods
 * directly defined in the classes. And all implementing classes should be also
 * serviceable.
 * 
 */
public abstract class ResourceImage implements ResourceElement, HTMLRenderable {

	/**
	 * Gets the source of the image
	 * 
	 * @return the source.
	 */
	abstract public String getImgSrc();

	/**
	 * Gets the width of the image
	 * 
	 * @return the width.
	 */
	abstract public int getWidth();

	/**
	 * Gets the height of the image
	 * 
	 * @return the height.
	 */
	abstract public int getHeight();

	/**
	 * Gets type of the element.
	 * 
	 * @return type of the element.
	 */
	public int getElementType() {
		return ResourceElement.ELEMENT_IMAGE;
	}

	/**
	 * Gets the style class of the image
	 * 
	 * @return the style class.
	 */
	public String getStyleClass() {
		// Default is no style class; subclasses override this to supply one.
		return "";
	}

	/**
	 * Gets XMLString representation for this resource image.
	 * 
	 * @param includeSubtree
	 *            whether the xml representation contains the subtree.
	 * 
	 * @return the xml string.
	 */
	public String getXMLString(boolean includeSubtree) {
		// Width and height are written as decimal integers, e.g. source "a.gif" with 16 by 16
		// gives <img src="a.gif" width="16" height="16"/>. includeSubtree has no effect, since an
		// image has no subtree.
		StringBuffer child = new StringBuffer();
		child.append("<img src=\"" + this.getImgSrc() + "\" width=\""
				+ this.getWidth() + "\" height=\"" + this.getHeight() + "\"/>");
		return child.toString();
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
		// Delegates so that both overloads always produce identical output.
		return getXMLString(includeSubtree);
	}
}
