/*
 * Base type for mapping functions that sit between source and target nodes of a link graph and are
 * turned into XSL. createInstance loads a subclass by name and gives it an ID that also serves as
 * its XSL variable name. Links are kept in an incoming and an outgoing list, and addVetoableLink
 * limits incoming links to getInputCount. For generation, init sets the indent, match element and
 * index variable, getAllSourceSyntax gathers statements onto a stack, and the select helpers build
 * the expressions and literals that subclasses put into their syntax.
 */
package com.quavotia.oneoone.mapperx.model;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.mapperx.functionview.FunctionDialog;
import com.quavotia.oneoone.mapperx.functionview.PropertyDialog;
import com.quavotia.oneoone.mapperx.generator.Template;
import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.gui.Matrix;

import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class Function implements XLinkable, Cloneable {
	public static final int FUNCINFO = 0;
	public static final int SOURCELINK = 1;
	public static final int TARGETLINK = 2;
	public static final int ARGUMENT = 3;
	public static final int SCRIPT = 4;

	public static final int NOT_USE_COLUMNEDITOR = -1;
	public static final int BOOL = 0;
	public static final int TRIM = 1;
	public static final int SUBSTRING_MODE = 2;
	public static final int ETC = 3;
	
	/**
	 * Each constant declares a stylesheet variable holding a new extension object through the
	 * java: prefix, so the generated stylesheet must bind that prefix to a namespace.
	 */
	public static final String EXTENSION_STRING =
		"<xsl:variable name=\"extensionString\" select=\"java:com.quavotia.oneoone.mapperx.function.string.ExtensionString.new()\"/>";
	public static final String EXTENSION_NUMBER =
		"<xsl:variable name=\"extensionNumber\" select=\"java:com.quavotia.oneoone.mapperx.function.number.ExtensionNumber.new()\"/>";
	public static final String EXTENSION_MATH =
		"<xsl:variable name=\"extensionMath\" select=\"java:com.quavotia.oneoone.mapperx.function.math.ExtensionMath.new()\"/>";
	public static final String EXTENSION_DATE =
		"<xsl:variable name=\"extensionDate\" select=\"java:com.quavotia.oneoone.mapperx.function.date.ExtensionDate.new()\"/>";

	private static Logger logger = LogManager.getLogger(Function.class);

	/**
	 * Links where this function is the target, that is its inputs; addLink puts links whose source
	 * is this function in _targetLinks.
	 */
	private Vector _sourceLinks = new Vector();
	private Vector _targetLinks = new Vector();
	private PropertyDialog pDialog;

	/**
	 * Platform line separator used by appendTag.
	 */
	public static String LINE = System.getProperty("line.separator");
	/**
	 * Shared counter added to the clock in createInstance, so IDs made within the same millisecond
	 * still differ.
	 */
	public static int _sequence = 0;

	/**
	 * getName
	 * 
	 * @return String
	 */
	public abstract String getName();

	public abstract String getGroupName();

	public abstract int[] getDialogInfo();
	
	public Vector getExtDialogInfo(){
		return null;
	}
	
	/**
	 * Get Function Expression.
	 * 
	 * @param target
	 * @return String
	 */
	public abstract String getSyntax(XLinkable target);

	/**
	 * getTypeGroup
	 * 
	 * @return String
	 */
	public abstract String getTypeGroup();

	/**
	 * getInputCount
	 * 
	 * @return int
	 */
	public abstract int getInputCount();

	/**
	 * getArgumentCount
	 * 
	 * @return int
	 */
	public abstract int getArgumentCount();

	/**
	 * getOutputType
	 * 
	 * @return String
	 */
	public abstract String getOutputType();

	/**
	 * getArgumentPrompt
	 * 
	 * @param index
	 * 
	 * @return String
	 */
	public abstract String getArgumentPrompt(int index);

	/**
	 * getVariableName
	 * 
	 * @return String
	 */
	public String getVariableName() {
		return getFunctionId();
	}

	/**
	 * The function_id.
	 */
	protected String functionID;

	/**
	 * createInstance
	 * 
	 * @param name
	 * 
	 * @return Function
	 */
	public static Function createInstance(String name) {
		// The name is group.ClassName relative to the function package, and the class needs a
		// public no-argument constructor. The ID keeps the text after the first dot: group.Name
		// made at 1000 ms with the counter at 5 gets Name_1005. A failed lookup or construction is
		// logged and gives null.
		try {
			Class func =
				Class.forName("com.quavotia.oneoone.mapperx.function." + name);
			Function function = (Function) func.newInstance();

			String fids =
				name.substring(name.indexOf(".") + 1)
					+ "_"
					+ (System.currentTimeMillis() + _sequence++);
			function.setFunctionId(fids);

			return function;

		} catch (ClassNotFoundException cnfe) {
			logger.error(cnfe);

		} catch (InstantiationException ie) {
			logger.error(ie);

		} catch (IllegalAccessException ia) {
			logger.error(ia);
		}

		return null;
	}

	/**
	 * getFunctionId
	 * 
	 * @return String
	 */
	public String getFunctionId() {
		return functionID;
	}

	/**
	 * setFunctionId
	 * 
	 * @param id
	 */
	public void setFunctionId(String id) {
		functionID = id;
	}

	/**
	 * get Source Links of Fuction.
	 * 
	 * @return
	 */
	private Vector getSourceLinks() {
		if (_sourceLinks == null)
			_sourceLinks = new Vector();

		return _sourceLinks;
	}

	/**
	 * get Target Links of Fuction.
	 * 
	 * @return
	 */
	private Vector getTargetLinks() {
		if (_targetLinks == null)
			_targetLinks = new Vector();

		return _targetLinks;
	}

	/**
	 * getSources
	 * 
	 * @return XLinkable[]
	 */
	public XLinkable[] getSources() {
		XLinkable[] linkables = new XLinkable[getSourceLinks().size()];
		Object[] links = getSourceLinks().toArray();
		for (int i = 0; i < links.length; i++)
			linkables[i] = ((XLink) links[i]).getSource();

		return linkables;
	}

	/**
	 * getTargets
	 * 
	 * @return XLinkable[]
	 */
	public XLinkable[] getTargets() {
		XLinkable[] linkables = new XLinkable[getTargetLinks().size()];
		Object[] links = getTargetLinks().toArray();
		for (int i = 0; i < links.length; i++)
			linkables[i] = ((XLink) links[i]).getTarget();

		return linkables;
	}

	/**
	 * getLinks
	 * 
	 * @return XLink[]
	 */
	public XLink[] getLinks() {
		// Make XLink[] if exist some links.
		// if not exist any, return null.
		int len = 0;

		// Null lists count as empty; with no links at all the result is null, not an empty array.
		Object[] sources = null;
		if (_sourceLinks != null) {
			sources = _sourceLinks.toArray();
			len = len + sources.length;
		}

		Object[] targets = null;
		if (_targetLinks != null) {
			targets = _targetLinks.toArray();
			len = len + targets.length;
		}

		if (len == 0)
			return null;

		int i = 0;
		// Make New Array And Copy Edges.
		XLink[] ret = new XLink[len];
		if (sources != null)
			for (i = 0; i < sources.length; i++)
				ret[i] = (XLink) sources[i];

		// i carries on from the source loop: two incoming links and one outgoing link fill slots 0
		// and 1, then slot 2.
		if (targets != null) {
			for (int j = 0; j < targets.length; j++) {
				ret[i] = (XLink) targets[j];
				i++;
			}
		}

		return ret;
	}

	/**
	 * addLink
	 * 
	 * @param link
	 */
	public void addLink(XLink link) {
		// A link from this function is stored as outgoing and one into it as incoming; a link
		// naming neither end as this function is ignored, and one naming it at both ends is stored
		// only as outgoing.
		if (link == null)
			return;

		if (link.getSource() == this)
			getTargetLinks().add(link);

		else if (link.getTarget() == this)
			getSourceLinks().add(link);
	}

	/**
	 * removeLink
	 * 
	 * @param link
	 */
	public void removeLink(XLink link) {
		// Both lists are checked, so the caller need not know the link's direction.
		if (_sourceLinks != null && _sourceLinks.contains(link)) {
			_sourceLinks.remove(link);
		}

		if (_targetLinks != null && _targetLinks.contains(link)) {
			_targetLinks.remove(link);
		}
	}

	/**
	 * isLinked
	 * 
	 * @return boolean
	 */
	public boolean isLinked() {
		if (_sourceLinks != null && _sourceLinks.size() > 0)
			return true;

		if (_targetLinks != null && _targetLinks.size() > 0)
			return true;

		return false;
	}

	/**
	 * isLeaf
	 * 
	 * @return boolean
	 */
	public boolean isLeaf() {
		return true;
	}

	/**
	 * reset
	 */
	public void reset() {
		// Each link is reset before the lists are dropped; the private getters recreate them
		// later, and getLinks and isLinked treat null lists as empty.
		if (_sourceLinks != null) {
			for (int i = 0; i < _sourceLinks.size(); i++) {
				((XLink) _sourceLinks.get(i)).reset();
			}
		}
		_sourceLinks = null;

		if (_targetLinks != null) {
			for (int j = 0; j < _targetLinks.size(); j++) {
				((XLink) _targetLinks.get(j)).reset();
			}
		}
		_targetLinks = null;
	}

	/**
	 * getKeyObject
	 * 
	 * @return Object
	 */
	public Object getKeyObject() {
		return this;
	}

	/**
	 * getChildAt
	 * 
	 * @param childIndex
	 * 
	 * @return XLinkable
	 */
	public XLinkable getChildAt(int childIndex) {
		return null;
	}

	/** Array of argument values. */	
	protected String[] _argumentValue = new String[getArgumentCount()];

	/**
	 * getArgumentValue
	 * 
	 * @param index
	 * 
	 * @return String
	 */
	public String getArgumentValue(int index) {
		// index must lie from 0 to getArgumentCount() minus 1. The array is sized during field
		// initialization, before subclass fields are set, so getArgumentCount must not rely on
		// them.
		return _argumentValue[index];
	}

	/**
	 * setArgumentValue
	 * 
	 * @param index
	 * @param value
	 */
	public void setArgumentValue(int index, String value) {
		_argumentValue[index] = value;
	}

	public boolean isFormatFunction() {
		return false;
	}

	/**
	 * Validate Before Add Link.
	 * If not available link, throw LinkVetoException;
	 * 
	 * @param link
	 * 
	 * @exception LinkVetoException
	 */
	public void addVetoableLink(XLink link) throws LinkVetoException {
		// Only incoming links are counted: with getInputCount() of 2 and two sources already
		// linked, a third link into this function is refused with a message giving the limit.
		XLinkable source = link.getSource();
		XLinkable target = link.getTarget();

		if (target == this && getInputCount() <= getSources().length)
			throw new LinkVetoException(
				getName() + "'s Input Source Count is " + getInputCount());
		
		if(source.getTypeGroup() == null || target.getTypeGroup() == null) return;
	}
	
	public FunctionDialog getDialog(Matrix matrix){
		// Each call makes a new dialog bound to this function and keeps it in pDialog.
		pDialog = new PropertyDialog(matrix);
		pDialog.setFunction(this);
		
		return pDialog;
	}
	
    public Object clone(){ 
        // The copy is a new instance with a fresh ID and no links; only the argument values carry
        // over, and the lower-cased group plus the name must form the path createInstance expects.
        Function func = 
            Function.createInstance(getGroupName().toLowerCase()+"."+getName());
        
        for(int i = 0; i < getArgumentCount(); i++){
            func.setArgumentValue(i, getArgumentValue(i));
        } 
		
		return func;        
    }

	/**
	 * Get Statement lists on This Function and List all sources to Stack.
	 * It used for print statements.
	 * 
	 * @param stack
	 */
	public void getAllSourceSyntax(XLinkable target, Stack stack) {
		// Pushes this statement first, then walks sources from last to first: with sources A and B
		// the stack holds F, B, A, so popping gives each input's statements before the statement
		// that uses them. Function sources take this function's settings from init before
		// recursing; other sources add nothing.
		stack.push(getSyntax(target));

		XLinkable[] l_source = getSources();
		if (l_source == null) { //if constant..
			return;
		}

		for (int i = l_source.length - 1; i >= 0; i--) {
			if (l_source[i] instanceof Function) {
				Function funcs = (Function) l_source[i];

				funcs.init(indent, matchElement, indexVariable);

				funcs.getAllSourceSyntax(this, stack);
			}
		}
	}

	/**
	 * toString
	 * 
	 * @return String
	 */
	public String toString() {
		return getVariableName();
	}

	/**
	 * for XSL generator.
	 */
	protected int indent = 1;
	/**
	 * Used by getSelectPath as the base for relative paths; indent beside it counts four-space
	 * units.
	 */
	protected IOIElement matchElement;
	private String indexVariable;
	/**
	 * Not created here; it must be assigned before append or appendTag is used.
	 */
	protected StringBuffer syntax;

	public void init(int indent, IOIElement matchElement, String indexVariable) {
		this.indent = indent;
		this.matchElement = matchElement;
		this.indexVariable = indexVariable;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	protected String getArgumentPromptOf(int index) {
		String value = getArgumentPrompt(index);
		// select="$something"
		// select="'match-pattern'"
		// select="scope-pattern"
		return getValueOfSelect(value);
	}

	protected String getArgumentValueOf(int index) {
		String value = getArgumentValue(index);
		return getValueOfSelect(value);
	}

	/**
	 * Turns an argument into an XSL fragment: single quotes are stripped and the rest emitted as a
	 * literal, double quotes become an xsl:value-of of the inner expression, and a path starting
	 * with / that resolves in the source schema becomes an xsl:value-of of that element's select
	 * source. One-character values skip these checks, and unresolved paths fall through to literal
	 * output.
	 */
	protected String getValueOfSelect(String value) {
		if (value == null || value.length() == 0)
			return "";

		if (value.length() > 1) {
			if (value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);

			} else if (value.startsWith("\"") && value.endsWith("\"")) { 
				return "<xsl:value-of select=\"" + value.substring(1, value.length()-1) + "\"/>";
			} else if(XSLGenerator.sourceSchema != null && value.startsWith("/")) {				
				IOIElement sourceElement = XSLGenerator.sourceSchema.getElementByPathName(value);
				if(sourceElement != null){
					AbstractElement abstractElement = (AbstractElement) sourceElement;
					XLinkable source = (XLinkable) abstractElement.getUserObject();
					String selectSource = getSelectSource(source);
					return	"<xsl:value-of select=\"" + selectSource + "\"/>";							
				}
			}
		}
		// Whitespace-only values are kept verbatim in xsl:text
		if(value.trim().length() == 0){
			// For example the argument '' unwraps to an empty string and yields an empty xsl:text
			// element; any non-blank value is wrapped in CDATA instead.
			return "<xsl:text>"+value+"</xsl:text>";
		}
		else{
			return "<![CDATA["+value+"]]>";		
		}	
	}

	protected String getSelectSource(XLinkable source) {
		if (source instanceof Function) {
			// The JDK's XSLTC hands no number to the Extension classes' String parameters, so a
			// number-valued source goes in as string(); bool and control still compare a number.
			if ("number".equals(source.getOutputType()) && !"bool".equals(getGroupName()) && !"control".equals(getGroupName()))
				return "string($" + source.getVariableName() + ")";
			return "$" + source.getVariableName();
		} else {
			IOIElement sourceElement = (IOIElement) source.getKeyObject();
			String selectPath = getSelectPath(sourceElement);
			// The ancestor test applies only to paths left absolute by getSelectPath. Range
			// indexes with its own rangeIndex_ variable; other functions use the index variable
			// from init, giving for example a/b[$i], and without one the plain path is returned.
			if (isArrayElement(sourceElement) ||
				(selectPath.startsWith("/") && isArrayFromAncestors(sourceElement))) {
				if(getName().equals("Range")){
					return selectPath + "[$rangeIndex_"+getVariableName()+"]";
				}
				else{
					if (indexVariable != null && indexVariable.length() > 0) {
						return selectPath + "[$" + indexVariable + "]"; 						
					}
				}
			} 

			return selectPath;
		}
	}

	/**
	 * Climbs from the match element one parent per pass, adding ../ each time, until it reaches an
	 * ancestor of the source, then appends the source path below that ancestor. With match /r/a/b
	 * and source /r/a/c, /r/a/b fails and /r/a matches after one step, giving ../c. Reaching the
	 * schema or running out of parents gives the absolute path.
	 */
	protected String getSelectPath(IOIElement sourceElement) {
		if (matchElement == null) {
			return sourceElement.getPathName();

		} else if (matchElement.getPathName().equals(sourceElement.getPathName())) {
			return ".";

		} else {
			String prefix = "";
			IOIElement ancestor = matchElement;
			while (ancestor != null) {
				if (isAncestor(sourceElement, ancestor)) {
					String ancestorPath = ancestor.getPathName();
					String sourcePath = sourceElement.getPathName();
					return prefix + sourcePath.substring(ancestorPath.length() + 1);
				}

				ancestor = ancestor.getParentElement();
				if (ancestor instanceof IOISchema) {
					break;
				} else {
					prefix += "../";
				}
			}

			return sourceElement.getPathName();
		}
	}

	protected boolean isAncestor(IOIElement element, IOIElement ancestor) {
		// Compares by path name and starts at the parent, so an element never counts as its own
		// ancestor.
		IOIElement parent = element.getParentElement();
		if (parent == null) {
			return false;
		} else if (parent.getPathName().equals(ancestor.getPathName())) {
			return true;
		} else {
			return isAncestor(parent, ancestor);
		}
	}

	protected boolean isArrayElement(IOIElement element) {
		if (element instanceof IOISchema) {
			return false;
		} else {
			// A maxOccurs above 1 marks a repeating element; the schema root never counts.
			return element.getMaxOccursAttrValue() > 1;
		}
	}

	protected boolean isArrayFromAncestors(IOIElement element) {
		IOIElement parent = element.getParentElement();
		if (parent == null || parent instanceof IOISchema) {
			return false;
		} else if (parent.getMaxOccursAttrValue() > 1) {
			return true;
		} else {
			return isArrayFromAncestors(parent);
		}
	}

	protected StringBuffer appendTag(String data) {
		// Starts a new line indented to the current level before the data.
		return syntax.append(LINE).append(INDENT()).append(data);
	}

	protected StringBuffer append(String data) {
		return syntax.append(data);
	}

	protected String INDENT() {
		StringBuffer sb = new StringBuffer();
		// An indent of 2 gives eight spaces; 0 or less gives none.
		for (int i = 0; i < indent; i++) {
			sb.append("    ");
		}

		return sb.toString();
	}
	
	protected String LINE_INDENT(){
		return Template.LINE + INDENT();
	}	
}
