/*
 * A type member: name, type and namespace strings plus integer length, min-occurrence and
 * max-occurrence values.
 */
package com.quavotia.oneoone.document.model;

public interface MemberType {
    public String getMemberName();

    public void setMemberName(String value);

    public boolean isSetMemberName();

    public String getMemberType();

    public void setMemberType(String value);

    public boolean isSetMemberType();

    /**
     * These three ints each have an unset method, so a length of 0 can be told apart from a
     * missing length.
     */
    public int getMemberLength();

    public void setMemberLength(int value);

    public boolean isSetMemberLength();

    public void unsetMemberLength();

    public int getMemberMinOccurs();

    public void setMemberMinOccurs(int value);

    public boolean isSetMemberMinOccurs();

    public void unsetMemberMinOccurs();

    public int getMemberMaxOccurs();

    public void setMemberMaxOccurs(int value);

    public boolean isSetMemberMaxOccurs();

    public void unsetMemberMaxOccurs();

    public String getMemberNameSpace();

    public void setMemberNameSpace(String value);

    public boolean isSetMemberNameSpace();
}
