/*
 * Marker type for parameter elements; adds nothing to IOIElement.
 */
package com.quavotia.oneoone.document.element;

public interface IOIParameter extends IOIElement{
}
