/*
 * Stand-in for Borland JBCL's com.borland.jbcl.layout.XYLayout (outside code that no registry serves),
 * written from its callers: places each component at the absolute bounds of its XYConstraints.
 * setWidth/setHeight fix the preferred size of the container; otherwise it is the extent of the children.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2, java.io.Serializable {

    private int width;
    private int height;
    private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

    public XYLayout() {
    }

    public XYLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void addLayoutComponent(Component comp, Object constr) {
        if (constr instanceof XYConstraints) {
            constraints.put(comp, (XYConstraints) constr);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private XYConstraints constraintsOf(Component comp) {
        XYConstraints c = constraints.get(comp);
        return c == null ? new XYConstraints(0, 0, -1, -1) : c;
    }

    private Rectangle bounds(Component comp) {
        XYConstraints c = constraintsOf(comp);
        Dimension pref = null;
        int w = c.width;
        int h = c.height;
        if (w <= 0 || h <= 0) {
            pref = comp.getPreferredSize();
            if (w <= 0) {
                w = pref.width;
            }
            if (h <= 0) {
                h = pref.height;
            }
        }
        return new Rectangle(c.x, c.y, w, h);
    }

    private static final class Rectangle {
        final int x, y, w, h;

        Rectangle(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            for (Component comp : parent.getComponents()) {
                if (comp.isVisible()) {
                    Rectangle r = bounds(comp);
                    comp.setBounds(in.left + r.x, in.top + r.y, r.w, r.h);
                }
            }
        }
    }

    private Dimension layoutSize(Container parent) {
        Insets in = parent.getInsets();
        int w = width;
        int h = height;
        if (w <= 0 || h <= 0) {
            int maxX = 0;
            int maxY = 0;
            for (Component comp : parent.getComponents()) {
                if (comp.isVisible()) {
                    Rectangle r = bounds(comp);
                    maxX = Math.max(maxX, r.x + r.w);
                    maxY = Math.max(maxY, r.y + r.h);
                }
            }
            if (w <= 0) {
                w = maxX;
            }
            if (h <= 0) {
                h = maxY;
            }
        }
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }
}
