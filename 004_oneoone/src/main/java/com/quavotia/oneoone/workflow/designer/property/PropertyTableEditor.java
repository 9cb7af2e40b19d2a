package com.quavotia.oneoone.workflow.designer.property;

import java.beans.PropertyEditorSupport;

/**
 * String-backed property editor. Subclasses can return true from supportsCustomRenderer and supply
 * a renderer, which PropertyTableModel installs for that row.
 */
public class
PropertyTableEditor
extends PropertyEditorSupport
{
   protected String sValue;

    public void
    setValue(Object obj)
    {
        // A null value becomes "". setAsText stores null as given.
        if(obj != null) {
            sValue = obj.toString();
        }
	else {
           sValue = "";
        }
    } //end of setValue

    public Object
    getValue()
    {
        return sValue;
    } //end of getValue

    public String
    getAsText()
    {
        return sValue;
    } //end of getAsText()

    public String[]
    getTags()
    {
        // Null tags mean there is no fixed list of choices.
        String[] tags = null;
        return tags;
    } //end of getTags

    public void
    setAsText(String str)
    {
        sValue = str;
    } //end of setAsText

    public boolean
    supportsCustomRenderer()
    {
	return false;
    } //end of supportsCustomRenderer()

    public Object
    getCustomRenderer()
    {
	return null;
    } //end of getCustomRenderer()
}
