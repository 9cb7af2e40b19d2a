/*
 * Generates an XSLT fragment that computes the floating-point remainder of two numeric inputs
 * through ExtensionMath.modulo on the $extensionMath instance. getSyntax returns an empty string
 * until both inputs are linked. It then emits a value-of for a member target, or a named variable
 * otherwise.
 */
package com.quavotia.oneoone.mapperx.function.math;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Modulo extends Function {

    @Override
    public String getName() {
        return "Modulo";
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
        return 2;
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
        // Both operands are required: with fewer than getInputCount() (two) sources no markup is
        // produced, so a half-linked function contributes nothing.
        if (sources == null || sources.length < getInputCount()) {
            return "";
        }

        syntax = new StringBuffer();
        XSLGenerator.variables.put(getGroupName(),
                "<xsl:variable name=\"extensionMath\" select=\"java:com.quavotia.oneoone.mapperx.function.math.ExtensionMath.new()\"/>");//$NON-NLS-1$

        String selectSource1 = "";
        String selectSource2 = "";

        if (target instanceof LinkableMember) {
            appendTag("<xsl:value-of");
        } else {
            appendTag("<xsl:variable name=\"" + getVariableName() + "\"");//$NON-NLS-1$
        }
        // Link order fixes the operands: the first source is the dividend and the second the
        // divisor. Swapping them turns "7" % "3" = "1.0" into "3" % "7" = "3.0".
        XLinkable source1 = sources[0];
        selectSource1 = getSelectSource(source1);

        XLinkable source2 = sources[1];
        selectSource2 = getSelectSource(source2);
        append(" select=\"java:modulo($extensionMath, " + selectSource1 + ", "
                + selectSource2 + ")\"/>");//$NON-NLS-1$

        return syntax.toString();
    }
}
