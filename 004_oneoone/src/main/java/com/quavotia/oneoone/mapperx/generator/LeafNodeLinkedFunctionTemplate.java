/*
 * Builds the XSLT fragment for a target leaf element whose value comes from a mapping function.
 * When the target is not an array, or every linked function is Position or Recordcount, the
 * element is written inline around the function's syntax. Otherwise the work is split in two. One
 * linked function registers a moded match template in XSLGenerator.templateTags and returns an
 * apply-templates call. Several linked functions register a recursive named template and return a
 * call that loops up to the smaller of the largest source count and the target's maxOccurs. Each
 * builder rewrites the shared templateTag buffer, so each one's output is taken before the next
 * starts.
 */
package com.quavotia.oneoone.mapperx.generator;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.mapperx.model.Function;

import java.util.Stack;
import java.util.Vector;

public class LeafNodeLinkedFunctionTemplate extends AbstractTemplate{
	/**
	 * Function whose generated syntax fills the target element; it is re-initialised with a
	 * different indent and context before each use.
	 */
	private Function sourceFunction;
	/**
	 * LinkedFunction entries found for sourceFunction in the constructor; their names and count
	 * decide which of the three output shapes is produced.
	 */
	private Vector linkedFunctions;
	/**
	 * Name of the recursive named template, set by getCallTemplateTag before the template and the
	 * call are built.
	 */
	private String templateName;
	/**
	 * Mode shared by the registered match template and its apply-templates call, so each call
	 * reaches only its own template.
	 */
	private String templateMode;
	private String templateKey;

	public LeafNodeLinkedFunctionTemplate(Template parentTemplate, Function sourceFunction, IOIElement targetElement, int indent) {
		this.templateType = LEAF_NODE_LINKED_FUNCTION_TEMPLATE;
		this.parentTemplate = parentTemplate;
		this.sourceFunction = sourceFunction;
		this.targetElement = targetElement;
		this.indent = indent;
		
		this.linkedFunctions = new Vector();
		// The list must be filled here because every later choice reads it, starting with
		// isNeedArrayTempalte.
		lookupLinkedFunction(sourceFunction, linkedFunctions);
	}
	
	public String getTemplateTag() throws GenerateException {
		if (isNeedArrayTempalte())
			return getArrayTemplateTag();
		
		templateTag = new StringBuffer();
		
		appendTag("<" + targetElement.getName() + ">");
		// getAllSourceSyntax pushes fragments onto the stack, and popping writes them out in
		// reverse push order.
		Stack stack = new Stack();
		// Indent one deeper than the element tag; the context comes from the ancestors, and null
		// means no loop parameter is used.
		sourceFunction.init(indent + 1, lookupMatchElementFromAcenstors(), null);
		sourceFunction.getAllSourceSyntax(getLinkableMember(targetElement), stack);
		while (!stack.isEmpty()) {
			append((String)stack.pop());
		}
		appendTag("</" + targetElement.getName() + ">");
		
		return templateTag.toString();
	}
	
	/**
	 * True only for an array target with at least one linked function other than Position or
	 * Recordcount; for example [Position, Range] gives true and [Position] alone gives false.
	 */
	private boolean isNeedArrayTempalte() {
		LinkedFunction linkedFunction;
		
		if (!isArrayElement(targetElement)) 
			return false;
		
		if (linkedFunctions.size() == 0) 
			return false;

		for (int i = 0; i < linkedFunctions.size(); i++) {
			linkedFunction = (LinkedFunction)linkedFunctions.get(i);
			if ((!linkedFunction.getName().equals("Position")) && (!linkedFunction.getName().equals("Recordcount"))) 
				return true;
		}
		return false;
	}

	private String getArrayTemplateTag() {
		// With more than one linked function a named loop is needed; otherwise the list holds
		// exactly one, because isNeedArrayTempalte rejected an empty list.
		if (linkedFunctions.size() > 1) 
			return getCallTemplateTag();
		
		LinkedFunction linkedFunction = (LinkedFunction)linkedFunctions.get(0);
		// Switches the inherited sourceElement to the linked function's source, so the select and
		// match paths below use it.
		sourceElement = linkedFunction.sourceElement;

		return getApplyTemplateTag();
	}
	
	private String getApplyTemplateTag() {

		// The mode joins the function's variable name with the target path, slashes turned into
		// underscores; for example variable v1 and path a/b give "v1a_b".
		templateMode = sourceFunction.getVariableName() + targetElement.getPathName().replace('/','_');
		templateKey = getSelectPath(sourceElement) + "." + templateMode;

		// The key is stored with an empty value before the match template is built, so the entry
		// exists while createMatchTemplateTag runs; the built text then replaces it.
		XSLGenerator.templateTags.put(templateKey, "");
		XSLGenerator.templateTags.put(templateKey, createMatchTemplateTag());
		
		// Must come after createMatchTemplateTag, which overwrites templateTag; this call starts a
		// fresh buffer for the apply tag.
		return createApplyTemplateTag();

	}


