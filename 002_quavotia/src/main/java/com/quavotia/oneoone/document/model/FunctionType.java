/*
 * A function node with group, id and name strings, an ordered list of ArgumentType entries and
 * integer x/y coordinates. LinkInfoType.Functions collects these nodes.
 */
package com.quavotia.oneoone.document.model;

import java.util.List;

public interface FunctionType {
    public List<ArgumentType> getArgumentList();

    public boolean isSetArgumentList();

    public void unsetArgumentList();

    public String getGroup();

    public void setGroup(String value);

    public boolean isSetGroup();

    public String getId();

    public void setId(String value);

    public boolean isSetId();

    public String getName();

    public void setName(String value);

    public boolean isSetName();

    /**
     * The coordinates are primitives with their own unset methods, so 0 and absent are separate
     * states.
     */
    public int getX();

    public void setX(int value);

    public boolean isSetX();

    public void unsetX();

    public int getY();

    public void setY(int value);

    public boolean isSetY();

    public void unsetY();
}
