/*
 * An argument entry with an int index, a prompt and a value. FunctionType.getArgumentList returns
 * these entries.
 */
package com.quavotia.oneoone.document.model;

public interface ArgumentType {
    public int getIndex();

    public void setIndex(int value);

    public boolean isSetIndex();

    public void unsetIndex();

    public String getPrompt();

    public void setPrompt(String value);

    public boolean isSetPrompt();

    public String getValue();

    public void setValue(String value);

    public boolean isSetValue();
}
