package com.quavotia.oneoone.framework.resource;

/**
 * ResourceSelect is a utility class for a SELECT-type object that
 * uses ResourceOption elements.
 */

public abstract class ResourceSelect implements ResourceInputItem {
    /**
     * Returns the name property for remoting.
     * The component name is a key to transfer input values from a GUI to
     * the resource model in order to execute functions.
     */
    public abstract String getName();

    /**
     * Subclasses override this together with getOptionsSize(). The defaults render an empty
     * Select.
     */
    protected ResourceOption getOption(int index) {
        return null;
    }

    protected int getOptionsSize() {
        return 0;
    }

    public int getElementType() {
        return ResourceElement.ELEMENT_FORM;
    }

    public String getXMLString(boolean includeSub) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Select name=\"" + getName() + "\">");
        // Writes one Option per index from 0 up to getOptionsSize() - 1.
        for(int i=0; i<getOptionsSize(); i++) buffer.append(getOption(i).getXMLString(true));
        buffer.append("</Select>");
        return buffer.toString();
    }

    public String getXMLString(boolean includeSub, String pathPrefix) {
        // The prefix is ignored. A Select carries no path.
        return getXMLString(includeSub);
    }

}
