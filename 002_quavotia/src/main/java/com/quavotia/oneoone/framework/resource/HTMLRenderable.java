/*
 * Implemented by elements that provide a style class string for HTML output.
 */
package com.quavotia.oneoone.framework.resource;

public interface HTMLRenderable
{

	public String getStyleClass();
}
