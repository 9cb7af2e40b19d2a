package com.quavotia.oneoone.mapperx.gui;

/**
 * Data unit for single row in attributes table, for each unit table cell, the
 * attribute property and value respectively.
 */

public class ElementAttrData {
    public String prop;
    public String value;
    
    /**
     * The only constructor always assigns this, so the initial true never survives construction.
     */
    public boolean isLeft = true;
    
    /**		
     * @param isLeft	is left element
     * @param p	attribute property
     * @param v	attribute value
     */
    public ElementAttrData(boolean isLeft, String p, String v) {
        this.isLeft = isLeft;
        prop = p;
        value = v;
    }
}
