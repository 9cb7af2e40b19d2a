package com.quavotia.oneoone.framework.resource;

/**
 * ResourceText is a utility class used for handling
 * plain text.
 */
public abstract class ResourceText implements ResourceElement, HTMLRenderable {
    /**
     * Get the input text.
     * @return The input text.
     */
    public abstract String getInputText();
    /**
     * Returns the type of resource element.
     * @return The type of the resource element.
     */
    public int getElementType() {
        return 13;
    }

    public String getStyleClass() {
        return "";
    }

    public String getXMLString(boolean includeSub) {
        // The input text is returned as is, without a wrapping tag, and becomes part of the XML
        // output directly.
        return getInputText();
    }

    public String getXMLString(boolean includeSub, String pathPrefix) {
        return getXMLString(includeSub);
    }

}
