/*
 * Builds an XSLT variable that holds the arithmetic mean of every linked input, computed at
 * transform time by the shared ExtensionMath instance. getSyntax emits one addParameters call per
 * input value into that instance, then an average call that sums, divides and clears the collected
 * values. A member target also gets a value-of of the variable.
 */
package com.quavotia.oneoone.mapperx.function.math;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Average extends Function {

    @Override
    public String getName() {
        return "Average";
    }

    @Override
    public String getGroupName() {
        return "math";
    }

    @Override
    public String getTypeGroup() {
        return "number";
    }

    @Override
    public int[] getDialogInfo() {
        int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK };
        return dlgInfo;
    }

    @Override
    public int getInputCount() {
        return 100;
    }

    @Override
    public int getArgumentCount() {
        return 0;
    }

    @Override
    public String getArgumentPrompt(int index) {
        return null;
    }

    @Override
    public String getOutputType() {
        return "number";
    }

    @Override
    public String getSyntax(XLinkable target) {
        XLinkable[] sources = getSources();
        if (sources == null || sources.length == 0) {
            return "";
        }

        syntax = new StringBuffer();
        XSLGenerator.variables.put(getGroupName(),
                "<xsl:variable name=\"extensionMath\" select=\"java:com.quavotia.oneoone.mapperx.function.math.ExtensionMath.new()\"/>");//$NON-NLS-1$

        // The addParameters calls and the closing average call must stay in this one variable
        // body, in this order. They share the instance's collected values, and average empties
        // them for the next aggregate.
        appendTag("<xsl:variable name=\"" + getVariableName() + "\">");//$NON-NLS-1$
        String selectSource = "";
        for (int i = 0; i < sources.length; i++) {
            XLinkable source = sources[i];
            selectSource = getSelectSource(source);
            // A function source adds its own result. An element source is added only when it is a
            // leaf, so a non-leaf element contributes nothing.
            if (source instanceof Function) {
                appendTag("    <xsl:value-of select=\"java:addParameters($extensionMath , " + selectSource + ")\"/>");//$NON-NLS-1$
            } else {
                IOIElement sourceElement = (IOIElement) source.getKeyObject();
                if (sourceElement.isLeaf()) {
                    // A repeating leaf is walked with for-each so that every occurrence is added:
                    // occurrences "2", "4" and "9" average to 15 / 3 = 5.0.
                    if (isArrayElement(sourceElement)) {
                        appendTag("    <xsl:for-each select=\"" + selectSource + "\">");//$NON-NLS-1$
                        appendTag("        <xsl:value-of select=\"java:addParameters($extensionMath , .)\"/>");//$NON-NLS-1$
                        appendTag("    </xsl:for-each>");//$NON-NLS-1$
                    } else {
                        appendTag(
                                "    <xsl:value-of select=\"java:addParameters($extensionMath , " + selectSource + ")\"/>");//$NON-NLS-1$
                    }
                }
            }
        }
        appendTag("    <xsl:value-of select=\"java:average($extensionMath)\"/>");//$NON-NLS-1$
        appendTag("</xsl:variable>");//$NON-NLS-1$

        // Without a member target only the variable is emitted, for a downstream function to read
        // by name.
        if (target instanceof LinkableMember) {
            appendTag("<xsl:value-of select=\"$" + getVariableName() + "\"/>");//$NON-NLS-1$
        }
        return syntax.toString();
    }
}
