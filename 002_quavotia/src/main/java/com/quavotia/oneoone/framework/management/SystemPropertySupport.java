/*
 * Presents the JVM as a resource with id javavm. Its additional info lists the system properties.
 * Its child elements are two boolean trace flags and a garbage-collection command, all registered
 * in the constructor. The flags are outer fields that the inner property classes read and write.
 */
package com.quavotia.oneoone.framework.management;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceInfoSupport;
import com.quavotia.oneoone.framework.resource.ResourceProperty;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class SystemPropertySupport extends AbstractResource {

    private boolean traceInstructions = false;
    private boolean traceMethod = false;

    @Override
    public String getResourceId() {
        return "javavm";
    }

    @Override
    public String getResourceName() {
        return "Java VM";
    }

    @Override
    public String getResourceType() {
        return "javavm";
    }

    @Override
    public Enumeration getAdditionInfo() {
        Vector v = new Vector();
        Properties props = System.getProperties();
        Enumeration enumeration = props.propertyNames();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            // mask password values
            if (-1 != key.indexOf("Password")) {
                v.add(new ResourceInfoSupport(key, "*****"));
            } else {
                v.add(new ResourceInfoSupport(key, props.getProperty(key)));
            }
        }

        return v.elements();
    }

    public SystemPropertySupport() {

        // Each child is an inner class instance, so it reads and writes this object's flag fields.
        this.addElement(new PropertyTraceInstructions());
        this.addElement(new PropertyTraceMethod());
        this.addElement(new GarbageCollection());
    }

    @Override
    public boolean indexible() {
        return false;
    }

    class PropertyTraceInstructions extends ResourceProperty {

        @Override
        public String getKey() {
            return "TraceInstructions";
        }

        @Override
        public String getValue() {
            // Rendered as the literal strings true or false, which doChangeProperty reads back.
            return traceInstructions ? "true" : "false";
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public String getPath() {
            return "traceinstructions";
        }

        @Override
        public void doChangeProperty(String newValue) {
            // A value ending in true, e.g. true, sets the flag; false or any other text clears it.
            traceInstructions = newValue.endsWith("true") ? true : false;
        }
    }

    class PropertyTraceMethod extends ResourceProperty {

        @Override
        public String getKey() {
            return "TraceMethod";
        }

        @Override
        public String getValue() {
            return traceMethod ? "true" : "false";
        }

        @Override
        public String getPath() {
            return "tracemethod";
        }

        @Override
        public int getType() {
            return ResourceProperty.TYPE_BOOLEAN;
        }

        @Override
        public void doChangeProperty(String newValue) {
            // Matching ignores case, so TRUE sets the flag; any other text, including false,
            // clears it.
            traceMethod = newValue.equalsIgnoreCase("true") ? true : false;
        }
    }

    class GarbageCollection extends ResourceCommand {

        @Override
        public void doCommand() {
            // Only requests a collection from the VM; the call returns nothing about what was
            // freed.
            System.gc();
        }

        @Override
        public String getName() {
            return "Collect garbage";
        }

        @Override
        public String getPath() {
            return "garbagecollection";
        }

        @Override
        public String getDescription() {
            return "Collect garbage memory in this process";
        }
    }
}
