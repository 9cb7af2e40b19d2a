package com.quavotia.oneoone.framework.resource;

import com.quavotia.util.XMLEncoder;

/**
 * SelectStringParam is a utility class for simple select statements.
 * Using this object, you can easily build SELECT HTML statements in
 * administrative GUI.
 *
 * @see ResourceOption
 */

public abstract class SelectStringParam extends CommandParam {
    /**
     * See CommandParam.getOption().
     */
    protected ResourceOption getOption(int index) {
        // Options come from getStringArray(), so no ResourceOption objects exist here, and
        // getXMLString writes the Option tags itself.
        return null;
    }
    /**
     * See CommandParam.getOptionsSize()
     */
    protected int getOptionsSize() {
        // getStringArray() must not return null. It is called again on every loop test and element
        // access.
        return getStringArray().length;
    }
    /**
     * See CommandParam.getType().
     */
    protected int getType() {
        return CommandParam.TYPE_SELECT;
    }

    protected abstract String[] getStringArray();

    public String getXMLString(boolean includeSub) {

        if(includeSub && getOptionsSize() != 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<Param prompt=\"" + XMLEncoder.encodeAttr(getPrompt()) + "\" type=\"" + types[getType()] + "\">");
            // Writes the same tag format as ResourceOption.getXMLString, one per array entry in
            // order.
            for(int i=0; i<getOptionsSize(); i++) buffer.append("<Option value=\"" + XMLEncoder.encodeAttr(getStringArray()[i]) + "\"/>");
            buffer.append("</Param>");
            return buffer.toString();
        } else return "<Param prompt=\"" + XMLEncoder.encodeAttr(getPrompt()) + "\" type=\"" + types[getType()] + "\"/>";

    }

}
