package com.quavotia.oneoone.framework.resource;

import java.util.Vector;

/**
 * A support implementation of the resource information table.
 * 
 */
public class ResourceInfotableSupport extends ResourceInfotable {
	/**
	 * Prompt of this infotable.
	 */
	String	prompt	= null;

	/**
	 * Value for the prompt of this infotable.
	 */
	String	value		= null;

	/**
	 * The header for this infotable.
	 */
	ResourceHeader	header	= null;

	/**
	 * Records for this infotable.
	 */
	Vector	records	= null;

	/**
	 * A constructor of the resource infotable support.
	 */
	public ResourceInfotableSupport(String prompt, String value) {
		// Header and records start unset, so the table renders as "" until a header or a record is
		// added.
		super();
		this.prompt = prompt;
		this.value = value;
	}

	/**
	 * Gets prompt of this information element.
	 * 
	 * @return prompt of this information element.
	 */
	public String getPrompt() {
		return prompt;
	}

	/**
	 * Sets the prompt of the table.
	 * 
	 * @param prompt
	 */
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	/**
	 * Gets the value of the table.
	 * 
	 * @return table value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the table.
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Sets the header of the table.
	 * 
	 * @param header
	 */
	public void setHeader(ResourceHeader header) {
		this.header = header;
	}

	/**
	 * Gets the header of the table.
	 * 
	 * @return header of the table.
	 */
	public ResourceHeader getHeader() {
		return header;
	}

	/**
	 * Gets the number of records in the table.
	 * 
	 * @return total number of records in the table.
	 */
	public int size() {
		// Reports 0 before the first add, when the record list does not yet exist.
		if (records == null)
			return 0;
		return records.size();
	}

	/**
	 * Gets the record.
	 * 
	 * @param i
	 *            the index of the table
	 * 
	 * @return the record of the resource record
	 */
	public ResourceRecord get(int i) {
		// Returns null instead of throwing when the table is empty or the index is out of range.
		if (records == null)
			return null;
		if (i < 0 || i >= records.size())
			return null;
		return (ResourceRecord) records.get(i);
	}

	/**
	 * Adds a record to the resource table.
	 * 
	 * @param r
	 *            the record
	 */
	public void add(ResourceRecord r) {
		// The record list is created lazily on the first add.
		if (records == null)
			records = new Vector();
		records.add(r);
	}

	/**
	 * Removes a record from the resource table.
	 * 
	 * @param r
	 *            the record
	 */
	public void remove(ResourceRecord r) {
		if (records == null)
			return;
		// Vector.remove(Object) drops only the first record equal to r; it does nothing if r is
		// absent.
		records.remove(r);
		return;
	}

	/**
	 * Removes a record from the resource table.
	 * 
	 * @param i
	 *            the index of the record.
	 */
	public ResourceRecord remove(int i) {
		// Returns null for an empty table or an out-of-range index, otherwise the removed record.
		if (records == null)
			return null;
		if (i < 0 || i >= records.size())
			return null;
		return (ResourceRecord) records.remove(i);
	}
}
