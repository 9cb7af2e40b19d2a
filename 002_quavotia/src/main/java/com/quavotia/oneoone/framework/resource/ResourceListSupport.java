package com.quavotia.oneoone.framework.resource;

import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A support implementation of the list data. Each list entry is shown as a
 * single-field record of an infotable without header.
 * 
 */
public class ResourceListSupport extends ResourceInfotable {

	/**
	 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getPrompt()
	 */
	String	prompt	= null;

	/**
	 * The records of this list.
	 */
	Vector	records	= null;

	/**
	 * A internal implementation of elements in the ResourceList
	 */
	class ResourceList extends ResourceRecord {
		/**
		 * A single-field record: index 0 returns the entry and any other index returns "".
		 */
		String value;

		protected ResourceList(String value) {
			super();
			this.value = value;
		}

		public String get(int idx) {
			return (idx == 0 ? value : "");
		}

		public int size() {
			return 1;
		}

	}

	/**
	 * Constructs the list data structure.
	 * 
	 * @param prompt
	 *            the prompt for this list.
	 * @param list
	 *            the list data.
	 */
	public ResourceListSupport(String prompt, Object list[]) {
		// Each entry is converted with toString when the list is built, so later changes to the
		// source objects are not seen. A null entry throws NullPointerException.
		super();
		this.prompt = prompt;
		records = new Vector();
		for (int i = 0; i < list.length; i++)
			records.add(new ResourceList(list[i].toString()));
	}

	/**
	 * Constructs the list data structure.
	 * 
	 * @param prompt
	 *            the prompt for this list.
	 * @param list
	 *            the list data.
	 */
	public ResourceListSupport(String prompt, List list) {
		// List order is kept. For a Set, the order is its iteration order.
		this(prompt, list.toArray());
	}

	/**
	 * Constructs the list data structure.
	 * 
	 * @param prompt
	 *            the prompt for this list.
	 * @param list
	 *            the list data.
	 */
	public ResourceListSupport(String prompt, Set list) {
		this(prompt, list.toArray());
	}

	/**
	 * Constructs the list data structure.
	 * 
	 * @param prompt
	 *            the prompt for this list.
	 * @param list
	 *            the list data.
	 */
	public ResourceListSupport(String prompt, Enumeration list) {
		// Consumes the enumeration; it is exhausted afterwards.
		super();
		this.prompt = prompt;
		records = new Vector();
		while (list.hasMoreElements()) {
			records.add(new ResourceList(list.nextElement().toString()));
		}
	}

	public String getPrompt() {
		return prompt;
	}

	public String getValue() {
		return "";
	}

	public ResourceHeader getHeader() {
		// No header, so an empty list renders as "" in ResourceInfotable.getXMLString.
		return null;
	}

	public int size() {
		return (records == null ? 0 : records.size());
	}

	public ResourceRecord get(int i) {
		if (records == null)
			return null;
		if (i < 0 || i >= records.size())
			return null;
		return (ResourceRecord) records.get(i);
	}
}
