package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Graphical box of a function inside the mapping workspace panel, holding its
 * bounds, the underlying function object and the selection state.
 */

public class FunctionBox {
    public static final int DEFAULT_WIDTH = 30;
    public static final int DEFAULT_HEIGHT = 20;
    public static final int DEFAULT_SPOT_GAP = 7;
    
    public Rectangle bounds;
    public XLinkable userObject;
    public boolean selected;
    
    /**
     * Initial with bounds and its actual underline function object.
     */
    public FunctionBox(Rectangle bounds, XLinkable userObject) {
        selected = false;
        
        this.bounds = bounds;
        this.userObject = userObject;
    }
    
    /**
     * @return Compute start point for input.
     */
    public Point getInputPoint() {
        // Midpoint of the left edge; integer division, so a height of 20 gives y + 10.
        return new Point(bounds.x, bounds.y + bounds.height / 2);
    }
    
    /**
     * @return Compute start point for output.
     */
    public Point getOutputPoint() {
        // Midpoint of the right edge, level with the input point.
        return new Point(bounds.x + bounds.width, bounds.y + bounds.height / 2);
    }

    /**
     * A fixed 6 by 6 square, 8 pixels inside the right edge and 7 below the top. For a 30 by 20
     * box it spans y+7 to y+13, around the output point at y+10.
     */
    public Rectangle getLinkSpot() {
        return
            new Rectangle(bounds.x + bounds.width - 20 + DEFAULT_SPOT_GAP + 5,
                    bounds.y + DEFAULT_SPOT_GAP,
                    DEFAULT_WIDTH - 24, DEFAULT_HEIGHT - DEFAULT_SPOT_GAP * 2);
    }
}