	private String createApplyTemplateTag() {
		templateTag = new StringBuffer();

		int maxOccurs = targetElement.getMaxOccursAttrValue();
		LinkedFunction linkedFunction = (LinkedFunction)linkedFunctions.get(0);
		// Range narrows the selection to its own bounds and the target's maxOccurs; begin 3, end 7
		// and maxOccurs 5 select positions 3 to 5.
		if (linkedFunction.getName().equals("Range")) {
			String beginIndex = linkedFunction.getArgumentValue(0);
			String endIndex = linkedFunction.getArgumentValue(1);
			appendTag("<xsl:apply-templates select=\"" + getSelectPath(sourceElement) + "[position() &gt;= " + beginIndex + " and position() &lt;= " + endIndex + " and position() &lt;= " + maxOccurs + "]\" mode=\"" + templateMode + "\"/>");
		} else {
			appendTag("<xsl:apply-templates select=\"" + getSelectPath(sourceElement) + "[position() &lt;= " + maxOccurs + "]\" mode=\"" + templateMode + "\"/>");
		}
		
		return templateTag.toString();
	}

	private String createMatchTemplateTag() {
		templateTag = new StringBuffer();

		// The match template is emitted at stylesheet level, so indent is forced to 1 and restored
		// at the end for the inline output.
		int keepIndent = indent;
		
		indent = 1;
		append(LINE);
		appendTag("<xsl:template match=\"" + getMatchPath(sourceElement) + "\" mode=\"" + templateMode + "\">");

		appendTag("    <" + targetElement.getName() + ">");
		Stack stack = new Stack();
		// Indent two levels in, under the template and the element, with sourceElement as context
		// because inside the template the current node is the matched source node.
		sourceFunction.init(indent + 2, sourceElement, null);
		sourceFunction.getAllSourceSyntax(getLinkableMember(targetElement), stack);
		while (!stack.isEmpty()) {
			append((String)stack.pop());
		}
		appendTag("    </" + targetElement.getName() + ">");

		appendTag("</xsl:template>");
		
		indent = keepIndent;
		
		return templateTag.toString();		
	}
	
	private String getCallTemplateTag() {

		// Same naming scheme as the mode, with a "function_" prefix, so each function and target
		// pair gets its own named template.
		templateName = "function_" + sourceFunction.getVariableName() + targetElement.getPathName().replace('/','_');

		XSLGenerator.templateTags.put(templateName, "");
		XSLGenerator.templateTags.put(templateName, createNameTemplateTag());
		
		return createCallTemplateTag();
	}

	private String createCallTemplateTag() {
		templateTag = new StringBuffer();

		append(LINE);
		
		if (linkedFunctions.size() == 1) {
			LinkedFunction linkedFunction = (LinkedFunction)linkedFunctions.get(0);
			appendTag("<xsl:variable name=\"countMax\" select=\"count(" + getSelectPath(linkedFunction.sourceElement) + ")\"/>");
		}
		else {
			// Each linked function adds one count to extensionMath, and countMax becomes their
			// maximum. Position and Recordcount add 1, Range adds end - begin + 1 (3..7 gives 5),
			// and others add the node count of their source, passed as a string because the JDK's
			// XSLTC hands no number to a String parameter.
			XSLGenerator.variables.put("math", "<xsl:variable name=\"extensionMath\" select=\"java:com.quavotia.oneoone.mapperx.function.math.ExtensionMath.new()\"/>");
			
			appendTag("<xsl:variable name=\"countMax\">");
			for (int i = 0; i < linkedFunctions.size(); i++) {
				LinkedFunction linkedFunction = (LinkedFunction)linkedFunctions.get(i);
				if ((linkedFunction.getName().equals("Position")) || (linkedFunction.getName().equals("Recordcount"))) {
					appendTag("    <xsl:value-of select=\"java:addParameters($extensionMath, '1')\"/>");
				}
				else if (linkedFunction.getName().equals("Range")) {
					appendTag("    <xsl:variable name=\"beginIndex_" + linkedFunction.getVariableName() + "\" select=\"" + linkedFunction.getArgumentValue(0) + "\"/>");
					appendTag("    <xsl:variable name=\"endIndex_" + linkedFunction.getVariableName() + "\" select=\"" + linkedFunction.getArgumentValue(1) + "\"/>");
					appendTag("    <xsl:variable name=\"count_" + linkedFunction.getVariableName() + "\" select=\"number($endIndex_" + linkedFunction.getVariableName() + ") - number($beginIndex_" + linkedFunction.getVariableName() + ") + 1\"/>");
					appendTag("    <xsl:value-of select=\"java:addParameters($extensionMath, string($count_" + linkedFunction.getVariableName() + "))\"/>");
				}
				else {
					appendTag("    <xsl:value-of select=\"java:addParameters($extensionMath, string(count(" + getSelectPath(linkedFunction.sourceElement) + ")))\"/>");
				}
			}
			appendTag("    <xsl:value-of select=\"java:maximum($extensionMath)\"/>");
			appendTag("</xsl:variable>");
		}

		// loopMax is the smaller of countMax and the target's maxOccurs; countMax 8 with maxOccurs
		// 5 gives 5, and countMax 3 gives 3.
		appendTag("<xsl:variable name=\"targetMaxOccurs\" select=\"" + targetElement.getMaxOccursAttrValue() + "\"/>");

		appendTag("<xsl:variable name=\"loopMax\">");
		appendTag("    <xsl:if test=\"$countMax &gt; $targetMaxOccurs\">");
		appendTag("        <xsl:value-of select=\"$targetMaxOccurs\"/>");
		appendTag("    </xsl:if>");
		appendTag("    <xsl:if test=\"$countMax &lt;= $targetMaxOccurs\">");
		appendTag("        <xsl:value-of select=\"$countMax\"/>");
		appendTag("    </xsl:if>");
		appendTag("</xsl:variable>");

		// Starts the loop at index 1; each Range function's index starts at its first argument,
		// its begin value.
		appendTag("<xsl:call-template name=\"" + templateName + "\">");
		appendTag("    <xsl:with-param name=\"loopCount\" select=\"$loopMax\"/>");
		appendTag("    <xsl:with-param name=\"loopIndex\" select=\"1\"/>");
		for (int i = 0; i < linkedFunctions.size(); i++) {
			LinkedFunction linkedFunction = (LinkedFunction)linkedFunctions.get(i);
			if (linkedFunction.getName().equals("Range")) {
				appendTag("    <xsl:with-param name=\"rangeIndex_" + linkedFunction.getVariableName() + "\" select=\"" + linkedFunction.getArgumentValue(0) + "\"/>");
			}
		}
		appendTag("</xsl:call-template>");

		return templateTag.toString();
	}

