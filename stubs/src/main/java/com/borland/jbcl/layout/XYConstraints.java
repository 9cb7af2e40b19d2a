/*
 * Stand-in for Borland JBCL's com.borland.jbcl.layout.XYConstraints (outside code that no registry serves),
 * written from its callers: the absolute position and size of one component in an XYLayout.
 * A width or height of -1 (or less) means "use the component's preferred size".
 */
package com.borland.jbcl.layout;

public class XYConstraints implements Cloneable, java.io.Serializable {

    int x;
    int y;
    int width;
    int height;

    public XYConstraints() {
        this(0, 0, 0, 0);
    }

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Object clone() {
        return new XYConstraints(x, y, width, height);
    }

    public String toString() {
        return "XYConstraints[" + x + "," + y + "," + width + "," + height + "]";
    }
}
