package com.quavotia.oneoone.framework.resource;

import java.util.Vector;

/**
 * <code>CommandParam</code> supports prompt, type and a set of options
 * related with command's parameter.
 */
public class CommandParamSupport extends CommandParam {
	private String prompt = null;
	private int type = CommandParam.TYPE_TEXT;
	private Vector options = null;
	
	public CommandParamSupport(String prompt, int type) {
		this.prompt = prompt;
		// No range check is made. A type outside 0 to 4 makes getXMLString() throw.
		this.type = type;
	}

	/**
	 * construct an instance.
	 * 
	 * @param prompt
	 *            prompt of this command parameter.
	 * @param type
	 *            type of this command parameter (text,boolean,filename,select)
	 */
	public CommandParamSupport(String prompt, String type) {
		this.prompt = prompt;
		// Matching is case-sensitive. An unknown name leaves the type as TYPE_TEXT, and a null
		// name throws.
		for (int i = 0; i < types.length; i++) {
			if (type.equals(types[i])) {
				this.type = i;
				return;
			}
		}
	}

	/**
	 * add an option , used by type of <code>CommandParam.TYPE_SELECT</code>
	 * 
	 * @param option
	 *            an option that will be showed to user.
	 */
	public void addOption(ResourceOption option) {
		if (this.options == null) {
			this.options = new Vector();
		}
		this.options.add(option);
	}

	/**
	 * remedy method for <code>CommandParam</code>.
	 * <p>
	 * get options for type of <code>CommandParam.TYPE_SELECT</code>
	 * </p>
	 * 
	 * @param index
	 *            index of option that will be returned.
	 * @return option that specified by index.
	 */
	@Override
	protected ResourceOption getOption(int index) {
		// Null is returned when no option was ever added. Otherwise an index out of range throws.
		if (this.options == null)
			return null;
		return (ResourceOption) this.options.get(index);
	}

	/**
	 * remedy method for <code>CommandParam</code>.
	 * <p>
	 * get how many options available for type of
	 * <code>CommandParam.TYPE_SELECT</code>
	 * </p>
	 * 
	 * @return count of options.
	 */
	@Override
	protected int getOptionsSize() {
		return this.options == null ? 0 : this.options.size();
	}

	/**
	 * remedy method for <code>CommandParam</code>.
	 * <p>
	 * get type of this command parameter.
	 * </p>
	 * 
	 * @return type of this command parameter
	 */
	@Override
	protected int getType() {
		return type;
	}

	/**
	 * remedy method for <code>CommandParam</code>.
	 * <p>
	 * get prompt of this instance
	 * </p>
	 * 
	 * @return prompt of this command parameter.
	 */
	@Override
	public String getPrompt() {
		return this.prompt;
	}

}
