/*
 * Builds an XSLT variable that holds the sum of all linked inputs, computed at transform time by
 * ExtensionMath.sigma on the shared $extensionMath instance. getSyntax adds each input value to
 * that instance with addParameters, then calls sigma, which totals the collected values as doubles
 * and clears them. The getters report numeric type and output, with no arguments.
 */
package com.quavotia.oneoone.mapperx.function.math;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Sigma extends Function {

    @Override
    public String getName() {
        return "Sigma";//$NON-NLS-1$
    }

    @Override
    public String getGroupName() {
        return "math";//$NON-NLS-1$
    }

    @Override
    public int[] getDialogInfo() {
        int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK };
        return dlgInfo;
    }

    @Override
    public String getTypeGroup() {
        return "number";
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
    public String getOutputType() {
        return "number";
    }

    @Override
    public String getArgumentPrompt(int index) {
        return null;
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

        // The collection calls and the closing sigma call share the instance's stored values, so
        // they must stay together in this variable body with sigma last.
        appendTag("<xsl:variable name=\"" + getVariableName() + "\">");//$NON-NLS-1$
        String selectSource = "";
        for (int i = 0; i < sources.length; i++) {
            XLinkable source = sources[i];
            selectSource = getSelectSource(source);
            // A function source adds its own result. An element source is added only when it is a
            // leaf, so a non-leaf element adds nothing.
            if (source instanceof Function) {
                appendTag("    <xsl:value-of select=\"java:addParameters($extensionMath , " + selectSource + ")\"/>");//$NON-NLS-1$
            } else {
                IOIElement sourceElement = (IOIElement) source.getKeyObject();
                if (sourceElement.isLeaf()) {
                    // For a repeating leaf, the for-each adds each occurrence as a separate value.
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
        // Values "1.5", "2.5" and "3" sum to 7.0. When nothing was collected, sigma yields "0".
        appendTag("    <xsl:value-of select=\"java:sigma($extensionMath)\"/>");//$NON-NLS-1$
        appendTag("</xsl:variable>");//$NON-NLS-1$

        // A member target also gets a value-of of the variable; otherwise only the variable is
        // written.
        if (target instanceof LinkableMember) {
            appendTag("<xsl:value-of select=\"$" + getVariableName() + "\"/>");//$NON-NLS-1$
        }
        return syntax.toString();
    }
}
