/*
 * Marker type for the modules element; adds nothing to IOIElement.
 */
package com.quavotia.oneoone.document.element;

public interface IOIModules extends IOIElement{
}
