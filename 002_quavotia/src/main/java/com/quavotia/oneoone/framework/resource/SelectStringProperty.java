package com.quavotia.oneoone.framework.resource;

/**
 * A property whose value is chosen from a fixed list of strings. Like SelectStringParam, the options
 * come from getStringArray(), and it renders as a select property.
 */
public abstract class SelectStringProperty extends ResourceProperty {

    protected abstract String[] getStringArray();

    protected ResourceOption getOption(int index) {
        return new ResourceOptionSupport(getStringArray()[index]);
    }

    protected int getOptionsSize() {
        String[] array = getStringArray();
        return array == null ? 0 : array.length;
    }

    public int getType() {
        return TYPE_SELECT;
    }
}
