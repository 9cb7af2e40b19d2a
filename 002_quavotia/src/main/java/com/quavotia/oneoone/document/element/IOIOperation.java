/*
 * Marker type for operation elements; adds nothing to IOIElement.
 */
package com.quavotia.oneoone.document.element;

public interface IOIOperation extends IOIElement{
}
