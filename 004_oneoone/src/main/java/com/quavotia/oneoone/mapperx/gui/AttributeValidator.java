package com.quavotia.oneoone.mapperx.gui;

/**
 * Validate setting attributes table cells, since the table was editable.
 * Validate single element property at index of the attributes table. 
 */

public interface AttributeValidator {
    /**
     * Valid member properties seting before change.
     * @return Error message if not valid
     */
    public String isValid(int attIndex, String attValue, Object source);
}
