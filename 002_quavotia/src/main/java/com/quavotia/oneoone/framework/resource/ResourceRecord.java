package com.quavotia.oneoone.framework.resource;

/**
 * ResourceRecord is a definition for an object representing a record
 * of table data.
 */
public abstract class ResourceRecord implements ResourceElement {
    /**
     * Get the element.
     * @param idx int, index of the element.
     * @return String, the element.
     */
    public abstract String get(int idx);
    /**
     * Get the size of the record.
     * @return int, the size, the number of elements.
     */
    public abstract int size();

    public int getElementType() {
        return ResourceElement.ELEMENT_TABLE_RECORD;
    }

    public String getXMLString(boolean includeSub) {
        // An empty record renders as nothing rather than an empty Tr.
        if(size() == 0) return "";
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Tr>");
        for(int i=0; i<size(); i++) {
            // get(i) must return non-null for every index below size(), since toString() is called
            // on it.
            buffer.append("<Td>" + get(i).toString() + "</Td>");
        }
        buffer.append("</Tr>");
        return buffer.toString();
    }

    /**
     * The path prefix is ignored, because records carry no path.
     */
    public String getXMLString(boolean includeSub, String pathName) {
        return getXMLString(includeSub);
    }
    
}
