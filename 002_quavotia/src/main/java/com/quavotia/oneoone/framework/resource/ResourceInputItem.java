package com.quavotia.oneoone.framework.resource;

/**
 * Interface for the resource record element's input items.
 * 
 */
public interface ResourceInputItem extends ResourceElement, HTMLRenderable {

	/**
	 * Getting the input value for the resource record.
	 */
	String getInputValue();

	/**
	 * Getting the input name for the resource record.
	 */
	String getInputName();

	/**
	 * Getting the input type for the resource record.
	 */
	String getInputType();

	/**
	 * Gets the image source for this input item.
	 */
	String getImgSrc();

	/**
	 * Gets width for this resource element.
	 */
	int getWidth();

	/**
	 * Gets height for this resource element.
	 */
	int getHeight();

	/**
	 * Gets the style class for this input item.
	 */
	String getStyleClass();
}
