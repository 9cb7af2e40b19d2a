/*
 * Marker type for interface elements; adds nothing to IOIElement.
 */
package com.quavotia.oneoone.document.element;

public interface IOIInterface extends IOIElement{
}
