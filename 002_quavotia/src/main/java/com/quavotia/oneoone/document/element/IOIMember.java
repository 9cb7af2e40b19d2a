/*
 * Contract for a typed member element: attribute keys for name, type, length, occurrence bounds
 * and namespace, plus accessors for the type code and name, occurrence bounds, whether it is a
 * reference or inner type, its form and nillability.
 */
package com.quavotia.oneoone.document.element;

public interface IOIMember extends IOIType {
    public static final String ATTR_MemberName = "MemberName";
    public static final String ATTR_MemberType = "MemberType";
    public static final String ATTR_MemberLength = "MemberLength";
    public static final String ATTR_MemberMinOccurs = "MemberMinOccurs";
    public static final String ATTR_MemberMaxOccurs = "MemberMaxOccurs";
    public static final String ATTR_MemberNameSpace = "MemberNameSpace";

    public String getName();
    public int getType();
    public String getTypeName();
    public int getLength();
    public int getMinOccurs();
    public int getMaxOccurs();
    public boolean isReferenceType();
    public boolean isInnerType();
    public String getForm();
    public boolean isNillable();
}
