package com.quavotia.oneoone.framework.resource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import java.util.Vector;

/**
 * ResourceMapSupport is a utility class extending ResourceInfotable.
 * Use this class to present a key-value map as a table of ResourceMap records,
 * sorted by key.
 *
 *@see com.quavotia.oneoone.framework.resource.ResourceInfotable
 */

public class ResourceMapSupport extends ResourceInfotable {
    /**
     * Holds the table rows as ResourceMap entries in ascending key order. Every constructor sets
     * it, but size() and get() still treat null as an empty table.
     */
    String prompt = null;
    Vector records = null;
    String headerkey = null;
    String headervalue = null;
    /**
     * The object that contains a key-value pair.
     */
    class ResourceMap extends ResourceRecord {
        /**
         * A key and the value used with it.
         */
        String key = null, value = null;
        /**
         * Initializes the ResourceMap.
         * @param key String. A key used with the value.
         * @param value String. A String value.
         */
        protected ResourceMap(String key, String value) {
            this.key = key;
            this.value = value;
        }
        /**
         * Index 0 yields the key; any other index, negative ones included, yields the value.
         */
        public String get(int idx) {
            if(idx == 0) return key;
            else return value;
        }
        public int size() {
            return 2;
        }
    }
    /**
     * A table header object which renders the header key and header value.
     */
    ResourceHeader header = new ResourceHeader() {
        // Reads the outer fields on each call, so it always reflects the current headerkey and
        // headervalue.
        public String get(int idx) {
            if(idx == 0) return headerkey;
            else return headervalue;
        }
        public int size() {
            return 2;
        }
    };
    /**
     * Initializes the ResourceMapSupport.
     * @param prompt String. A prompt string for the table.
     * @param map Hashtable. Attribute-value pair map.
     */
    public ResourceMapSupport(String prompt, Hashtable map) {
        // Uses "key" and "value" as the default header labels.
        this(prompt, map, "key", "value");
    }
    /**
     * Initializes the ResourceMapSupport.
     * @param prompt String. A prompt string for the table.
     * @param map Map. Attribute-value pair map.
     */
    public ResourceMapSupport(String prompt, Map map)
    {
        this(prompt, map, "key", "value");
    }
    /**
     * Initializes the ResourceMapSupport.
     * @param prompt String. A prompt string for the table.
     * @param map Hashtable. Attribute-value pair map.
     * @param headerkey String. The key string of the table header.
     * @param headervalue String. The value string of the table header.
     */
    public ResourceMapSupport(String prompt, Hashtable map, String headerkey, String headervalue) {
        this.prompt = prompt;
        records = new Vector();
        this.headerkey = headerkey;
        this.headervalue = headervalue;
        Enumeration keys = map.keys();
        // TreeSet orders the keys by their natural ordering. Keys of mixed types that cannot
        // compare to each other make add() throw ClassCastException.
        TreeSet temp = new TreeSet();
        while(keys.hasMoreElements()) temp.add(keys.nextElement());
        // Drains the sorted set smallest key first. first() throws NoSuchElementException once the
        // set is empty, which ends the loop, so an empty map yields zero records.
        try {
            while(true) {
                Object key = temp.first();
                Object value = map.get(key);
                // A null value is stored as an empty string. The key's toString() text becomes the
                // first cell.
                records.add(new ResourceMap(key.toString(),
                                            value == null ? "" : value.toString()));
                temp.remove(key);
            }
        } catch(NoSuchElementException ignore) { }
    }
    /**
     * Initializes the ResourceMapSupport.
     * @param prompt String. A prompt string for the table.
     * @param map Map. Attribute-value pair map.
     * @param headerkey String. The key string of the table header.
     * @param headervalue String. The value string of the table header.
     */
    public ResourceMapSupport(String prompt, Map map, String headerkey, String headervalue) {
        this.prompt = prompt;
        records = new Vector();
        this.headerkey = headerkey;
        this.headervalue = headervalue;
        // Copies the keys into an array first, so the loop below does not iterate the map's live
        // key set.
        Object[] keys = map.keySet().toArray();
        TreeSet temp = new TreeSet();
        for (int i=0; i<keys.length; i++) {
            temp.add(keys[i]);
        }
        // Same drain loop as the Hashtable constructor. For keys "b", "a", "c" the records come
        // out as a, b, c.
        try {
            while(true) {
                Object key = temp.first();
                Object value = map.get(key);
                records.add(new ResourceMap(key.toString(),
                                            value == null ? "" : value.toString()));
                temp.remove(key);
            }
        } catch(NoSuchElementException ignore) { }
    }
    /**
     * Get the prompted message of the resource element.
     * @return The strings of the prompted message of the resource element.
     */
    public String getPrompt() {
        return prompt;
    }
    /**
     * Get the value of the resource element.
     * @return The strings of the value of the resource element.
     */
    public String getValue() {
        // The table content is in the records, so the element itself has no value.
        return "";
    }
    /**
     * Get table header.
     * @return ResourceHeader The table header.
     */
    public ResourceHeader getHeader() {
        return header;
    }
    /**
     * Get the size of the records.
     * @return int The size, the number of records in the map.
     */
    public int size() {
        if(records == null) return 0;
        return records.size();
    }
    /**
     * Get an element at the specified index.
     * @param i int. The index of the element.
     * @return ResourceRecord.
     */
    public ResourceRecord get(int i) {
        if(records == null) return null;
        // An index outside 0..size()-1 returns null instead of throwing.
        if(i >= 0 && i <records.size()) return (ResourceRecord)records.get(i);
        else return null;
    }

}
