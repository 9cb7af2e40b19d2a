package com.quavotia.oneoone.framework.resource;

/**
 * A support implementation of the resource information.
 * 
 */
public class ResourceInfoSupport extends ResourceInfo {
	/**
	 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getPrompt()
	 */
	private String	prompt		= null;

	/**
	 * @see com.quavotia.oneoone.framework.resource.ResourceInfo#getValue()
	 */
	private String	value			= null;

	/**
	 * Constructing a resource information.
	 * 
	 * @param prompt
	 *            the prompt
	 * @param value
	 *            the value of the prompt
	 */
	public ResourceInfoSupport(String prompt, String value) {
		// Prompt and value are stored as given; either may be null.
		super();
		this.prompt = prompt;
		this.value = value;
	}

	/**
	 * Gets prompt of this information element.
	 * 
	 * @return prompt for this value.
	 */
	public String getPrompt() {
		return prompt;
	}

	/**
	 * Gets the information value of this resource.
	 * 
	 * @return the information value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the prompt for the information value.
	 * 
	 * @param value
	 *            the new prompt.
	 */
	public void setPrompt(String value) {
		prompt = value;
	}

	/**
	 * sets the value of this information.
	 * 
	 * @param value
	 *            the value of the information.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets XMLString representation of this information.
	 * 
	 * @param includeSubtree
	 *            flag indicates whether to include the subtree.
	 * @return a string in compliant with the XML notation.
	 */
	public String getXMLString(boolean includeSubtree) {
		return super.getXMLString(includeSubtree);
	}
}
