/*
 * Builds an XSLT variable that holds the smallest of all linked inputs, computed at transform time
 * by ExtensionMath.minimum on the shared $extensionMath instance. getSyntax adds each input value
 * to that instance with addParameters, then calls minimum, which compares the collected values as
 * doubles and clears them. A member target also gets a value-of of the variable.
 */
package com.quavotia.oneoone.mapperx.function.math;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Minimum extends Function {

    @Override
    public String getName() {
        return "Minimum";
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

        // The collection calls and the final minimum call share the instance's stored values, so
        // they must stay together in this variable body with minimum last.
        appendTag("<xsl:variable name=\"" + getVariableName() + "\">");//$NON-NLS-1$
        String selectSource = "";
        for (int i = 0; i < sources.length; i++) {
            XLinkable source = sources[i];
            selectSource = getSelectSource(source);
            // Function results are added as they are. Element sources are added only when they are
            // leaves; a non-leaf element contributes nothing.
            if (source instanceof Function) {
                appendTag("    <xsl:value-of select=\"java:addParameters($extensionMath , " + selectSource + ")\"/>");//$NON-NLS-1$
            } else {
                IOIElement sourceElement = (IOIElement) source.getKeyObject();
                if (sourceElement.isLeaf()) {
                    // A repeating leaf adds each occurrence through for-each: occurrences "-3",
                    // "7" and "2" give -3.0.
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
        // If no value was collected, for example when every source is a non-leaf element, minimum
        // yields "0".
        appendTag("    <xsl:value-of select=\"java:minimum($extensionMath)\"/>");//$NON-NLS-1$
        appendTag("</xsl:variable>");//$NON-NLS-1$

        // Without a member target only the variable is emitted, for a downstream function to read
        // by name.
        if (target instanceof LinkableMember) {
            appendTag("<xsl:value-of select=\"$" + getVariableName() + "\"/>");//$NON-NLS-1$
        }
        return syntax.toString();
    }
}