	private String createNameTemplateTag() {
		templateTag = new StringBuffer();

		int keepIndent = indent;
		
		indent = 1;
		append(LINE);
		appendTag("<xsl:template name=\"" + templateName + "\">");
		// Defaults of 1 apply only when a caller omits the parameter; the call above always passes
		// both.
		appendTag("    <xsl:param name=\"loopCount\" select=\"1\"/>");
		appendTag("    <xsl:param name=\"loopIndex\" select=\"1\"/>");
		for (int i = 0; i < linkedFunctions.size(); i++) {
			LinkedFunction linkedFunction = (LinkedFunction)linkedFunctions.get(i);
			if (linkedFunction.getName().equals("Range")) {
				appendTag("    <xsl:param name=\"rangeIndex_" + linkedFunction.getVariableName() + "\" select=\"1\"/>");
			}
		}
		
		// Recursion stops once loopCount reaches 0, so one target element is emitted for each of
		// the loopMax iterations.
		appendTag("    <xsl:if test=\"$loopCount > 0\">");
		appendTag("        <" + targetElement.getName() + ">");
		Stack stack = new Stack();
		// Indent three levels in, under template, xsl:if and element; the loopIndex parameter name
		// is handed to the function for its syntax.
		sourceFunction.init(indent + 3, lookupMatchElementFromAcenstors(), "loopIndex");
		sourceFunction.getAllSourceSyntax(getLinkableMember(targetElement), stack);
		while (!stack.isEmpty()) {
			append((String)stack.pop());
		}
		appendTag("        </" + targetElement.getName() + ">");
		appendTag("        <xsl:call-template name=\"" + templateName + "\">");
		// Each recursive call counts loopCount down and loopIndex up, so indexes run 1 to loopMax.
		appendTag("            <xsl:with-param name=\"loopCount\" select=\"($loopCount)-1\"/>");
		appendTag("            <xsl:with-param name=\"loopIndex\" select=\"($loopIndex)+1\"/>");
		for (int i = 0; i < linkedFunctions.size(); i++) {
			LinkedFunction linkedFunction = (LinkedFunction)linkedFunctions.get(i);
			if (linkedFunction.getName().equals("Range")) {
				// Each Range index advances with the loop, so begin 3 yields 3, 4, 5 on successive
				// iterations.
				appendTag("    <xsl:with-param name=\"rangeIndex_" + linkedFunction.getVariableName() + "\" select=\"($rangeIndex_" + linkedFunction.getVariableName() + ")+1\"/>");
			}
		}

		appendTag("        </xsl:call-template>");
		appendTag("    </xsl:if>");
		appendTag("</xsl:template>");

		// Restores the caller's indent, which the stylesheet-level template overrode.
		indent = keepIndent;
		
		return templateTag.toString();
	}


}
