/*
 * A nested type definition: a name, a namespace, min/max occurrence bounds and a list of child
 * elements.
 */
package com.quavotia.oneoone.document.model;

import java.util.List;

public interface InnertypeType {
    /**
     * The element type is Object, so entries of different kinds can share the list and callers
     * must check each with instanceof.
     */
    public List<Object> getInnertypeElementList();

    public boolean isSetInnertypeElementList();

    public void unsetInnertypeElementList();

    public String getInnerTypeName();

    public void setInnerTypeName(String value);

    public boolean isSetInnerTypeName();

    /**
     * The occurrence bounds are primitive ints with separate unset methods, so a reader can tell
     * an unset bound from 0.
     */
    public int getInnerTypeMinOccurs();

    public void setInnerTypeMinOccurs(int value);

    public boolean isSetInnerTypeMinOccurs();

    public void unsetInnerTypeMinOccurs();

    public int getInnerTypeMaxOccurs();

    public void setInnerTypeMaxOccurs(int value);

    public boolean isSetInnerTypeMaxOccurs();

    public void unsetInnerTypeMaxOccurs();

    public String getInnerTypeNameSpace();

    public void setInnerTypeNameSpace(String value);

    public boolean isSetInnerTypeNameSpace();
}
