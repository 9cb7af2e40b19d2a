package com.quavotia.oneoone.framework.resource;

import java.util.Vector;

/**
 * ResourceRecordSupport is a utility class extending ResourceRecord.
 */
public class ResourceRecordSupport extends ResourceRecord {

    private Vector data = null;
    /**
     * Initializes the ResourceRecordSupport.
     */
    public ResourceRecordSupport() {
    }
    /**
     * Initializes the ResourceRecordSupport.
     * @param array String[], records.
     */
    public ResourceRecordSupport(String[] array) {
        // Copies the elements one by one, so later changes to the array do not affect the record.
        data = new Vector();
        for(int i=0; i<array.length; i++) {
            data.add(array[i]);
        }
    }
    /**
     * Get an element at the specified index.
     * @param idx The index of the element.
     * @return The element at a specified index.
     */
    public String get(int idx) {
        Object o;

        // Returns null when no data has been added or the index is out of range.
        if(data == null) return null;
        if(idx < 0 || idx >= data.size()) return null;
        o = data.get(idx);

        if(o == null) return "";
        return o.toString();
    }
    /**
     * Add a record.
     * @param added Record to add.
     */
    public void add(String added) {
        if(data == null) data = new Vector();
        data.add(added);
    }
    /**
     * Removes a record from the specified index.
     * @param idx Index of record to remove.
     * @return The removed record.
     */
    public String remove(int idx) {
        Object o;

        if(data == null) return null;
        if(idx < 0 || idx >= data.size()) return null;
        o = data.remove(idx);

        // A stored null comes back as an empty string.
        if(o == null) return "";
        return o.toString();
    }
    /**
     * Remove all records.
     */
    public void removeAll() {
        if(data == null) return;
        // Returns the record to its initial state: size() is 0, get() returns null, and add()
        // starts a new Vector.
        data = null;
    }
    /**
     * See ResourceRecord.size()
     */
    public int size() {
        if(data == null) return 0;
        return data.size();
    }

}
