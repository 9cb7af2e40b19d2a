/*
 * Defines a zero-input mapping function that holds one constant per linked target, so each target
 * can receive a different literal. Arguments are keyed by a prompt taken from the target: the
 * element path for element targets, otherwise the target's variable name. Values set by index are
 * stored in a private hashtable under that prompt. getSyntax looks up the value for the given
 * target, wraps it in a const_ variable and then writes an xsl:value-of or an xsl:variable that
 * selects it.
 */
package com.quavotia.oneoone.mapperx.function.variable;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.util.Hashtable;
import java.util.Vector;

public class Multiconst extends Function {
	public String getName() {
		return "Multiconst";
	}

	public String getGroupName() {
		return "variable";
	}

	public String getTypeGroup() {
		return "all";
	}

	public int[] getDialogInfo() {
		int[] dlgInfo = { FUNCINFO, TARGETLINK };
		return dlgInfo;
	}

	public Vector getExtDialogInfo() {
		Vector v = new Vector();
		String[] info = new String[4];
		info[0] = "ExtensionScrollPane";
		info[1] = "Argument";
		info[2] = "-1";
		info[3] = "0";
		v.add(info);
		return v;
	}

	public int getInputCount() {
		return 0;
	}

	/**
	 * One argument row exists per linked target, so the count follows the current targets and is
	 * zero when none are linked.
	 */
	public int getArgumentCount() {
		if(getTargets() != null && getTargets().length != 0)
			return getTargets().length;
		else
			return 0;
	}

	/**
	 * A LinkableMember target yields its element path as the prompt; any other target yields its
	 * variable name.
	 */
	public String getArgumentPrompt(int index) {
		XLinkable[] xTarget = getTargets();
		if (xTarget != null && xTarget.length != 0) {
			if(xTarget[index] == null)
				return null;
			if (!(index >= 0 && index <= xTarget.length))
				return null;
			if (xTarget[index] instanceof LinkableMember) {
				return ((IOIElement) xTarget[index].getKeyObject()).getPathName();
			} else {
				return xTarget[index].getVariableName();
			}
		} else
			return null;
	}

	public String getOutputType() {
		return "all";
	}
	/**
	 * Maps prompt strings to entered values, so a value stays attached to its target's path or
	 * name rather than to a row position.
	 */
	private Hashtable _argumentsValue = new Hashtable();
	/**
	 * Returns null when there are no targets or the index lies past them; otherwise returns the
	 * value stored under the target's prompt, or null if none was set.
	 */
	public String getArgumentValue(int index) {
		if(getTargets() == null) {
			return null;
		}
		if(getTargets().length <= index) {
			return null;
		}
		String value = null;
		String prompt = null;
		XLinkable xTarget = getTargets()[index];
		if(xTarget instanceof Function) {
			prompt = xTarget.getVariableName();
		} else {
			prompt = ((IOIElement) xTarget.getKeyObject()).getPathName();
		}
		value = _argumentsValue.get(prompt) == null ? null : _argumentsValue.get(prompt).toString();
		return value;
	}

	/**
	 * Indexes without a target are ignored; otherwise the value is stored under the prompt derived
	 * from that target.
	 */
	public void setArgumentValue(int index, String value) {
		if(getTargets() == null) {
			return;
		}
		if(getTargets().length <= index) {
			return;
		}
		String prompt = null;
		XLinkable xTarget = getTargets()[index];
		if(xTarget instanceof Function) {
			prompt = xTarget.getVariableName();
		} else {
			prompt = ((IOIElement) xTarget.getKeyObject()).getPathName();
		}
		setArgumentValue(prompt, value);
	}

	/**
	 * A later call with the same prompt overwrites the earlier value.
	 */
	public void setArgumentValue(String prompt, String value) {
		_argumentsValue.put(prompt, value);
	}
	
	public String getSyntax(XLinkable target) {
		syntax = new StringBuffer();
		appendTag("<xsl:variable name=\"const_" + getVariableName() + "\">"
				+ this.getValue(target) + "</xsl:variable>");

		if (target instanceof LinkableMember)
			appendTag("<xsl:value-of");
		else
			appendTag("<xsl:variable name=\"" + this.getVariableName() + "\"");

		append(" select=\"$const_" + getVariableName() + "\"/>");
		return syntax.toString();
	}

	/**
	 * Finds the argument row whose prompt equals the target's path or variable name and reads it
	 * with getArgumentValueOf. If several rows match, the last one wins, and a null result becomes
	 * the empty string, so the const_ variable is then written empty.
	 */
	private String getValue(XLinkable target){
		String prompt;
		if (target instanceof LinkableMember){
			IOIElement targetElement = (IOIElement)target.getKeyObject();
			prompt = targetElement.getPathName();
		}else{
			prompt = target.getVariableName();
		}
		String value = null;
		for(int i =0;i< getArgumentCount();i++){
			if(prompt.equals(getArgumentPrompt(i))){
				value = getArgumentValueOf(i);
			}
		}
		if(value == null){
			value = "";
		}
		return value; 
	}
}
