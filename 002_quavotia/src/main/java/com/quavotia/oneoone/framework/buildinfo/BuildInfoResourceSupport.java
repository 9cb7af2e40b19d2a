/*
 * Presents one build-information set as a resource named by its id, with each property as an info
 * row.
 */
package com.quavotia.oneoone.framework.buildinfo;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceInfoSupport;

import java.util.Enumeration;
import java.util.Vector;

public class BuildInfoResourceSupport extends AbstractResource {
    private BuildInfoProperties buildinfo = null;

    public BuildInfoResourceSupport(BuildInfoProperties buildinfo) {
        this.buildinfo = buildinfo;
    }

    public String getResourceName() {
        return buildinfo.getId();
    }

    public String getResourceType() {
        return "buildinfo";
    }

    protected Enumeration getAdditionInfo() {
        Vector infos = new Vector();

        // Rows follow Hashtable key order, which is unspecified, so their display order can differ
        // from the order in the file.
        Enumeration enumeration = buildinfo.keys();
        while (enumeration.hasMoreElements()) {
            String key = enumeration.nextElement().toString();
            // A ResourceInfoSupport is built for each key from the key and the string form of its
            // value.
            infos.add(new ResourceInfoSupport(key, buildinfo.get(key).toString()));
        }
        return infos.elements();
    }
    
    /**
     * Returning false marks this entry as not indexible.
     */
    public boolean indexible() {
        return false;
    }
}
