/*
 * Marker type for module elements; adds nothing to IOIElement.
 */
package com.quavotia.oneoone.document.element;

public interface IOIModule extends IOIElement{
}
