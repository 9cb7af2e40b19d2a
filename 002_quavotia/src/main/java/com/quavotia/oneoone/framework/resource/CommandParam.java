package com.quavotia.oneoone.framework.resource;

import com.quavotia.util.XMLEncoder;

/**
 * abstract of parameters used by <code>ResourceCommand</code>. a subclass can
 * be a text input box, radio button , check box or a option selection
 * (combox box).
 */
public abstract class CommandParam implements ResourceElement {

	public static final int TYPE_TEXT = 0;

	public static final int TYPE_BOOLEAN = 1;

	public static final int TYPE_SELECT = 2;

	public static final int TYPE_PASSWORD = 3;

	public static final int TYPE_FILENAME = 4;

	/**
	 * Positions in this array must stay equal to the TYPE_ constants, because getType() indexes it
	 * and CommandParamSupport maps names back to indices.
	 */
	protected String[] types = { "text", "boolean", "select", "password",
			"filename" };

	protected String value;

	public String getValue() {
		return this.value;
	}

	public void setValue(String value_) {
		this.value = value_;
	}

	protected abstract ResourceOption getOption(int index);

	protected abstract int getOptionsSize();

	/**
	 * get type of this input box.
	 * 
	 * @return TYPE_TEXT TYPE_BOOLEAN TYPE_SELECT
	 */
	protected abstract int getType();

	/**
	 * get prompt of this input box
	 * 
	 * @return prompt of this input box
	 */
	public abstract String getPrompt();

	/**
	 * implementing of <code>ResourceElement</code>.
	 * <p>
	 * element type of <code>ResourceElement</code>
	 * </p>
	 * 
	 * @return TYPE_PARAM
	 */
	@Override
	public int getElementType() {
		// AbstractResource.addElement() has no case for type 2, so it does not store parameters.
		return ResourceElement.ELEMENT_CMD_PARAM;
	}

	/**
	 * implementing of <code>ResourceElement</code>.
	 */
	@Override
	public String getXMLString(boolean includeSub) {
		// Options are written only when includeSub is set and at least one option exists.
		// Otherwise a self-closed Param is written.
		if (false == includeSub || 0 == this.getOptionsSize()) {
			return "<Param prompt=\"" + XMLEncoder.encodeAttr(getPrompt())
					+ "\" type=\"" + this.types[this.getType()] + "\"/>";
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append("<Param prompt=\"" + XMLEncoder.encodeAttr(getPrompt())
				+ "\" type=\"" + this.types[this.getType()] + "\">");

		for (int i = 0; i < this.getOptionsSize(); i++) {
			buffer.append(this.getOption(i).getXMLString(true));
		}

		buffer.append("</Param>");

		return buffer.toString();
	}

	@Override
	public String getXMLString(boolean includeSub, String pathPrefix) {
		return getXMLString(includeSub);
	}
}
