package com.quavotia.oneoone.framework.resource;

/**
 * ResourceTable is a utility class used for handling
 * ResourceInputRecord objects.
 *
 * @see ResourceInputRecord
 */

public abstract class ResourceTable implements ResourceElement, HTMLRenderable {
    /**
     * Get the size of this table.
     * @return int, the size, the number of input records.
     */
    public abstract int size();

    /**
     * Get an input record.
     * @param idx int, the index of the record, from 0 to size()-1.
     * @return ResourceInputRecord. The input record.
     */
    public abstract ResourceInputRecord getInputRecord(int idx);


    public int getElementType() {
        return ResourceElement.ELEMENT_TABLE;
    }

    public String getStyleClass() {
        return "";
    }

    public String getXMLString(boolean includeSub) {
        // An empty table renders as nothing rather than an empty Table tag.
        if(size() == 0) return "";
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Table>");
        for(int i=0; i<size(); i++) buffer.append(getInputRecord(i).getXMLString(includeSub));
        buffer.append("</Table>");
        return buffer.toString();
    }

    public String getXMLString(boolean includeSub, String pathPrefix) {
        return getXMLString(includeSub);
    }

}
