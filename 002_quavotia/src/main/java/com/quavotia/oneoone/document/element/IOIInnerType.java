/*
 * Attribute keys for inner types, which are members whose name, occurrence bounds and namespace
 * use their own keys.
 */
package com.quavotia.oneoone.document.element;

public interface IOIInnerType extends IOIMember{
    public static final String ATTR_InnerTypeName = "InnerTypeName";
    public static final String ATTR_InnerTypeMinOccurs = "InnerTypeMinOccurs";
    public static final String ATTR_InnerTypeMaxOccurs = "InnerTypeMaxOccurs";
    public static final String ATTR_InnerTypeNameSpace = "InnerTypeNameSpace";
}
