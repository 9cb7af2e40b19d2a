package com.quavotia.oneoone.framework.resource;

import com.quavotia.util.XMLEncoder;

/**
 * ResourceOption is a definition for an option of a SELECT-type object.
 * @see CommandParam
 */

public abstract class ResourceOption implements ResourceElement {

    public abstract String getValue();    

    public int getElementType() {
        return ResourceElement.ELEMENT_OPTION;
    }
    
    public String getXMLString(boolean includeSub) {
        // Both overloads produce the same tag. includeSub and pathPrefix do not affect an option.
        return "<Option value=\"" + XMLEncoder.encodeAttr(getValue()) + "\"/>";
    }

    public String getXMLString(boolean includeSub, String pathPrefix) {
        return "<Option value=\"" + XMLEncoder.encodeAttr(getValue()) + "\"/>";
    }

}
