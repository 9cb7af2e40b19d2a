/*
 * An event entry with a name, method name, parameter class name, write and value strings, plus a
 * nested Target. The Target holds the listener object ID.
 */
package com.quavotia.oneoone.document.model;

public interface EventType {
    public EventType.Target getTarget();

    public void setTarget(EventType.Target value);

    public boolean isSetTarget();

    public String getMethodName();

    public void setMethodName(String value);

    public boolean isSetMethodName();

    public String getName();

    public void setName(String value);

    public boolean isSetName();

    public String getParaClassName();

    public void setParaClassName(String value);

    public boolean isSetParaClassName();

    public String getWrite();

    public void setWrite(String value);

    public boolean isSetWrite();

    public String getValue();

    public void setValue(String value);

    public boolean isSetValue();

    /**
     * Created separately by ObjectFactory.createEventTypeTarget and attached to an event through
     * setTarget.
     */
    public interface Target {
        public String getListenerObjectID();

        public void setListenerObjectID(String value);

        public boolean isSetListenerObjectID();
    }
}
